package com.sec.smarthome.framework.protocol.device;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The device list (GET /devices).
 */
public class DevicesJs {
	@SerializedName("Devices")
	public ArrayList<DeviceJs> devices;
}
