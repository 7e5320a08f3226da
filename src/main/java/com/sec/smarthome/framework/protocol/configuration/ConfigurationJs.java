/*
 * Plain data holder with a public list of the device's NetworkJs entries.
 */
package com.sec.smarthome.framework.protocol.configuration;

import java.util.ArrayList;

/**
 * The configuration of a device.
 */
public class ConfigurationJs {
	public ArrayList<NetworkJs> Networks;
}
