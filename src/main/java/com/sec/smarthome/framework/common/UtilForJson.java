/*
 * Shares one Gson instance, which is thread-safe, for both directions; Json2Obj returns Object, so
 * callers cast to the class they passed.
 */
package com.sec.smarthome.framework.common;

import com.google.gson.Gson;

/**
 * JSON text to protocol objects and back.
 */
public class UtilForJson {

	private static final Gson gson = new Gson();

	public static String obj2Json(Object obj) {
		return gson.toJson(obj);
	}

	public static Object Json2Obj(String json, Class<?> classOfObj) {
		return gson.fromJson(json, classOfObj);
	}
}
