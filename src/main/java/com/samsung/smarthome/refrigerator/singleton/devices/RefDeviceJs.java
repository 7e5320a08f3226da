/*
 * Holds one shared DeviceJs that describes a refrigerator's state, and lets callers edit it and be
 * told when it is replaced wholesale. prepareMember fills any null Fridge, TemperatureList or Mode
 * with defaults. The list it creates has two slots, freezer at index 0 and fridge at index 1, and
 * the temperature setters write into those slots by index. setDeviceJs swaps in a new object,
 * fills its gaps, then posts to mHandler, whose handleMessage marks the Observable changed and
 * notifies observers on the handler's looper thread.
 */
package com.samsung.smarthome.refrigerator.singleton.devices;

import android.os.Handler;
import android.os.Message;

import com.sec.smarthome.framework.protocol.device.DeviceJs;
import com.sec.smarthome.framework.protocol.device.function.FridgeJs;
import com.sec.smarthome.framework.protocol.device.function.ModeJs;
import com.sec.smarthome.framework.protocol.device.function.TemperatureJs;
import com.sec.smarthome.framework.protocol.foundation.attributetype.OnType;
import com.sec.smarthome.framework.protocol.foundation.attributetype.TemperatureUnitType;

import java.util.ArrayList;
import java.util.Observable;

public class RefDeviceJs extends Observable {

	/**
	 * Created lazily by getInstance; the instance methods reach the state through this field.
	 */
	private static RefDeviceJs refDeviceJs = null;

	private DeviceJs deviceJs = new DeviceJs();

	public int INDEX_0_FREEZER = 0;
	public int INDEX_1_FRIDGE = 1;

	public String ID_0_FREEZER = "0";
	public String ID_1_FRIDGE = "1";
	public String ID_9_NOUSE = "9";

	public String ID_1_FILTER_GOOD = "1";
	public String ID_2_FILTER_ORDER = "2";
	public String ID_3_FILTER_REPLACE = "3";
	public String ID_9_FILTER_NOUSE = "9";

	/**
	 * Private so getInstance is the only way to get an instance, and the defaults are in place
	 * before first use.
	 */
	private RefDeviceJs() {
		prepareMember();
	}

	public static RefDeviceJs getInstance() {
		if (refDeviceJs == null) {
			refDeviceJs = new RefDeviceJs();
		}
		return refDeviceJs;
	}

	public String getModelId() {
		return refDeviceJs.deviceJs.description;
	}

	/**
	 * Refills any member that was set to null since the last call, so callers get non-null Fridge,
	 * TemperatureList and Mode unless prepareMember itself failed.
	 */
	public DeviceJs getDeviceJs() {
		prepareMember();
		return deviceJs;
	}

	public void setModelId(String modelId) {
		refDeviceJs.deviceJs.description = modelId;
	}

	public void prepareMember() {
		System.out.println();
		try {
			if (deviceJs.Fridge == null) {
				deviceJs.Fridge = new FridgeJs();
				deviceJs.Fridge.filterState = ID_9_FILTER_NOUSE;
				deviceJs.Fridge.filterReset = false;
				deviceJs.Fridge.rapidFreezing = OnType.Not_Supported;
				deviceJs.Fridge.rapidFridge = OnType.Not_Supported;
			}
			if (deviceJs.TemperatureList == null) {
				deviceJs.TemperatureList = new ArrayList<TemperatureJs>();
				// freezer
				TemperatureJs temperatureJs = new TemperatureJs();
				// Each slot starts with the "not used" id 9; the temperature setters replace it
				// with 0 or 1 when they write that slot.
				temperatureJs.id = ID_9_NOUSE;
				temperatureJs.unit = TemperatureUnitType.Celsius;
				temperatureJs.desired = 0f;
				deviceJs.TemperatureList.add(temperatureJs);
				// fridge
				temperatureJs = new TemperatureJs();
				temperatureJs.id = ID_9_NOUSE;
				temperatureJs.unit = TemperatureUnitType.Celsius;
				temperatureJs.desired = 0f;
				deviceJs.TemperatureList.add(temperatureJs);
			}
			if (deviceJs.Mode == null) {
				deviceJs.Mode = new ModeJs();
				deviceJs.Mode.modes = new ArrayList<String>();
				
				deviceJs.Mode.modes.add("CVSet1");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs at least one entry in TemperatureList. A shorter or null list from setDeviceJs throws,
	 * and the exception is printed and swallowed, so nothing changes. A null unit keeps the
	 * current unit.
	 */
	public void setDeviceFreezerTemperatureAndUnit(float temperature,
			TemperatureUnitType unit) {
		try {
			refDeviceJs.deviceJs.TemperatureList.get(INDEX_0_FREEZER).id = ID_0_FREEZER;
			refDeviceJs.deviceJs.TemperatureList.get(INDEX_0_FREEZER).desired = temperature;
			if (unit != null) {
				refDeviceJs.deviceJs.TemperatureList.get(INDEX_0_FREEZER).unit = unit;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDeviceFridgeTemperatureAndUnit(float temperature,
			TemperatureUnitType unit) {
		try {
			refDeviceJs.deviceJs.TemperatureList.get(INDEX_1_FRIDGE).id = ID_1_FRIDGE;
			refDeviceJs.deviceJs.TemperatureList.get(INDEX_1_FRIDGE).desired = temperature;
			if (unit != null) {
				refDeviceJs.deviceJs.TemperatureList.get(INDEX_1_FRIDGE).unit = unit;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDeviceFridgeRapidFreezing(OnType rapidFreezingOnOff) {
		try {
			refDeviceJs.deviceJs.Fridge.rapidFreezing = rapidFreezingOnOff;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDeviceFridgeRapidFridge(OnType rapidFridgeOnOff) {
		try {
			refDeviceJs.deviceJs.Fridge.rapidFridge = rapidFridgeOnOff;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Accepts only "1", "2" or "3". For example, "9" or "5" leaves filterState as it was. A null
	 * argument throws inside the try and is only printed.
	 */
	public void setDeviceFridgeFilterState(String filterState) {
		try {
			if (filterState.equals(ID_1_FILTER_GOOD)
					|| filterState.equals(ID_2_FILTER_ORDER)
					|| filterState.equals(ID_3_FILTER_REPLACE)) {
				refDeviceJs.deviceJs.Fridge.filterState = filterState;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * prepareMember must run before the message is sent, so observers never see the new object
	 * with null members.
	 */
	public void setDeviceJs(DeviceJs deviceJs) {
		this.deviceJs = deviceJs;
		prepareMember();
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * first calls getInstance. That thread needs a Looper.
	 */
	public final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// notifyObservers does nothing unless setChanged was called first.
			setChanged();
			notifyObservers();
		}
	};

}
