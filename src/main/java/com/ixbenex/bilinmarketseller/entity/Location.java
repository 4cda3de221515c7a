/*
 * Carries a boxed id, which may be null, and a name; both are read-only.
 */
package com.ixbenex.bilinmarketseller.entity;

/**
 * 城市、区域、小区
 */
public class Location {
	private Long id;
	private String name;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
