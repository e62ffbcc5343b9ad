/*
 * Serializable display row made of a label text and a value text, each with its own int color. The
 * only constructor takes all four values, so an instance cannot be created without supplying them.
 * toString prints both strings in single quotes and both colors as raw ints.
 */
package com.dallelin.flowercare.entity.device;

public class VPBParamEntity  implements java.io.Serializable{
	private String param;
	private int paramColor;
	private String paramValue;
	private int paramValueColor;
	public VPBParamEntity(String param, int paramColor, String paramValue,int paramValueColor) {
		this.param = param;
		this.paramColor = paramColor;
		this.paramValue = paramValue; 
		this.paramValueColor = paramValueColor;
	}
	public String getParam() {
		return param;
	}
	public void setParam(String param) {
		this.param = param;
	}
	public int getParamColor() {
		return paramColor;
	}
	public void setParamColor(int paramColor) {
		this.paramColor = paramColor;
	}
	public String getParamValue() {
		return paramValue;
	}
	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}
	public int getParamValueColor() {
		return paramValueColor;
	}
	public void setParamValueColor(int paramValueColor) {
		this.paramValueColor = paramValueColor;
	}
	
	   /**
	    * String concatenation turns null into the text null, so a missing param prints as
	    * param='null'.
	    */
	   @Override
	public String toString() {
		return "VPBParamEntity{" +
				"param='" + param + '\'' +
				", paramColor=" + paramColor +
				", paramValue='" + paramValue + '\'' +
				", paramValueColor=" + paramValueColor +
				'}';
	}
}
