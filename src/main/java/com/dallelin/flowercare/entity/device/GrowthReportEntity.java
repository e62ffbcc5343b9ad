/*
 * Serializable summary of five int readings (lm, at, ah, sh, ec) plus a long day value. The
 * five-argument constructor leaves day at 0 and the six-argument one sets it, so a report built
 * from five values returns 0 from getDay.
 */
package com.dallelin.flowercare.entity.device;

public class GrowthReportEntity  implements java.io.Serializable {

	private int lm;
	private int at;
	private int ah;
	private int sh;
	private int ec;
	/**
	 * Declared long, unlike the int readings, so values above Integer.MAX_VALUE fit; it defaults
	 * to 0.
	 */
	private long day;

	public GrowthReportEntity() {
	}
	
	public GrowthReportEntity(int lm, int at, int ah, int sh,int ec ) {
		this.lm = lm;
		this.at = at;
		this.ah = ah;
		this.sh = sh;
		this.ec = ec;
	}
	
	public GrowthReportEntity(int lm, int at, int ah, int sh,int ec ,long day) {
		this.lm = lm;
		this.at = at;
		this.ah = ah;
		this.sh = sh;
		this.ec = ec;
		this.day = day;
	}
	
	public int getLM() {
		return lm;
	}
	public void setLM(int lm) {
		this.lm = lm;
	}
	public int getAT() {
		return at;
	}
	public void setAT(int at) {
		this.at = at;
	}
	public int getAH() {
		return ah;
	}
	public void setAH(int ah) {
		this.ah = ah;
	}
	public int getSH() {
		return sh;
	}
	public void setSH(int sh) {
		this.sh = sh;
	}
	public int getEC() {
		return ec;
	}
	public void setEC(int ec) {
		this.ec = ec;
	}

	public long getDay() {
		return day;
	}

	public void setDay(long day) {
		this.day = day;
	}
	
	
	
}
