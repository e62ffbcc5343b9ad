/*
 * Serializable status record for one parameter: an int report value, good and fail icon ids, a
 * min/max range, chart data and a list of detail rows. Detail rows are added one at a time through
 * addParamEtity, which creates the list on first use, while setParamDetailList replaces the list
 * wholesale. The four-argument constructor leaves the range at 0.0f and the chart data and list
 * null.
 */
package com.dallelin.flowercare.entity.device;

import com.github.mikephil.charting.data.BarData;

import java.util.ArrayList;

public class VPBStatusEntity implements java.io.Serializable {
	private float minVal = 0.0f;
	private float maxVal = 0.0f;
	private int report;
	private int goodIconId;
	private int failIconId;
	private String param;
	private BarData barData;
	private ArrayList<VPBParamEntity> paramDetailList;
	
	public VPBStatusEntity() {
	}
	
	public VPBStatusEntity(int report, int goodIconId,int failIconId, String param) {
		this.report = report;
		this.goodIconId = goodIconId;
		this.failIconId = failIconId;
		this.param = param;
	}
	
	public int getReport() {
		return report;
	}
	public void setReport(int report) {
		this.report = report;
	}
	public int getGoodIconId() {
		return goodIconId;
	}
	public void setGoodIconId(int goodIconId) {
		this.goodIconId = goodIconId;
	}
	
	public int getFailIconId() {
		return failIconId;
	}

	public void setFailIconId(int failIconId) {
		this.failIconId = failIconId;
	}

	public String getParam() {
		return param;
	}
	public void setParam(String param) {
		this.param = param;
	}

	public BarData getBarData() {
		return barData;
	}

	public void setBarData(BarData barData) {
		this.barData = barData;
	}
	public ArrayList<VPBParamEntity> getParamDetailList() {
		return paramDetailList;
	}

	public void setParamDetailList(ArrayList<VPBParamEntity> paramDetailList) {
		this.paramDetailList = paramDetailList;
	}

	public float getMinVal() {
		return minVal;
	}

	public void setMinVal(float minVal) {
		this.minVal = minVal;
	}

	public float getMaxVal() {
		return maxVal;
	}

	public void setMaxVal(float maxVal) {
		this.maxVal = maxVal;
	}

	/**
	 * Creates the list on first use so callers need not check for null. A null argument is added
	 * as an element. A later setParamDetailList(null) discards everything added so far.
	 */
	public void addParamEtity(VPBParamEntity paramEtity){
		if (paramDetailList == null){
			paramDetailList = new ArrayList<VPBParamEntity>();
		}
		paramDetailList.add(paramEtity);
	}

	/**
	 * minVal and maxVal are left out of the printed form.
	 */
	@Override
	public String toString() {
		return "VPBStatusEntity{" +
				"report=" + report +
				", goodIconId=" + goodIconId +
				", failIconId=" + failIconId +
				", param='" + param + '\'' +
				", barData=" + barData +
				", paramDetailList=" + paramDetailList +
				'}';
	}
}
