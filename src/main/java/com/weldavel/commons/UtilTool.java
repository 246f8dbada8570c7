package com.weldavel.commons;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.math.BigInteger;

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

	/**
	 * Compares version names part by part between the dots, numbers as numbers, so 1.10 is newer
	 * than 1.9 and 1.0.0 is the same as 1.0; a part that is no number is compared as text.
	 */
	public static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			int c = p.matches("\\d+") && q.matches("\\d+") ? new BigInteger(p).compareTo(new BigInteger(q)) : p.compareTo(q);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
