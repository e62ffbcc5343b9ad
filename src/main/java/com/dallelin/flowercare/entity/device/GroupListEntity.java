/*
 * Serializable device group: an id and a name as strings, plus the list of bound devices.
 * setDevice keeps the caller's list reference without copying it, so later changes to that list
 * show through getDevice.
 */
package com.dallelin.flowercare.entity.device;

import com.dallelin.flowercare.entity.BindDevicesEntity;

import java.util.List;

public class GroupListEntity  implements java.io.Serializable {
	
	private String groupid;
	private String groupname;
	private List<BindDevicesEntity> device;
	
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getGroupname() {
		return groupname;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public List<BindDevicesEntity> getDevice() {
		return device;
	}
	public void setDevice(List<BindDevicesEntity> device) {
		this.device = device;
	}
	
}
