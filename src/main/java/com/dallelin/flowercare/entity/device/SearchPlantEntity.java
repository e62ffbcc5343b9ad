/*
 * A found plant with two identifiers, pid and display_pid, kept as separate strings, plus an alias
 * and an image URL. Nothing here derives one identifier from the other, so both must be filled
 * from the search answer.
 */
package com.dallelin.flowercare.entity.device;

/**
 * A plant found by a search.
 */
public class SearchPlantEntity implements java.io.Serializable {

    private String pid;
    private String display_pid;
    private String alias;
    private String image;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDisplay_pid() {
        return display_pid;
    }

    public void setDisplay_pid(String display_pid) {
        this.display_pid = display_pid;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
