/*
 * Adds one path helper to the base file utilities, building the hot-key file path from a directory
 * and name.
 */
package com.ixbenex.bilinmarketseller.util;

import com.jalderia.wflib.utils.BaseFileUtils;

public class FileUtils extends BaseFileUtils {

	public static String getAssertsHotKeyFilePath() {
		return getFilePathName("infos", "defHotKey");
	}
}
