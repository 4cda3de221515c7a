/*
 * Holds a user's id, account, password, name and phone. Only the password has a setter, so it is
 * the one field a caller can replace.
 */
package com.ixbenex.bilinmarketseller.entity;

/**
 * 登录用户,也是订单的买家
 */
public class LoginUserInfo {
	private int userid;
	private String useraccount;
	private String password;
	private String username;
	private String mobilephone;

	public int getUserid() {
		return userid;
	}

	public String getUseraccount() {
		return useraccount;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getMobilephone() {
		return mobilephone;
	}
}
