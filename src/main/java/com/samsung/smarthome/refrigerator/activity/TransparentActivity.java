/*
 * Shows a non-cancelable connection-failure alert as soon as the activity is created. On OK, it
 * sends the user to the control screen that matches the device's description, tells the lock
 * service the app went to the background, and finishes. If building the alert throws, onCreate
 * skips the dialog and does the lock-service notice and finish directly.
 */
package com.samsung.smarthome.refrigerator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.constants.Defines;
import com.samsung.smarthome.refrigerator.dialog.PopupCommonAlertDialogBuilder;
import com.samsung.smarthome.refrigerator.singleton.devices.RefDeviceJs;

import unnamed.AppSettingsHelper;

public class TransparentActivity extends BaseFragmentActivity{
	private static final String TAG = TransparentActivity.class.getSimpleName();
	 
	 private PopupCommonAlertDialogBuilder alert = null;
	 
	 public RefDeviceJs refDeviceJs = RefDeviceJs.getInstance();
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			showPopup();
		} catch (Exception e) {
			e.printStackTrace();
			
			try {
				// Same intent as the OK path: limited to the com.samsung.smarthome package, with
				// isWentBackground set.
				Intent intent = new Intent("com.samsung.smarthome.Lock");
				intent.setPackage("com.samsung.smarthome");
				intent.putExtra("isWentBackground", true);
				startService(intent);
				finish();
			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println(ex.toString());
			}
		}
		
	}
	private void showPopup() {
		System.out.println("ksum1");
		// The null check builds at most one alert at a time; the OK handler sets it back to null
		// after dismissing.
		if (alert == null) {
			alert = new PopupCommonAlertDialogBuilder(this);
			alert.setOkButtonText(R.string.REFM02_common_ok_button);
			alert.setCancelable(false);
			alert.setTitle(R.string.REFM02_failedtoconnecttitle);
			alert.setMessage(R.string.REFM02_failedtoconnect);
			alert.show();
			alert.setCancelButtonVisibility(View.GONE);
			alert.setOnOkClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alert.dismiss();
					alert = null;
					isDialogShowing = false;
					
					// Return to the control screen matching the device type
					if (refDeviceJs.getDeviceJs().description.equals(Defines.TIZEN_LED)) {
						AppSettingsHelper.exitAppTo(TransparentActivity.this, LEDFridgeControlActivity.class);
					} else if (refDeviceJs.getDeviceJs().description.equals(Defines.TIZEN_LCD)) {
						AppSettingsHelper.exitAppTo(TransparentActivity.this, TizenLCDActivity.class);
					} else {
						AppSettingsHelper.exitAppTo(TransparentActivity.this, Aw3FrigeMainActivity.class);
					}
					
					try {
						Intent intent = new Intent("com.samsung.smarthome.Lock");
						intent.setPackage("com.samsung.smarthome");
						intent.putExtra("isWentBackground", true);
						startService(intent);
						finish();
					} catch (Exception ex) {
						ex.printStackTrace();
						System.out.println(ex.toString());
					}
				}
			});
		}
	}
}
