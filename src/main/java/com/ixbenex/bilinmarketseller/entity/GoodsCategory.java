/*
 * Holds one category node whose child list may be null, which GoodsCategoryAdapter treats as
 * having no subcategories. setChild lets a caller attach subcategories after the node is built.
 */
package com.ixbenex.bilinmarketseller.entity;

import java.util.List;

/**
 * 商品分类:level "1" 为大类, "2" 为小类
 */
public class GoodsCategory {
	private long goodsTypeId;
	private long parentId;
	private String level;
	private String name;
	private List<GoodsCategory> child;

	public long getGoodsTypeId() {
		return goodsTypeId;
	}

	public long getParentId() {
		return parentId;
	}

	public String getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public List<GoodsCategory> getChild() {
		return child;
	}

	public void setChild(List<GoodsCategory> child) {
		this.child = child;
	}
}
