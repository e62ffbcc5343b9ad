/*
 * Carries a set of limits and light settings as twenty int fields and one String. An instance is
 * built either empty or all at once through the 21-argument constructor, then read or changed
 * field by field. It is Serializable, so a whole instance can be written out and restored. Nothing
 * here checks or relates the values, so a min above its max, or a negative duration, is kept as
 * given.
 */
package com.dallelin.flowercare.entity;

import java.io.Serializable;

public class SettingEntity implements Serializable{
	/**
	 * Fixed version stamp that Java serialization checks. If it is changed, data written under the
	 * old value fails to read back with InvalidClassException. If fields are added or removed
	 * while it stays the same, old data still loads and the new fields take their defaults.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Temperature comes as a max/min pair, each with its own return threshold field; the class
	 * stores the four numbers on their own and never compares them.
	 */
	private int max_temp;
	private int min_temp;
	private int max_temp_return_threshold;
	private int min_temp_return_threshold;
	/**
	 * Environment humidity uses the same four-field layout as temperature.
	 */
	private int max_env_humid;
	private int min_env_humid;
	private int max_env_humid_return_threshold;
	private int min_env_humid_return_threshold;
	/**
	 * Soil EC has only a max and a min, with no return threshold fields.
	 */
	private int max_soil_ec;
	private int min_soil_ec;
	/**
	 * Light lux has only an upper side, a max and a max return threshold, and no min.
	 */
	private int max_light_lux;
	private int max_light_lux_return_threshold;
	/**
	 * Soil moisture repeats the full four-field layout of temperature and humidity.
	 */
	private int max_soil_moist;
	private int min_soil_moist;
	private int max_soil_moist_return_threshold;
	private int min_soil_moist_return_threshold;
	/**
	 * A plain int count of minutes; zero or negative values are stored as given.
	 */
	private int check_duration_minutes;
	private int light_mol_set;
	private int light_led_set;
	private int light_duration_set;
	/**
	 * The only non-numeric setting, held as a raw String that is neither parsed nor validated
	 * here, so any format passes through unchanged.
	 */
	private String light_start_set;
	/**
	 * Leaves every int field at 0 and light_start_set at null, so the setters must fill in the
	 * fields before the values mean anything.
	 */
	public SettingEntity() {
		super();
	}
	/**
	 * Assigns all 21 fields in parameter-list order. Because twenty of them are int, swapping two
	 * arguments still compiles and silently stores values in the wrong fields. Callers must keep
	 * this exact order, for example max_temp before min_temp, and each max/min pair before its two
	 * return thresholds.
	 */
	public SettingEntity(int max_temp, int min_temp,
			int max_temp_return_threshold, int min_temp_return_threshold,
			int max_env_humid, int min_env_humid,
			int max_env_humid_return_threshold,
			int min_env_humid_return_threshold, int max_soil_ec,
			int min_soil_ec, int max_light_lux,
			int max_light_lux_return_threshold, int max_soil_moist,
			int min_soil_moist, int max_soil_moist_return_threshold,
			int min_soil_moist_return_threshold, int check_duration_minutes,
			int light_mol_set, int light_led_set, int light_duration_set,
			String light_start_set) {
		super();
		this.max_temp = max_temp;
		this.min_temp = min_temp;
		this.max_temp_return_threshold = max_temp_return_threshold;
		this.min_temp_return_threshold = min_temp_return_threshold;
		this.max_env_humid = max_env_humid;
		this.min_env_humid = min_env_humid;
		this.max_env_humid_return_threshold = max_env_humid_return_threshold;
		this.min_env_humid_return_threshold = min_env_humid_return_threshold;
		this.max_soil_ec = max_soil_ec;
		this.min_soil_ec = min_soil_ec;
		this.max_light_lux = max_light_lux;
		this.max_light_lux_return_threshold = max_light_lux_return_threshold;
		this.max_soil_moist = max_soil_moist;
		this.min_soil_moist = min_soil_moist;
		this.max_soil_moist_return_threshold = max_soil_moist_return_threshold;
		this.min_soil_moist_return_threshold = min_soil_moist_return_threshold;
		this.check_duration_minutes = check_duration_minutes;
		this.light_mol_set = light_mol_set;
		this.light_led_set = light_led_set;
		this.light_duration_set = light_duration_set;
		this.light_start_set = light_start_set;
	}
	/******getter and setter******/
	
	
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
	public int getMax_temp_return_threshold() {
		return max_temp_return_threshold;
	}
	public void setMax_temp_return_threshold(int max_temp_return_threshold) {
		this.max_temp_return_threshold = max_temp_return_threshold;
	}
	public int getMin_temp_return_threshold() {
		return min_temp_return_threshold;
	}
	public void setMin_temp_return_threshold(int min_temp_return_threshold) {
		this.min_temp_return_threshold = min_temp_return_threshold;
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
	public int getMax_env_humid_return_threshold() {
		return max_env_humid_return_threshold;
	}
	public void setMax_env_humid_return_threshold(
			int max_env_humid_return_threshold) {
		this.max_env_humid_return_threshold = max_env_humid_return_threshold;
	}
	public int getMin_env_humid_return_threshold() {
		return min_env_humid_return_threshold;
	}
	public void setMin_env_humid_return_threshold(
			int min_env_humid_return_threshold) {
		this.min_env_humid_return_threshold = min_env_humid_return_threshold;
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
	public int getMax_light_lux() {
		return max_light_lux;
	}
	public void setMax_light_lux(int max_light_lux) {
		this.max_light_lux = max_light_lux;
	}
	public int getMax_light_lux_return_threshold() {
		return max_light_lux_return_threshold;
	}
	public void setMax_light_lux_return_threshold(
			int max_light_lux_return_threshold) {
		this.max_light_lux_return_threshold = max_light_lux_return_threshold;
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
	public int getMax_soil_moist_return_threshold() {
		return max_soil_moist_return_threshold;
	}
	public void setMax_soil_moist_return_threshold(
			int max_soil_moist_return_threshold) {
		this.max_soil_moist_return_threshold = max_soil_moist_return_threshold;
	}
	public int getMin_soil_moist_return_threshold() {
		return min_soil_moist_return_threshold;
	}
	public void setMin_soil_moist_return_threshold(
			int min_soil_moist_return_threshold) {
		this.min_soil_moist_return_threshold = min_soil_moist_return_threshold;
	}
	public int getCheck_duration_minutes() {
		return check_duration_minutes;
	}
	public void setCheck_duration_minutes(int check_duration_minutes) {
		this.check_duration_minutes = check_duration_minutes;
	}
	public int getLight_mol_set() {
		return light_mol_set;
	}
	public void setLight_mol_set(int light_mol_set) {
		this.light_mol_set = light_mol_set;
	}
	public int getLight_led_set() {
		return light_led_set;
	}
	public void setLight_led_set(int light_led_set) {
		this.light_led_set = light_led_set;
	}
	public int getLight_duration_set() {
		return light_duration_set;
	}
	public void setLight_duration_set(int light_duration_set) {
		this.light_duration_set = light_duration_set;
	}
	public String getLight_start_set() {
		return light_start_set;
	}
	public void setLight_start_set(String light_start_set) {
		this.light_start_set = light_start_set;
	}
	@Override
	public String toString() {
		// Prints every field in declaration order, including each return threshold and
		// light_start_set, which shows as null when unset. Any new field appears only if it is
		// added here by hand.
		return "SettingEntity [max_temp=" + max_temp + ", min_temp="
				+ min_temp + ", max_temp_return_threshold="
				+ max_temp_return_threshold + ", min_temp_return_threshold="
				+ min_temp_return_threshold + ", max_env_humid="
				+ max_env_humid + ", min_env_humid=" + min_env_humid
				+ ", max_env_humid_return_threshold="
				+ max_env_humid_return_threshold
				+ ", min_env_humid_return_threshold="
				+ min_env_humid_return_threshold + ", max_soil_ec="
				+ max_soil_ec + ", min_soil_ec=" + min_soil_ec
				+ ", max_light_lux=" + max_light_lux
				+ ", max_light_lux_return_threshold="
				+ max_light_lux_return_threshold + ", max_soil_moist="
				+ max_soil_moist + ", min_soil_moist=" + min_soil_moist
				+ ", max_soil_moist_return_threshold="
				+ max_soil_moist_return_threshold
				+ ", min_soil_moist_return_threshold="
				+ min_soil_moist_return_threshold + ", check_duration_minutes="
				+ check_duration_minutes + ", light_mol_set=" + light_mol_set
				+ ", light_led_set=" + light_led_set + ", light_duration_set="
				+ light_duration_set + ", light_start_set=" + light_start_set
				+ "]";
	}
	
}
