/*
 * Holds a store's data behind getters only. isopen and is_category are plain ints, and startPirce
 * is text, so callers must compare or parse them themselves.
 */
package com.ixbenex.bilinmarketseller.entity;

/**
 * 超市
 */
public class Market {
	private int id;
	private String name;
	private String phone;
	private String startPirce;
	private String mobile;
	private String delivery_time;
	private int isopen;
	private int is_category;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getStartPirce() {
		return startPirce;
	}

	public String getMobile() {
		return mobile;
	}

	public String getDelivery_time() {
		return delivery_time;
	}

	public int getIsopen() {
		return isopen;
	}

	public int getIs_category() {
		return is_category;
	}
}
