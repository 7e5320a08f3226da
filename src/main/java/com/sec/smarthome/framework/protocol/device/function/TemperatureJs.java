package com.sec.smarthome.framework.protocol.device.function;

import com.sec.smarthome.framework.protocol.foundation.attributetype.TemperatureUnitType;

/**
 * One entry of "Temperatures".
 */
public class TemperatureJs {
	public String id;
	public Float desired;
	public TemperatureUnitType unit;
}
