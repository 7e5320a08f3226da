/*
 * Process-wide static flags with no locking. CustomerServiceWebActivity overwrites isLockScreenOn
 * and lockScreenPassword from its intent extras each time it is created.
 */
package com.samsung.appliance.com.devinterface;

/**
 * State shared by BaseActivity's lock-screen check and the screens that the Smart Home app starts.
 */
public class Defines {
	public static boolean onPauseFlag = false;
	public static boolean onResumeFlag = false;
	public static boolean isAppInBackground = false;

	public static boolean isLockScreenOn = false;
	public static String lockScreenPassword = "";
}
