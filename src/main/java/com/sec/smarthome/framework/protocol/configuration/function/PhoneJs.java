package com.sec.smarthome.framework.protocol.configuration.function;

import com.sec.smarthome.framework.protocol.foundation.attributetype.OnType;
import com.sec.smarthome.framework.protocol.foundation.attributetype.StateType;

/**
 * The phone as the fridge sees it (/devices/0/phone).
 */
public class PhoneJs {
	public String href;
	public String phoneName;
	public String phoneNumber;
	public OnType callPhoneEnabled;
	public OnType findPhoneEnabled;
	public OnType mirroringEnabled;
	public StateType findPhone;
	public StateType mirroringStart;
}
