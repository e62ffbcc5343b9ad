/*
 * Serializable wrapper around a GrowthReportEntity tagged by either stime or d. Each two-argument
 * constructor sets one tag and leaves the other null, and the argument order (report last or
 * report first) decides which tag is set.
 */
package com.dallelin.flowercare.entity.device;

public class GrowthEntity implements java.io.Serializable {
	
	private String stime;
	private String d;
	private GrowthReportEntity report;
	

	public GrowthEntity() {
	}
	
	public GrowthEntity(String stime, GrowthReportEntity report) {
		this.stime = stime;
		this.report = report;
	}
	
	public GrowthEntity(GrowthReportEntity report,String d) {
		this.report = report;
		this.d = d;
	}
	public String getStime() {
		return stime;
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	
	public String getD() {
		return d;
	}
	public void setD(String d) {
		this.d = d;
	}
	public GrowthReportEntity getReport() {
		return report;
	}
	public void setReport(GrowthReportEntity report) {
		this.report = report;
	}
	
	
	
}
