/*
 * Checks a required text field: empty or whitespace-only text sets an error message, moves focus
 * to the field and returns true.
 */
package com.ixbenex.bilinmarketseller.util;

import android.widget.TextView;

public class ValidateUtil {
	public static boolean isEmpty(TextView textView) {
		boolean empty = false;
		if ("".equals(textView.getText().toString().trim())) {
			textView.setError("必填项!");
			textView.setFocusable(true);
			textView.requestFocus();
			empty = true;
		} else {
			empty = false;
		}
		return empty;
	}
}
