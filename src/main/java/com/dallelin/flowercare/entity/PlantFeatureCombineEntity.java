/*
 * Pairs a description of one feature combination with how many times that combination occurs; num
 * defaults to 0 and neither field is checked.
 */
package com.dallelin.flowercare.entity;

import java.io.Serializable;

public class PlantFeatureCombineEntity implements Serializable {
    private String features;//特征组合描述
    private int num;//每种特征组合的数量

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
