/*
 * Sends rapid-freezing and rapid-fridge switch changes for the refrigerator held by RefDeviceJs.
 * Each setter compares the requested OnType with the device's cached Fridge state. Only when they
 * differ does it put a FridgeJs carrying that field to the device id, through a new
 * DeviceProviderJs. The Handler given to setHandler is static and shared by every request, so it
 * must be set before a setter runs for replies to reach it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.samsung.common.debug.DebugLog;
import com.samsung.smarthome.refrigerator.singleton.devices.RefDeviceJs;
import com.sec.smarthome.framework.common.UtilForJson;
import com.sec.smarthome.framework.protocol.device.function.FridgeJs;
import com.sec.smarthome.framework.protocol.foundation.attributetype.OnType;
import com.sec.smarthome.framework.service.device.DeviceProviderJs;

public class FridgeRapidController {

	public static Handler handler = null;

	private DeviceProviderJs deviceProvider;

	private static FridgeRapidController instance;

	private RefDeviceJs refDevice;

	private static final String TAG = FridgeRapidController.class
			.getSimpleName();

	private FridgeRapidController() {

	}

	public static FridgeRapidController getInstance() {
		if (instance == null) {
			instance = new FridgeRapidController();
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		FridgeRapidController.handler = handler;
	}

	public boolean setRapidFreezing(Context context, OnType onType) {
		FridgeJs json;

		boolean isChanged = false;

		DebugLog.debugMessage(TAG, "setPower");

		refDevice = RefDeviceJs.getInstance();

		json = new FridgeJs();

		if (refDevice.getDeviceJs().Fridge.rapidFreezing != onType) { // change
			json.rapidFreezing = onType;
			isChanged = true;
		}

		// A false return means nothing was sent, because the cached state already matched the
		// request.
		if (isChanged) {
			// A provider is built per request from the current static handler, so a handler set
			// later only affects later requests.
			deviceProvider = new DeviceProviderJs(context, handler);
			deviceProvider.putDeviceFridgeById(refDevice.getDeviceJs().id,
					json);

			DebugLog.debugMessage(TAG, UtilForJson.obj2Json(json));
		}

		return isChanged;
	}

	public boolean setRapidFridge(Context context, OnType onType) {
		FridgeJs json;

		boolean isChanged = false;

		DebugLog.debugMessage(TAG, "setPower");

		refDevice = RefDeviceJs.getInstance();
		json = new FridgeJs();

		if (refDevice.getDeviceJs().Fridge.rapidFridge != onType) { // change
			json.rapidFridge = onType;
			isChanged = true;
		}

		if (isChanged) {
			deviceProvider = new DeviceProviderJs(context, handler);
			deviceProvider.putDeviceFridgeById(refDevice.getDeviceJs().id,
					json);

			DebugLog.debugMessage(TAG, UtilForJson.obj2Json(json));
		}
		return isChanged;
	}
}
