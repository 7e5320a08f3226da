package com.sec.smarthome.framework.protocol.foundation.subnoti;

import com.sec.smarthome.framework.protocol.configuration.function.PhoneJs;
import com.sec.smarthome.framework.protocol.device.function.FridgeJs;
import com.sec.smarthome.framework.protocol.device.function.ModeJs;
import com.sec.smarthome.framework.protocol.device.function.TemperatureJs;

import java.util.ArrayList;

/**
 * One event of a notification: the changed resource and its new attributes.
 */
public class EventJs {
	public String eventTime;
	public String resourceURI;
	public ArrayList<TemperatureJs> Temperatures;
	public FridgeJs Fridge;
	public ModeJs Mode;
	public PhoneJs Phone;
}
