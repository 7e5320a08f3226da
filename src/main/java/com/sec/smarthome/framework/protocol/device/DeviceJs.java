package com.sec.smarthome.framework.protocol.device;

import com.google.gson.annotations.SerializedName;
import com.sec.smarthome.framework.protocol.device.function.FridgeJs;
import com.sec.smarthome.framework.protocol.device.function.ModeJs;
import com.sec.smarthome.framework.protocol.device.function.TemperatureJs;

import java.util.ArrayList;

/**
 * One device of the device list.
 */
public class DeviceJs {
	public String id;
	public String uuid;
	public String description;
	public FridgeJs Fridge;
	@SerializedName("Temperatures")
	public ArrayList<TemperatureJs> TemperatureList;
	public ModeJs Mode;
}
