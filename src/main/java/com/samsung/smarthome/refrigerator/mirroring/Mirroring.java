/*
 * Starts and stops Wi-Fi display mirroring through the DisplayManager held by the
 * P2PConnectionManager singleton, fetching it again on each call. Enabling first records the
 * target device through PhoneRelevancy. It then builds a JSON settings string and connects to the
 * address and port in Defines. If the standard call is missing, it falls back to a vendor method
 * found by reflection. Disabling disconnects before it disables, and both methods catch and print
 * every exception, so callers get no error signal.
 */
package com.samsung.smarthome.refrigerator.mirroring;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.util.Log;

import com.samsung.smarthome.refrigerator.constants.Defines;
import com.samsung.smarthome.refrigerator.singleton.P2PConnectionManager;
import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;

import org.json.JSONObject;

import java.lang.reflect.Method;

@SuppressWarnings("deprecation")
public class Mirroring {
	private static final String TAG ="DDD "+ Mirroring.class.getSimpleName();
	private final IntentFilter intentFilter = new IntentFilter();
	private DisplayManager mDisplayManager; 
	private boolean pref_phone_mirroring;
	private SharedPreferences mySharedPreferences;

	/**
	 * Called when user requests to disconnect the connected wifidisplay
	 */ 
	public void disableWifiDisplay(){
		Log.d(TAG, "WiFiDirectActivity : disable wifi display");
		try{
			mDisplayManager = P2PConnectionManager.getInstance().displayManager;
			mDisplayManager.disconnectWifiDisplay();
			mDisplayManager.disableWifiDisplay();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Called when user requests to connect to wifidisplay
	 */
	public void enableWifiDisplay(){
		Log.d(TAG, "K1K1 8. enableWifiDisplay");

		JSONObject settings = null;

		try {
			// Save the device info
			PhoneRelevancy.getInstance().setMirroringDeviceInfo(Defines.deviceUid,Defines.devicePeerId,Defines.deviceGroupId,Defines.deviceValue);

			// Create the extra parameters
			int width = 720;
			int height = 480;
			int fps = 60;
			boolean useAudio = true;
			int qosLevelFlags = 15;
			
			// width 
			settings = new JSONObject();
			settings.put("width", width);
	
			// height
			settings.put("height", height);
			
			// fps 
			settings.put("fps", fps);
			
			settings.put("", false);
			
			// Enable audio
			settings.put("use_audio", useAudio);
			
			settings.put("", true);
			
			// Qos level
			settings.put("qoslevel", qosLevelFlags);

			settings.put("", false);

			
			Log.d(TAG, "WiFiDirectActivity : ip is " + Defines.P2P_IP);
			Log.d(TAG, "WiFiDirectActivity : port is " + Defines.P2P_PORT);
					
			mDisplayManager = P2PConnectionManager.getInstance().displayManager;

			// The same mode value 5 is written again as a literal in the reflective fallback, so
			// both places must be changed together.
			int mode = 5; 
			
			// Connect to wifidisplay
			mDisplayManager.enableWifiDisplay(Defines.P2P_IP, Defines.P2P_PORT, mode, settings.toString());
			
		}
		catch(NoSuchMethodError noMethod){
			// Fall back to the Samsung-specific method, looked up by reflection
			try {
				// This is reached when the runtime DisplayManager lacks this enableWifiDisplay
				// signature. By then settings and mDisplayManager are already set, so the same
				// four arguments go to semEnableWifiDisplay. getMethod only finds it if the
				// parameter types match exactly.
				Method enableWifiDisplayMethod = mDisplayManager.getClass().getMethod(
						"semEnableWifiDisplay", new Class[] { String.class, String.class, int.class, String.class });
				enableWifiDisplayMethod.invoke(mDisplayManager, Defines.P2P_IP, Defines.P2P_PORT, 5, settings.toString());
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
