package com.ixbenex.bilinmarketseller.entity;

import com.ixbenex.bilinmarketseller.util.StringUtil;

/**
 * 商品:status 1 为上架, remark 非空为推荐
 */
public class Goods {
	private int id;
	private String name;
	private String sn;
	private double price;
	private String spec;
	private String brandName;
	private int status;
	private int inventory;
	private String remark;
	private String img_path;
	private int category_small;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSn() {
		return sn;
	}

	public double getPrice() {
		return price;
	}

	public String getSpec() {
		return spec;
	}

	public String getBrandName() {
		return brandName;
	}

	public int getStatus() {
		return status;
	}

	public int getInventory() {
		return inventory;
	}

	public String getRemark() {
		return remark;
	}

	public String getImg_path() {
		return img_path;
	}

	public int getCategory_small() {
		return category_small;
	}

	public void setCategory_small(int category_small) {
		this.category_small = category_small;
	}

	public String getPriceStr() {
		// Goes through the double's string form, so 12.5 becomes "12.5" and then "12.50", and
		// 1.0E7 is still read by BigDecimal and comes out plain as "10000000.00".
		return StringUtil.toDoubleStr("" + price);
	}
}
