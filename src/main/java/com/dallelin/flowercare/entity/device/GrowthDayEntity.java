/*
 * Serializable record of one day's data: a ymd string and six parallel integer series, one for
 * each measured quantity. The accessors store and return the caller's list references directly,
 * and a series that is never set stays null rather than empty.
 */
package com.dallelin.flowercare.entity.device;

import java.util.List;

public class GrowthDayEntity implements java.io.Serializable {

	/**
	 * The day key is kept as a string, and its format is not checked here.
	 */
	private String ymd;
	/**
	 * 土壤 EC 电导率
	 */
	private List<Integer> ec;
	/**
	 * 土壤体积含水速率
	 */
	private List<Integer> sh; 
	/**
	 * 空气湿度 AH
	 */
	private List<Integer> ah;
	/**
	 * 空气 温度 AT
	 */
	private List<Integer> at;
	/**
	 * 光照时长 LM
	 */
	private List<Integer> lm;
	/**
	 * -日累积光照强度
	 */
	private List<Integer> li;	
	
	
	public String getYmd() {
		return ymd;
	}
	public void setYmd(String ymd) {
		this.ymd = ymd;
	}
	/**
	 * The accessor names are upper-case, so introspection reports properties such as EC and SH
	 * rather than the lower-case field names.
	 */
	public List<Integer> getEC() {
		return ec;
	}
	public void setEC(List<Integer> ec) {
		this.ec = ec;
	}
	public List<Integer> getSH() {
		return sh;
	}
	public void setSH(List<Integer> sh) {
		this.sh = sh;
	}
	public List<Integer> getAH() {
		return ah;
	}
	public void setAH(List<Integer> ah) {
		this.ah = ah;
	}
	public List<Integer> getAT() {
		return at;
	}
	public void setAT(List<Integer> at) {
		this.at = at;
	}
	public List<Integer> getLM() {
		return lm;
	}
	public void setLM(List<Integer> lm) {
		this.lm = lm;
	}
	public List<Integer> getLI() {
		return li;
	}
	public void setLI(List<Integer> li) {
		this.li = li;
	}
	
}
