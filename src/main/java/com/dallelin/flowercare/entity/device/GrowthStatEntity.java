/*
 * Serializable set of five int readings (lm, at, ah, sh, ec) with upper-case accessors such as
 * getLM. Every value defaults to 0, and the setters store their input without range checks.
 */
package com.dallelin.flowercare.entity.device;

public class GrowthStatEntity implements java.io.Serializable {

	private int lm;
	private int at;
	private int ah;
	private int sh;
	private int ec;
	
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
	
	
}
