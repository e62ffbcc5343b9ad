/*
 * A channel as a flat bean: image URL, name, English name, description, last update time and visit
 * count, each with a plain getter and setter.
 */
package com.dallelin.flowercare.entity.community;

/**
 * A community channel.
 */
public class ChannelEntity implements java.io.Serializable {

    private String img_url;
    private String name;
    private String eng_name;
    private String desc;
    /**
     * The update time is kept as text; nothing here parses or formats it.
     */
    private String update_at;
    /**
     * An int, so a channel whose count was never set reads 0 visits.
     */
    private int visit_count;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEng_name() {
        return eng_name;
    }

    public void setEng_name(String eng_name) {
        this.eng_name = eng_name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    public int getVisit_count() {
        return visit_count;
    }

    public void setVisit_count(int visit_count) {
        this.visit_count = visit_count;
    }
}
