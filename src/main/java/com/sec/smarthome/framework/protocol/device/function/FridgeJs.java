package com.sec.smarthome.framework.protocol.device.function;

import com.sec.smarthome.framework.protocol.foundation.attributetype.OnType;

/**
 * The "Fridge" attributes of a refrigerator. An attribute left null is not sent.
 */
public class FridgeJs {
	public OnType rapidFreezing;
	public OnType rapidFridge;
	public String filterState;
	public Boolean filterReset;
}
