/*
 * Turns text into its MD5 digest as hex. Any failure in the digest or the encoding is rethrown as
 * an unchecked IllegalStateException.
 */
package com.ixbenex.bilinmarketseller.util;

import java.security.MessageDigest;

public class CipherUtil {

	/**
	 * MD5 as 32 lowercase hex digits; null gives null.
	 */
	public static String encodeByMD5(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a byte such as -1 into 255, which prints as "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
