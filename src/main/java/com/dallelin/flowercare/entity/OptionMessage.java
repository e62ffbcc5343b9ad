/*
 * Pairs an option string with a message string; the constructor sets both, setters can replace
 * either, and toString joins them into one bracketed line.
 */
package com.dallelin.flowercare.entity;

public class OptionMessage {
	 String option;
	 String message;
	 
	 public OptionMessage(String option, String message) {
	 	  this.option = option;
	 	  this.message = message;
	 }
	public String getOption() {
		return option;
	}
	public void setOption(String option) {
		this.option = option;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	@Override
	public String toString() {
		return "PlantBaseInfoEntity [option=" + option + ", message=" + message
				+ "]";
	}
	 
}
