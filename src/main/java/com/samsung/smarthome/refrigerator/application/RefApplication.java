/*
 * Keeps the running Application in a static field from onCreate() on, so code without its own
 * Context can get one through getContext(), which returns null before then.
 */
package com.samsung.smarthome.refrigerator.application;

import android.app.Application;
import android.content.Context;

import com.samsung.common.debug.DebugLog;

public class RefApplication extends Application {

	private final static String TAG = RefApplication.class.getName();
	private static Context mContext;

	public static Context getContext() {
		return mContext;
	}

	@Override
	public void onCreate() {
		

		try {
			super.onCreate();
		} catch (Exception ex) {
			DebugLog.errorMessage(TAG, ex.getMessage());
		}
		// Set even when super.onCreate() throws, because that exception is only logged.
		mContext = this;
	}

}
