/*
 * Holds a ctime and a desc string for storage through LiteOrm.
 */
package com.dallelin.flowercare.entity;

import com.litesuits.orm.db.annotation.Table;

/**
 * Binds this class to the table named SysMessageEntity, so stored rows use that name rather than
 * SysMessage.
 */
@Table("SysMessageEntity")
public class SysMessage {
	
	private String ctime;
	
	private String desc;

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
