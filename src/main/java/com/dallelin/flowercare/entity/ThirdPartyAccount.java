/*
 * Describes a linked external account by origin, an int open_id, a token string and an open_name.
 * It also holds an optional nested MijiaToken with access-token details. Every value is stored
 * exactly as set.
 */
package com.dallelin.flowercare.entity;

public class ThirdPartyAccount {

	private String origin;
	
	/**
	 * An int, so an id outside the int range cannot be held here, unlike the String uid in
	 * UserAccount.
	 */
	private int open_id;
	
	private String token;
	
	private String open_name;
	
	private MijiaToken mijia;

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public int getOpen_id() {
		return open_id;
	}

	public void setOpen_id(int open_id) {
		this.open_id = open_id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getOpen_name() {
		return open_name;
	}

	public void setOpen_name(String open_name) {
		this.open_name = open_name;
	}

	public MijiaToken getMijia() {
		return mijia;
	}

	public void setMijia(MijiaToken mijia) {
		this.mijia = mijia;
	}

	/**
	 * Groups access_token, expires_in, mac_key and mac_algorithm. expires_in is a long stored as
	 * given, and nothing here compares it with the clock.
	 */
	public static class MijiaToken {
		private String access_token;
		private long expires_in;
		private String mac_key;
		private String mac_algorithm;
		public String getAccess_token() {
			return access_token;
		}
		public void setAccess_token(String access_token) {
			this.access_token = access_token;
		}
		public long getExpires_in() {
			return expires_in;
		}
		public void setExpires_in(long expires_in) {
			this.expires_in = expires_in;
		}
		public String getMac_key() {
			return mac_key;
		}
		public void setMac_key(String mac_key) {
			this.mac_key = mac_key;
		}
		public String getMac_algorithm() {
			return mac_algorithm;
		}
		public void setMac_algorithm(String mac_algorithm) {
			this.mac_algorithm = mac_algorithm;
		}
		
	}
}
