/*
 * Holds one status string, read and replaced through its getter and setter.
 */
package com.dallelin.flowercare.entity;

public class StatusEntity {
    private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
