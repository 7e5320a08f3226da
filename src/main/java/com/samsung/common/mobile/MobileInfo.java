/*
 * Returns a random UUID string that is generated on the first call, stored in private preferences
 * and read back on every later call.
 */
package com.samsung.common.mobile;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The phone's own id. It is made once, on first use, and kept in the app's preferences.
 */
public class MobileInfo {

	private static final String PREFERENCES_NAME = "mobile_info";
	private static final String KEY_MOBILE_DUID = "mobile_duid";

	/**
	 * synchronized stops two concurrent first calls from storing different ids; commit writes
	 * synchronously, so the id is saved before it is returned.
	 */
	public static synchronized String getMobileDUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		String duid = prefs.getString(KEY_MOBILE_DUID, null);
		if (duid == null) {
			duid = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_MOBILE_DUID, duid).commit();
		}
		return duid;
	}
}
