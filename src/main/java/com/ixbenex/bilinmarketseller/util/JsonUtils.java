/*
 * Wraps one shared Gson instance. fromJson turns parse errors into null, so a caller cannot tell
 * unreadable JSON from JSON null.
 */
package com.ixbenex.bilinmarketseller.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Gson的封装: 对象与JSON互转, 以及请求的JSON参数
 */
public class JsonUtils {
	private static final Gson gson = new Gson();

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * A null or unreadable text gives null.
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		// Delegates to the Type overload, so both overloads share its null and error handling.
		return fromJson(json, (Type) clazz);
	}

	public static <T> T fromJson(String json, Type type) {
		if (json == null) {
			return null;
		}
		try {
			return gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 请求的Body: 参数Map的JSON
	 */
	public static String getParams(Map<String, Object> params) {
		return gson.toJson(params);
	}
}
