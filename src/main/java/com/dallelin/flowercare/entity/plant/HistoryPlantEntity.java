/*
 * Serializable record of nine fields, mostly strings plus one bind flag. Each field has a matching
 * getter and setter, with no checks and no derived values.
 */
package com.dallelin.flowercare.entity.plant;

import java.io.Serializable;

public class HistoryPlantEntity implements Serializable {

    private String model;
    private String did;
    /**
     * Stays false until setBind is called.
     */
    private boolean bind;
    private String pid;
    /**
     * Stored apart from pid; nothing here keeps the two in step.
     */
    private String display_pid;
    private String alias;
    /**
     * Kept as a String, so any time parsing or comparison happens outside this class.
     */
    private String ctime;
    private String tid;
    private String url;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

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

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
