/*
 * Reacts to a broadcast carrying a device list in the "devices" extra by checking whether the
 * stored mirroring and kitchen-phone UUIDs still appear in it. A UUID that is absent triggers the
 * matching teardown, and a missing or empty list tears down both. State lives in the
 * PhoneRelevancy singleton, which onReceive initializes with the context before any other access.
 */
package com.samsung.smarthome.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.common.debug.DebugLog;
import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;
import com.sec.smarthome.framework.common.SgwConfig;
import com.sec.smarthome.framework.common.network.NetworkConnInfo;

public class SmartHomeDeviceListReceiver extends BroadcastReceiver {
	private String TAG = SmartHomeDeviceListReceiver.class.getSimpleName();
	
	private void disconnectKitchenPhone() {
		DebugLog.debugMessage(TAG, "disconnectKitchenPhone()");
		// With no listener registered, nothing is notified.
		if (PhoneRelevancy.getInstance().getKitchenPhoneListener() != null) {
			PhoneRelevancy.getInstance().getKitchenPhoneListener().onNoDeviceExisting();
		}
	}

  private void disconnectMirroring() {
    DebugLog.debugMessage(TAG, "disconnectMirroring()");

    String value = PhoneRelevancy.getInstance().getMirroringValue();
    Log.i("SmartHomeDeviceListReceiver", "value==" + value);

    // Nothing happens unless a non-empty mirroring value is stored; the gateway details and bearer
    // authorization are set first so they are in place when StopMirroring and NotiMirroring run.
    if(value != null && !value.equals("")) {
      SgwConfig.setGwRADetails(PhoneRelevancy.getInstance().getMirroringPeerID(), PhoneRelevancy.getInstance().getMirroringGroupID());
      NetworkConnInfo.setAUTHORIZATION_VALUE("Bearer "+PhoneRelevancy.getInstance().getMirroringValue());

      PhoneRelevancy.getInstance().StopMirroring();
      PhoneRelevancy.getInstance().NotiMirroring();
    }
  }

	@Override
	public void onReceive(Context context, Intent intent) {
		String hus2Response = intent.getStringExtra("devices");
    Log.i("SmartHomeDeviceListReceiver", "devices==" + hus2Response);
		PhoneRelevancy.getInstance(context, false);
		if(hus2Response != null && !hus2Response.equals("")) {
      String mirroringUUID = PhoneRelevancy.getInstance().getMirroringUID();
      String kitchenPhoneUUID = PhoneRelevancy.getInstance().getKitchenPhoneUuid();
      Log.i("SmartHomeDeviceListReceiver", "mirroring uuid==" + mirroringUUID);
      Log.i("SmartHomeDeviceListReceiver", "kitchenUuid uuid==" + kitchenPhoneUUID);

      if (mirroringUUID != null) {
        // Matching is a case-insensitive substring test on the raw string, so UUID "ab12" is kept
        // when the list contains "...AB12..."; a null UUID skips the check entirely.
        if(!(hus2Response.toLowerCase().contains(mirroringUUID.toLowerCase()))) {
          disconnectMirroring();
        } else {
          Log.i("SmartHomeDeviceListReceiver", "keep mirroring");
        }
      }

      if (kitchenPhoneUUID != null) {
        if(!(hus2Response.toLowerCase().contains(kitchenPhoneUUID.toLowerCase()))) {
          disconnectKitchenPhone();
        } else {
          Log.i("SmartHomeDeviceListReceiver", "keep kitchenPhone");
        }
      }
    } else {
      disconnectMirroring();
      disconnectKitchenPhone();
    }
	}
}
