/*
 * Holds an image resource id and a tip string, set by the constructor or the setters. The class is
 * Serializable, and toString prints both fields. Nothing here checks either value, so both may be
 * null.
 */
package com.dallelin.flowercare.entity.plant;

import java.io.Serializable;

public class AdvTypeFilterEntity implements Serializable {
    private Integer imgResId;
    private String tips;

    public Integer getImgResId() {
        return imgResId;
    }

    public void setImgResId(Integer imgResId) {
        this.imgResId = imgResId;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public AdvTypeFilterEntity(Integer imgResId, String tips) {
        this.imgResId = imgResId;
        this.tips = tips;
    }

    @Override
    public String toString() {
        return "AdvTypeFilterEntity{" +
                "imgResId=" + imgResId +
                ", tips='" + tips + '\'' +
                '}';
    }
}
