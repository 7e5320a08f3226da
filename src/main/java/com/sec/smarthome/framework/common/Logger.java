/*
 * Process-wide debug flag, false by default, that any caller can change.
 */
package com.sec.smarthome.framework.common;

public class Logger {
	public static boolean IS_DEBUG = false;
}
