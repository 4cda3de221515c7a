package com.ixbenex.bilinmarketseller.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {

	/**
	 * Text that is no whole number gives 0.
	 */
	public static int toInt(String text) {
		try {
			// Surrounding spaces are allowed. Null text also gives 0, since the exception is
			// caught.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A number as text with two decimals (12.5 gives "12.50"); text that is no number gives "0.00".
	 */
	public static String toDoubleStr(String text) {
		BigDecimal value;
		try {
			value = new BigDecimal(text.trim());
		} catch (Exception e) {
			value = BigDecimal.ZERO;
		}
		// HALF_UP turns "2.345" into "2.35". toPlainString never uses exponent form.
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
