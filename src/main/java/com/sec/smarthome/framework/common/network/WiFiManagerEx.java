/*
 * Lazy singleton around the system Wi-Fi service; each getInstance call replaces the stored
 * context with the application context.
 */
package com.sec.smarthome.framework.common.network;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * The phone's Wi-Fi.
 */
public class WiFiManagerEx {

	private static WiFiManagerEx instance = null;

	private Context context;

	public static synchronized WiFiManagerEx getInstance(Context context) {
		if (instance == null) {
			instance = new WiFiManagerEx();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	/** The phone's Wi-Fi IPv4 address as dotted text. */
	public String getIPAddr() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		int address = wifiManager.getConnectionInfo().getIpAddress();
		return (address & 0xff) + "." + ((address >> 8) & 0xff) + "." + ((address >> 16) & 0xff) + "."
				+ ((address >> 24) & 0xff);
	}
}
