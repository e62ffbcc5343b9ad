/*
 * Serializable set of lower and upper bounds for a plant's conditions: two light pairs (the _mmol
 * and _lux fields), temperature, air humidity, soil moisture and soil electric conductivity. Each
 * of the twelve ints has a getter and setter, and nothing checks that a min stays at or below its
 * max. An unset bound reads as 0, so with only min_temp set, max_temp stays 0 and a reading of 20
 * would lie above the maximum.
 */
package com.dallelin.flowercare.entity;

import java.io.Serializable;

public class ParameterEntity implements Serializable {
    private int min_light_mmol;//最小照度
    private int max_light_mmol;//最大照度
    /**
     * The lux pair sits beside the mmol pair as an independent second light range; nothing keeps
     * the two consistent.
     */
    private int min_light_lux;
    private int max_light_lux;
    private int min_temp;//最低温度
    private int max_temp;//最高温度
    private int min_env_humid;//最小空气湿度
    private int max_env_humid;//最大空气湿度
    private int min_soil_moist;//最小土壤水分
    private int max_soil_moist;//最大土壤水分
    private int min_soil_ec;//最小土壤电导率
    private int max_soil_ec;//最大土壤电导率

    /**
     * Accessors list max before min for each pair, the reverse of the field order, but each only
     * reads or writes its named field.
     */
    public int getMax_light_mmol() {
        return max_light_mmol;
    }

    public void setMax_light_mmol(int max_light_mmol) {
        this.max_light_mmol = max_light_mmol;
    }

    public int getMin_light_mmol() {
        return min_light_mmol;
    }

    public void setMin_light_mmol(int min_light_mmol) {
        this.min_light_mmol = min_light_mmol;
    }

    public int getMax_light_lux() {
        return max_light_lux;
    }

    public void setMax_light_lux(int max_light_lux) {
        this.max_light_lux = max_light_lux;
    }

    public int getMin_light_lux() {
        return min_light_lux;
    }

    public void setMin_light_lux(int min_light_lux) {
        this.min_light_lux = min_light_lux;
    }

    public int getMax_temp() {
        return max_temp;
    }

    public void setMax_temp(int max_temp) {
        this.max_temp = max_temp;
    }

    public int getMin_temp() {
        return min_temp;
    }

    public void setMin_temp(int min_temp) {
        this.min_temp = min_temp;
    }

    public int getMax_env_humid() {
        return max_env_humid;
    }

    public void setMax_env_humid(int max_env_humid) {
        this.max_env_humid = max_env_humid;
    }

    public int getMin_env_humid() {
        return min_env_humid;
    }

    public void setMin_env_humid(int min_env_humid) {
        this.min_env_humid = min_env_humid;
    }

    public int getMax_soil_moist() {
        return max_soil_moist;
    }

    public void setMax_soil_moist(int max_soil_moist) {
        this.max_soil_moist = max_soil_moist;
    }

    public int getMin_soil_moist() {
        return min_soil_moist;
    }

    public void setMin_soil_moist(int min_soil_moist) {
        this.min_soil_moist = min_soil_moist;
    }

    public int getMax_soil_ec() {
        return max_soil_ec;
    }

    public void setMax_soil_ec(int max_soil_ec) {
        this.max_soil_ec = max_soil_ec;
    }

    public int getMin_soil_ec() {
        return min_soil_ec;
    }

    public void setMin_soil_ec(int min_soil_ec) {
        this.min_soil_ec = min_soil_ec;
    }

}
