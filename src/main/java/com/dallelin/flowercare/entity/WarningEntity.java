/*
 * Holds sixteen message strings for five readings: temperature, environment humidity, soil
 * moisture, soil EC and light lux. Each reading has an over, a below and a suit variant, plus one
 * extra overSoilEc2. The fields are camelCase, but every accessor uses an underscored name, so
 * property names read through getters are over_temp, below_env_humid and the like. It is
 * Serializable, and nothing here picks one string over another.
 */
package com.dallelin.flowercare.entity;

import java.io.Serializable;

/** 
* @ClassName: WarningEntity 
* @Description: 报警
*/
public class WarningEntity implements Serializable{
	/**
	 * These are Strings, not numbers: each holds text for one condition and stays null until set.
	 */
	private String overTemp;
	private String belowTemp;
	private String suitTemp;
	private String overEnvHumid;
	private String belowEnvHumid;
	private String suitEnvHumid;
	private String overSoilMoist;
	private String belowSoilMoist;
	private String suitSoilMoist;
	private String overSoilEc;
	private String belowSoilEc;
	private String suitSoilEc;
	private String overLightLux;
	private String belowLightLux;
	private String suitLightLux;
	/**
	 * An additional soil EC entry beside overSoilEc; its accessors are declared first but behave
	 * like all the others.
	 */
	private String overSoilEc2;
	public String getOver_soil_ec2() {
		return overSoilEc2;
	}
	public void setOver_soil_ec2(String overSoilEc2) {
		this.overSoilEc2 = overSoilEc2;
	}
	/**
	 * Each accessor pair maps one camelCase field to an underscore name, for example getOver_temp
	 * returns overTemp. Renaming a method changes the exposed property name even though the field
	 * stays the same.
	 */
	public String getOver_temp() {
		return overTemp;
	}
	public void setOver_temp(String overTemp) {
		this.overTemp = overTemp;
	}
	public String getBelow_temp() {
		return belowTemp;
	}
	public void setBelow_temp(String belowTemp) {
		this.belowTemp = belowTemp;
	}
	public String getSuit_temp() {
		return suitTemp;
	}
	public void setSuit_temp(String suitTemp) {
		this.suitTemp = suitTemp;
	}
	public String getOver_env_humid() {
		return overEnvHumid;
	}
	public void setOver_env_humid(String overEnvHumid) {
		this.overEnvHumid = overEnvHumid;
	}
	public String getBelow_env_humid() {
		return belowEnvHumid;
	}
	public void setBelow_env_humid(String belowEnvHumid) {
		this.belowEnvHumid = belowEnvHumid;
	}
	public String getSuit_env_humid() {
		return suitEnvHumid;
	}
	public void setSuit_env_humid(String suitEnvHumid) {
		this.suitEnvHumid = suitEnvHumid;
	}
	public String getOver_soil_moist() {
		return overSoilMoist;
	}
	public void setOver_soil_moist(String overSoilMoist) {
		this.overSoilMoist = overSoilMoist;
	}
	public String getBelow_soil_moist() {
		return belowSoilMoist;
	}
	public void setBelow_soil_moist(String belowSoilMoist) {
		this.belowSoilMoist = belowSoilMoist;
	}
	public String getSuit_soil_moist() {
		return suitSoilMoist;
	}
	public void setSuit_soil_moist(String suitSoilMoist) {
		this.suitSoilMoist = suitSoilMoist;
	}
	public String getOver_soil_ec() {
		return overSoilEc;
	}
	public void setOver_soil_ec(String overSoilEc) {
		this.overSoilEc = overSoilEc;
	}
	public String getBelow_soil_ec() {
		return belowSoilEc;
	}
	public void setBelow_soil_ec(String belowSoilEc) {
		this.belowSoilEc = belowSoilEc;
	}
	public String getSuit_soil_ec() {
		return suitSoilEc;
	}
	public void setSuit_soil_ec(String suitSoilEc) {
		this.suitSoilEc = suitSoilEc;
	}
	public String getOver_light_lux() {
		return overLightLux;
	}
	public void setOver_light_lux(String overLightLux) {
		this.overLightLux = overLightLux;
	}
	public String getBelow_light_lux() {
		return belowLightLux;
	}
	public void setBelow_light_lux(String belowLightLux) {
		this.belowLightLux = belowLightLux;
	}
	public String getSuit_light_lux() {
		return suitLightLux;
	}
	public void setSuit_light_lux(String suitLightLux) {
		this.suitLightLux = suitLightLux;
	}
	
}
