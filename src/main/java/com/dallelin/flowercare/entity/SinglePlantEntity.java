/*
 * Describes one plant as a pid, a display pid, an image string and three nested parts: care notes
 * in MaintenanceEntity, descriptive text in BasicEntity, and a ParameterEntity value. The outer
 * class and the two nested classes shown implement Serializable, so an instance can be passed or
 * stored as one object graph. Any nested reference left unset stays null, and its getter returns
 * it as is.
 */
package com.dallelin.flowercare.entity;

import java.io.Serializable;

public class SinglePlantEntity implements Serializable {
	private String pid;
	private String displayPid;
	private String image;
	/**
	 * Nested parts are held by reference; each setter stores the given object itself, so later
	 * changes made to it through another reference show up here too.
	 */
	private MaintenanceEntity maintenance;
	private BasicEntity basic;
	private ParameterEntity parameter;
	
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	/**
	 * The accessor pair exposes displayPid under the property name display_pid, so code that reads
	 * through getters sees the underscore form while the field stays camelCase.
	 */
	public String getDisplay_pid() {
		return displayPid;
	}
	public void setDisplay_pid(String displayPid) {
		this.displayPid = displayPid;
	}
	public BasicEntity getBasic() {
		return basic;
	}
	public void setBasic(BasicEntity basic) {
		this.basic = basic;
	}
	public MaintenanceEntity getMaintenance() {
		return maintenance;
	}
	public void setMaintenance(MaintenanceEntity maintenance) {
		this.maintenance = maintenance;
	}
	public ParameterEntity getParameter() {
		return parameter;
	}
	public void setParameter(ParameterEntity parameter) {
		this.parameter = parameter;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	
/**
 * Six free-text care fields, all Strings with no format imposed; each stays null until its setter
 * is called.
 */
public static class MaintenanceEntity implements Serializable {
	private String watering;
	private String fertilization;
	private String pruning;
	private String size;
	private String soil;
	private String sunlight;
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getSoil() {
		return soil;
	}
	public void setSoil(String soil) {
		this.soil = soil;
	}
	public String getSunlight() {
		return sunlight;
	}
	public void setSunlight(String sunlight) {
		this.sunlight = sunlight;
	}

	public String getWatering() {
		return watering;
	}
	public void setWatering(String watering) {
		this.watering = watering;
	}
	public String getFertilization() {
		return fertilization;
	}
	public void setFertilization(String fertilization) {
		this.fertilization = fertilization;
	}
	public String getPruning() {
		return pruning;
	}
	public void setPruning(String pruning) {
		this.pruning = pruning;
	}
	
}

/**
 * Each of the seven Strings is stored and returned unchanged, with no parsing.
 */
public static class BasicEntity implements Serializable {
	/**
	origin,production,category,blooming,color,floral_language,brief
	*/
	private String origin;
	private String production;
	private String category;
	private String blooming;
	private String color;
	private String floralLanguage;
	private String brief;
	public String getOrigin() {
		return origin;
	}
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	public String getProduction() {
		return production;
	}
	public void setProduction(String production) {
		this.production = production;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getBlooming() {
		return blooming;
	}
	public void setBlooming(String blooming) {
		this.blooming = blooming;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	/**
	 * As with display_pid, the field floralLanguage is published through its accessors as
	 * floral_language.
	 */
	public String getFloral_language() {
		return floralLanguage;
	}
	public void setFloral_language(String floralLanguage) {
		this.floralLanguage = floralLanguage;
	}
	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	
}

}
