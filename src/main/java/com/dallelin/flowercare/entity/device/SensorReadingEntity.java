/*
 * One sensor reading with a string timestamp. The fields are boxed, so each one can be null when a
 * value is absent, and temperature alone is a Float. Unlike the neighbouring entities, this class
 * does not implement Serializable.
 */
package com.dallelin.flowercare.entity.device;

public class SensorReadingEntity{
	
	private Integer ec;
	private Integer sh;
	private Integer ah;
	private Float at;
	private Integer lm;
	private Integer li;
	private String ts;
	
	public Integer getEC() {
		return ec;
	}
	public void setEC(Integer ec) {
		this.ec = ec;
	}
	public Integer getSH() {
		return sh;
	}
	public void setSH(Integer sh) {
		this.sh = sh;
	}
	public Integer getAH() {
		return ah;
	}
	public void setAH(Integer ah) {
		this.ah = ah;
	}
	public Float getAT() {
		return at;
	}
	public void setAT(Float at) {
		this.at = at;
	}
	public Integer getLM() {
		return lm;
	}
	public void setLM(Integer lm) {
		this.lm = lm;
	}
	public Integer getLI() {
		return li;
	}
	public void setLI(Integer li) {
		this.li = li;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	


}
