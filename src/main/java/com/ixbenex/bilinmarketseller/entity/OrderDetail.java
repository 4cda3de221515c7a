/*
 * Holds one line of an order: product name, unit price, quantity and image path, all read-only.
 */
package com.ixbenex.bilinmarketseller.entity;

/**
 * 订单中的商品
 */
public class OrderDetail {
	private String name;
	private double price;
	private int num;
	private String img_path;

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public int getNum() {
		return num;
	}

	public String getImg_path() {
		return img_path;
	}
}
