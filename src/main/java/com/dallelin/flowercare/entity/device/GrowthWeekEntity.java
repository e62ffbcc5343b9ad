/*
 * Serializable weekly summary made of a ymd string and six int readings. The two accumulated
 * values, lm and li, are set from long input and narrowed to int, with a clamp to 0.
 */
package com.dallelin.flowercare.entity.device;

public class GrowthWeekEntity implements java.io.Serializable {

	private String ymd;
	/**
	 * 光强积累
	 */	
	private int lm;
	/**
	 * 空气温度
	 */
	private int at;
	/**
	 * 空气湿度
	 */
	private int ah;
	/**
	 * 体积含水率
	 */
	private int sh;
	/**
	 * 土壤电导率 
	 */
	private int ec;
	/**
	 * 累计光强积累量  个
	 */
	private int li;

	public int getLM() {
		return lm;
	}
	/**
	 * Input at or above Integer.MAX_VALUE is stored as 0 instead of wrapping. For example,
	 * 3000000000 stores 0, Integer.MAX_VALUE itself stores 0, and 1200 stores 1200.
	 */
	public void setLM(long mm) {
		if (mm >= Integer.MAX_VALUE) {
			this.lm = 0;
		}else {
			this.lm = (int) mm;
		}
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
	public int getLI() {
		return li;
	}
	/**
	 * Uses the same clamp as setLM: any input at or above Integer.MAX_VALUE is stored as 0.
	 */
	public void setLI(long li) {
		if (li >= Integer.MAX_VALUE) {
			this.li = 0;
		}else {
			this.li = (int) li;
		}
	}
	public String getYmd() {
		return ymd;
	}
	public void setYmd(String ymd) {
		this.ymd = ymd;
	}
	
}
