package com.sec.smarthome.framework.protocol.device.function;

import java.util.ArrayList;

/**
 * The "Mode" of a device.
 */
public class ModeJs {
	public ArrayList<String> modes;
}
