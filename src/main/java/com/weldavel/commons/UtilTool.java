package com.weldavel.commons;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class UtilTool {
	private static final Gson gson = new Gson();

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Gives null where the text is empty or not the JSON of that bean.
	 */
	public static <T> T jsonToBean(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
