/*
 * Carries a single read-only imgName value.
 */
package com.ixbenex.bilinmarketseller.entity;

/**
 * 首页滚动图
 */
public class IndexImg {
	private String imgName;

	public String getImgName() {
		return imgName;
	}
}
