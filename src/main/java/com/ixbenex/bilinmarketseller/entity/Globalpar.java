/*
 * Holds one global parameter as a name and value pair, with getters only.
 */
package com.ixbenex.bilinmarketseller.entity;

/**
 * 全局参数:最新版本号(globalparname)与安装包路径(globalparvalue)
 */
public class Globalpar {
	private String globalparname;
	private String globalparvalue;

	public String getGlobalparname() {
		return globalparname;
	}

	public String getGlobalparvalue() {
		return globalparvalue;
	}
}
