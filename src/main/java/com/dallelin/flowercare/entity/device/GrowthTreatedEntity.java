/*
 * Serializable holder of six integer series, one for each quantity, matching the daily record's
 * series but without a date. Lists are stored and returned by reference, and any series that is
 * never set stays null.
 */
package com.dallelin.flowercare.entity.device;

import java.util.List;

public class GrowthTreatedEntity implements java.io.Serializable {

	/**
	 * 土壤电导率
	 */
	private List<Integer> ec;
	/**
	 * 体积含水率
	 */
	private List<Integer> sh;
	/**
	 * 空气湿度
	 */
	private List<Integer> ah;
	/**
	 * 空气温度
	 */
	private List<Integer> at;
	/**
	 * 光强积累
	 */
	private List<Integer> lm;

	/**
	 * 直接读取的光强
	 */
	private List<Integer> li;


	/**
	 * The upper-case accessor names make introspection report EC, SH, AH, AT, LM and LI as the
	 * property names.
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
