/*
 * Holds a plant's pid, display pid and image string, plus a nested PlantBrief that carries only a
 * brief text.
 */
package com.dallelin.flowercare.entity;

public class PlantEntity2 {
	private String pid;
	private String displayPid;
	private String image;
	private PlantBrief basic;
	
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	/**
	 * The field is displayPid, but the accessors publish it under the property name display_pid.
	 */
	public String getDisplay_pid() {
		return displayPid;
	}
	public void setDisplay_pid(String displayPid) {
		this.displayPid = displayPid;
	}
	public PlantBrief getBasic() {
		return basic;
	}
	public void setBasic(PlantBrief basic) {
		this.basic = basic;
	}

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	
/**
 * The PlantBrief stays null until setBasic is called.
 */
public static class PlantBrief {

	private String brief;

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}
}


}
