/*
 * Receives data in one or more broadcasts, appending each "data" extra to an instance buffer until
 * a broadcast marks end of stream, then processes the whole message and clears the buffer. A
 * non-notification message stores a device built from a fixed JSON document into the RefDeviceJs
 * singleton and opens the fridge control screen. A notification message is parsed from the buffer
 * and handed to SHPNotificationReceiver.onUpdateDB.
 */
package com.samsung.smarthome.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.smarthome.refrigerator.activity.LEDFridgeControlActivity;
import com.samsung.smarthome.refrigerator.constants.Defines;
import com.samsung.smarthome.refrigerator.notification.SHPNotificationReceiver;
import com.samsung.smarthome.refrigerator.singleton.devices.RefDeviceJs;
import com.sec.smarthome.framework.common.UtilForJson;
import com.sec.smarthome.framework.protocol.device.DevicesJs;
import com.sec.smarthome.framework.protocol.foundation.subnoti.NotificationJs;

public class SmartToolReceiver extends BroadcastReceiver {

  private RefDeviceJs refDeviceJs = RefDeviceJs.getInstance();

  /**
   * Shared across calls, so chunking works only while the same receiver instance gets every chunk
   * of a message.
   */
  private StringBuilder stringBuilder = new StringBuilder();

  private void startFridgeControlActivity(Context context) {
    try {
      Defines.isFromLauncher = true;

      Intent i = new Intent(context, LEDFridgeControlActivity.class);
      i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // NEW_TASK is required to start an activity from a receiver's non-activity context, and
      // CLEAR_TOP closes activities above an existing instance instead of stacking another. Any
      // failure is logged and swallowed.
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      i.putExtra("islauncher", true);
      context.startActivity(i);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {

    boolean isNoti = intent.getBooleanExtra("isnoti", false);
    // Missing flags default to a plain message and end of stream, so a single broadcast with only
    // "data" is processed at once; a missing "data" extra appends the text "null".
    boolean isEndOfStream = intent.getBooleanExtra("isEndOfStream", true);

    if (isEndOfStream) {
      stringBuilder.append(intent.getStringExtra("data"));
      String data = stringBuilder.toString().replaceAll("", "\"");

      if (!isNoti) {
        System.out.println("onreccived called :: " + data);

        String fixedDevicesJson = "{\"Devices\":[{\"Alarms\":[{\"alarmType\":\"Device\",\"code\":\"Fridge_Normal_Temp\",\"id\":\"0\",\"triggeredTime\":\"2000-01-01T00:07:24\"},{\"alarmType\":\"Device\",\"code\":\"Freeze_Normal_Temp\",\"id\":\"1\",\"triggeredTime\":\"2000-01-01T00:07:24\"}],\"ConfigurationLink\":{\"href\":\"/devices/0/configuration\"},\"Doors\":[{\"id\":\"0\",\"name\":\"Freezer\",\"openState\":\"Close\"},{\"id\":\"1\",\"name\":\"Fridge\",\"openState\":\"Close\"},{\"id\":\"2\",\"name\":\"CVRoom\",\"openState\":\"Close\"}],\"Fridge\":{\"rapidFreezing\":\"On\"},\"InformationLink\":{\"href\":\"/devices/0/information\"},\"Temperatures\":[{\"current\":-23.0,\"desired\":-23.0,\"id\":\"0\",\"maximum\":-17,\"minimum\":-23,\"name\":\"Freezer\",\"unit\":\"Celsius\"},{\"current\":5.0,\"desired\":5.0,\"id\":\"1\",\"maximum\":5,\"minimum\":0,\"name\":\"Fridge\",\"unit\":\"Celsius\"}],\"connected\":true,\"description\":\"15K_REF_LED_T9000\",\"id\":\"0\",\"name\":\"Refrigerator\",\"resources\":[\"Configuration\",\"Information\",\"Operation\",\"Temperatures\",\"Doors\",\"Fridge\",\"Mode\",\"Alarms\"],\"type\":\"Refrigerator\",\"uuid\":\"54880E40-2A8D-0000-0000-000000000000\"}]}";
        // The incoming data is not parsed here; the device stored is always index 0 of the fixed
        // document.
        DevicesJs devices = (DevicesJs) UtilForJson.Json2Obj(fixedDevicesJson, DevicesJs.class);
        refDeviceJs.setDeviceJs(devices.devices.get(Defines.INDEX_0));

        startFridgeControlActivity(context);
        stringBuilder.setLength(0);
      } else {
        NotificationJs notification = (NotificationJs) UtilForJson.Json2Obj(data, NotificationJs.class);
        new SHPNotificationReceiver().onUpdateDB(null, null, notification);

        stringBuilder.setLength(0);
      }
    } else {
      stringBuilder.append(intent.getStringExtra("data"));
    }
  }
}
