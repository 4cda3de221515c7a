/*
 * Holds one order with its buyer, its store and its line items as nested objects. id and status
 * are boxed Integers, so they may be null and need a check before unboxing.
 */
package com.ixbenex.bilinmarketseller.entity;

import java.util.List;

/**
 * 订单
 */
public class Order {
	private Integer id;
	private String sn;
	private Integer status;
	private String address;
	private String delivery_time;
	private String remark;
	private LoginUserInfo user;
	private Market market;
	private List<OrderDetail> orderdetail;

	public Integer getId() {
		return id;
	}

	public String getSn() {
		return sn;
	}

	public Integer getStatus() {
		return status;
	}

	public String getAddress() {
		return address;
	}

	public String getDelivery_time() {
		return delivery_time;
	}

	public String getRemark() {
		return remark;
	}

	public LoginUserInfo getUser() {
		return user;
	}

	public Market getMarket() {
		return market;
	}

	public List<OrderDetail> getOrderdetail() {
		return orderdetail;
	}
}
