/*
 * Process-wide Authorization value; it is null until set, so callers must handle a missing value.
 */
package com.sec.smarthome.framework.common.network;

/**
 * The Authorization header value of every request.
 */
public class NetworkConnInfo {

	private static String AUTHORIZATION_VALUE = null;

	public static void setAUTHORIZATION_VALUE(String value) {
		AUTHORIZATION_VALUE = value;
	}

	public static String getAUTHORIZATION_VALUE() {
		return AUTHORIZATION_VALUE;
	}
}
