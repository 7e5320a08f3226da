/*
 * Plain data holder for one interface's IP and MAC address.
 */
package com.sec.smarthome.framework.protocol.configuration;

/**
 * One network interface of a device.
 */
public class NetworkJs {
	public String ipAddress;
	public String macAddress;
}
