/*
 * Holds an account's origin, region, uid and nick as strings and exp as a long, each stored and
 * returned unchanged with no checks.
 */
package com.dallelin.flowercare.entity;

public class UserAccount {

	private String origin;
	
	private String region;
	
	private String uid;
	
	private String nick;
	
	/**
	 * A long, unlike the int exp in UserInfoEntity.JetonBean.
	 */
	private long exp;

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public long getExp() {
		return exp;
	}

	public void setExp(long exp) {
		this.exp = exp;
	}
	
}
