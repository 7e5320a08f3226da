package com.sec.smarthome.framework.service.device;

import android.content.Context;
import android.os.Handler;

import com.sec.smarthome.framework.common.UtilForJson;
import com.sec.smarthome.framework.protocol.configuration.NetworksJs;
import com.sec.smarthome.framework.protocol.device.DevicesJs;
import com.sec.smarthome.framework.protocol.device.function.FridgeJs;
import com.sec.smarthome.framework.service.common.CommunicatorBase;
import com.sec.smarthome.framework.service.common.DataReceivedParseListener;
import com.sec.smarthome.framework.service.common.ProviderBase;

import java.util.Collections;

/**
 * The device resources: 11000 device list (DevicesJs), 11001 fridge change, 11014 networks (NetworksJs).
 */
public class DeviceProviderJs extends ProviderBase implements DataReceivedParseListener {

	protected CommunicatorBase commJs = null;

	public DeviceProviderJs(Context context, Handler handler) {
		super(context, handler);

		commJs = new CommunicatorBase(context, this);
	}

	@Override
	public void OnSuccessDataReceivedParse(int what, Object data) {
		sendMessage(what, data);
	}

	@Override
	public void OnFailDataReceivedParse() {
		sendEmptyMessage(99000);
	}

	public void getDevices() {
		commJs.sendRequest(11000, "GET", "/devices", null, null, DevicesJs.class);
	}

	public void getDeviceConfigurationNetworksById(String id) {
		commJs.sendRequest(11014, "GET", "/devices/" + id + "/configuration/networks", null, null, NetworksJs.class);
	}

	/** Sends the attributes set in fridge (the changed ones) as {"Fridge":{...}}. */
	public void putDeviceFridgeById(String id, FridgeJs fridge) {
		commJs.sendRequest(11001, "PUT", "/devices/" + id + "/fridge", CommunicatorBase.JSON,
				UtilForJson.obj2Json(Collections.singletonMap("Fridge", fridge)), null);
	}
}
