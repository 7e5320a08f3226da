/*
 * Thin static wrappers over android.util.Log; String.valueOf turns a null message into the text
 * "null" instead of passing null.
 */
package com.samsung.common.debug;

import android.util.Log;

/**
 * Writes the app's debug and error lines to the Android log.
 */
public class DebugLog {

	public static void debugMessage(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void errorMessage(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}
}
