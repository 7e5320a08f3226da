/*
 * Static, unsynchronized target settings; both values start as empty strings, never null, until
 * they are set.
 */
package com.sec.smarthome.framework.common;

/**
 * Where the requests go: the gateway address, or in remote-access mode the peer id of the device.
 */
public class SgwConfig {

	private static String gwAddress = "";
	private static String gwRAPeerId = "";

	public static void setGwAddress(String address) {
		gwAddress = address;
	}

	/**
	 * Returns whatever was last set, without checking its form.
	 */
	public static String getGwAddress() {
		return gwAddress;
	}

	/** The relay reaches the peer by its id alone; the group id is not kept. */
	public static void setGwRADetails(String peerId, String groupId) {
		gwRAPeerId = peerId;
	}

	public static String getGwRAPeerId() {
		return gwRAPeerId;
	}
}
