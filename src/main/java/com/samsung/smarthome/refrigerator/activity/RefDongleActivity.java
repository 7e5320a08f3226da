/*
 * Shows and controls a refrigerator's state on one screen: fridge and freezer set temperatures
 * with their units, the two rapid-cooling toggles, the cooling mode and the water filter status.
 * Pushed notifications arrive in onNotiHandle and are merged into the shared refDeviceJs model by
 * handleNotiData. Re-setting that model calls update, which redraws every widget through updateUI.
 * Tapping a rapid toggle sends a request through FridgeRapidController and shows a progress dialog
 * that the next notification closes. The screen observes the model only between onResume and
 * onPause, and onCreate runs initViews before initListeners because the listeners attach to the
 * views it finds.
 */
package com.samsung.smarthome.refrigerator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.samsung.common.logs.DeviceControlEnum;
import com.samsung.common.logs.DeviceEnum;
import com.samsung.common.logs.LogManager;
import com.samsung.component.CustomTextView;
import com.samsung.smarthome.refrigerator.CustomerServiceActivity;
import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.notification.SHPNotificationReceiver;
import com.samsung.smarthome.refrigerator.singleton.devices.RefDeviceJs;
import com.sec.smarthome.framework.common.UtilForJson;
import com.sec.smarthome.framework.notification.receiver.NotificationListener;
import com.sec.smarthome.framework.protocol.device.DeviceJs;
import com.sec.smarthome.framework.protocol.device.function.FridgeJs;
import com.sec.smarthome.framework.protocol.device.function.TemperatureJs;
import com.sec.smarthome.framework.protocol.foundation.attributetype.OnType;
import com.sec.smarthome.framework.protocol.foundation.attributetype.TemperatureUnitType;
import com.sec.smarthome.framework.protocol.foundation.subnoti.EventJs;
import com.sec.smarthome.framework.protocol.foundation.subnoti.NotificationJs;
import com.sec.smarthome.framework.ra.NetworkTraversal;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.FridgeRapidController;

public class RefDongleActivity extends BaseFragmentActivity implements
		Observer, NotificationListener {

	private final String TAG = "### " + RefDongleActivity.class.getSimpleName();

	/**
	 * Static so that the click handlers and FridgeRapidController calls can reach it; onCreate
	 * sets it and onDestroy clears it only while it still refers to this instance, so a newer
	 * instance's value is kept.
	 */
	public static Context mContext = null;

	/**
	 * Mode names compared with the last entry of the device's mode list in updateUIOfCoolSelector;
	 * a mode matching none of them leaves the selector's text and icon as they were.
	 */
	private final String CV_FREEZER = "CV_FREEZER";
	private final String CV_SOFT_FREEZER = "CV_SOFT_FREEZER";
	private final String CV_CHILL = "CV_CHILL";
	private final String CV_COOL = "CV_COOL";
	private final String CV_FERMENT = "CV_FERMENT";
	private final String CV_KIMCHI_WARM = "CV_KIMCHI_WARM";
	private final String CV_KIMCHI_NORMAL = "CV_KIMCHI_NORMAL";
	private final String CV_KIMCHI_COLD = "CV_KIMCHI_COLD";

	private RelativeLayout mBackButton;
	private CustomTextView txtFridge_temp = null;
	private ImageView imgFridgeTempUnit = null;
	private LinearLayout powerFridge = null;
	private CustomTextView txtFreezer_temp = null;
	private ImageView imgFreezerTempUnit = null;
	private LinearLayout powerFreeze = null;
	private CustomTextView txtCoolSelector = null;
	private ImageView imgCoolSelectStatus = null;
	private CustomTextView txtWaterFilterMsg = null;
	private ImageView imgFilterStatus = null;
	private FrameLayout mMenuContainer = null;
	private PopupMenu popup = null;

	/**
	 * Merges every event of a notification into refDeviceJs. Temperatures go by id to the freezer
	 * or fridge setter, non-null fridge fields overwrite the stored ones, and mode names are
	 * appended. Null events and temperatures lacking an id or desired value are skipped, so a
	 * partial event changes only what it carries.
	 */
	private void handleNotiData(NotificationJs notification) {
		Log.d(TAG, RefDongleActivity.class.getSimpleName() + " : handleNotiData");
		System.out.println(UtilForJson.obj2Json(notification));

		if (notification == null || notification.Events == null) {
			return;
		}
		ArrayList<EventJs> events = notification.Events;
		for (int i = 0; i < events.size(); i++) {
			EventJs event = events.get(i);
			if (event == null) {
				continue;
			}
			if (event.Temperatures != null) {
				ArrayList<TemperatureJs> temperatureList = event.Temperatures;

				for (int k = 0; k < temperatureList.size(); k++) {
					TemperatureJs temperature = temperatureList.get(k);
					if (temperature == null || temperature.id == null || temperature.desired == null) {
						continue;
					}
					float desired = temperature.desired;
					TemperatureUnitType unit = temperature.unit;
					// A temperature whose id matches neither the freezer nor the fridge id is
					// dropped.
					if (temperature.id.equals(refDeviceJs.ID_0_FREEZER)) {
						refDeviceJs.setDeviceFreezerTemperatureAndUnit(desired,
								unit);
					} else if (temperature.id.equals(refDeviceJs.ID_1_FRIDGE)) {
						refDeviceJs.setDeviceFridgeTemperatureAndUnit(desired,
								unit);
					}
				}
			}
			if (event.Fridge != null) {
				if (event.Fridge.rapidFridge != null) {
					refDeviceJs.setDeviceFridgeRapidFridge(event.Fridge.rapidFridge);
				}
				if (event.Fridge.rapidFreezing != null) {
					refDeviceJs.setDeviceFridgeRapidFreezing(event.Fridge.rapidFreezing);
				}
				if (event.Fridge.filterState != null) {
					refDeviceJs.setDeviceFridgeFilterState(event.Fridge.filterState);
				}
			}

			if (event.Mode != null && event.Mode.modes != null) {
				// A device state without a mode list starts one.
				if (refDeviceJs.getDeviceJs().Mode.modes == null) {
					refDeviceJs.getDeviceJs().Mode.modes = new ArrayList<String>();
				}
				// Modes are appended, never replaced, and updateUI reads only the last entry, so
				// the newest reported mode wins: a stored list of CV_COOL plus an event carrying
				// CV_CHILL becomes CV_COOL, CV_CHILL and the screen shows chill.
				for (int k = 0; k < event.Mode.modes.size(); k++) {
					refDeviceJs
							.getDeviceJs().Mode.modes.add(event.Mode.modes.get(k));
				}

			}
		}

		// set the device again so that observers are notified
		refDeviceJs.setDeviceJs(refDeviceJs.getDeviceJs());

	}

	/**
	 * Needs initViews to have run first, since every listener is attached to a field that
	 * initViews fills.
	 */
	private void initListeners() {
		Log.d(TAG, RefDongleActivity.class.getSimpleName() + " : initListeners");

		mMenuContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.show();
			}
		});
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.menu_setting) {// 설정
					Intent settingsIntent = new Intent(RefDongleActivity.this,
							Aw3Settings.class);
					startActivity(settingsIntent);
				} else if (item.getItemId() == R.id.menu_customerservice) {
					Intent customerServiceIntent = new Intent(RefDongleActivity.this,
							CustomerServiceActivity.class);
					startActivity(customerServiceIntent);
				}
				// Returning false reports the item as not consumed; the chosen activity has
				// already been started by then.
				return false;
			}
		});

		powerFreeze.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle flips the state currently stored in the model. If rapidFreezing is
				// neither On nor Off, no request goes out, nothing is logged and no dialog
				// appears.
				boolean requestSent = false;
				if (refDeviceJs.getDeviceJs().Fridge.rapidFreezing == OnType.On) {
					requestSent = FridgeRapidController.getInstance()
							.setRapidFreezing(mContext, OnType.Off);
					// Log failures are caught so that a failed log write cannot end the click
					// handler; the request has already been sent at this point.
					try {
						Log.d(TAG, RefDongleActivity.class
								.getSimpleName()
								+ "LogManager.saveLog : RapidFreezerOff");

						LogManager.saveLog(
								mContext,
								refDeviceJs.getDeviceJs().uuid,
								DeviceEnum.Refrigerator,
								DeviceControlEnum.RapidFreezerOff);
					} catch (Exception e) {
						Log.d(TAG, RefDongleActivity.class
								.getSimpleName()
								+ "LogManager.saveLog : RapidFreezerOff_ERR");
					}

				} else if (refDeviceJs.getDeviceJs().Fridge.rapidFreezing == OnType.Off) {
					requestSent = FridgeRapidController.getInstance()
							.setRapidFreezing(mContext, OnType.On);
					try {
						Log.d(TAG, RefDongleActivity.class
								.getSimpleName()
								+ "LogManager.saveLog : RapidFreezerOn");
						LogManager.saveLog(
								mContext,
								refDeviceJs.getDeviceJs().uuid,
								DeviceEnum.Refrigerator,
								DeviceControlEnum.RapidFreezerOn);
					} catch (Exception e) {
						Log.d(TAG, RefDongleActivity.class
								.getSimpleName()
								+ "LogManager.saveLog : RapidFreezerOn_ERR");
					}
				}
				// The dialog appears only when the controller reports the request as sent;
				// onNotiHandle closes it when the device next reports.
				if (requestSent == true)
					showDVMProgressDialog(0);
			}
		});
		powerFridge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same flow as the freezer toggle, applied to rapidFridge with setRapidFridge.
				boolean requestSent = false;
				if (refDeviceJs.getDeviceJs().Fridge.rapidFridge == OnType.On) {
					requestSent = FridgeRapidController.getInstance().setRapidFridge(
							mContext, OnType.Off);
					try {
						Log.d(TAG, RefDongleActivity.class
								.getSimpleName()
								+ "LogManager.saveLog : rapidFridgeOff");
						LogManager.saveLog(
								mContext,
								refDeviceJs.getDeviceJs().uuid,
								DeviceEnum.Refrigerator,
								DeviceControlEnum.RapidFridgeOff);
					} catch (Exception e) {
						Log.d(TAG, RefDongleActivity.class
								.getSimpleName()
								+ "LogManager.saveLog : rapidFridgeOff_ERR");
					}
				} else if (refDeviceJs.getDeviceJs().Fridge.rapidFridge == OnType.Off) {
					requestSent = FridgeRapidController.getInstance().setRapidFridge(
							mContext, OnType.On);
					try {

						Log.d(TAG, RefDongleActivity.class
								.getSimpleName()
								+ "LogManager.saveLog : rapidFridgeOn");

						LogManager.saveLog(
								mContext,
								refDeviceJs.getDeviceJs().uuid,
								DeviceEnum.Refrigerator,
								DeviceControlEnum.RapidFridgeOn);
					} catch (Exception e) {
						Log.d(TAG, RefDongleActivity.class
								.getSimpleName()
								+ "LogManager.saveLog : rapidFridgeOn_ERR");
					}
				}
				if (requestSent == true)
					showDVMProgressDialog(0);
			}
		});
	}

	private void initViews() {
		Log.d(TAG, RefDongleActivity.class.getSimpleName() + " : initViews");

		mMenuContainer = (FrameLayout) findViewById(R.id.menuContainer);

		// The popup is anchored to the menu container and opens either from a tap on it or from
		// the hardware menu key through onKeyUp.
		popup = new PopupMenu(mContext, findViewById(R.id.menuContainer));
		popup.getMenuInflater().inflate(R.menu.option_menu, popup.getMenu());
		txtFridge_temp = (CustomTextView) findViewById(R.id.fridge_temp);
		imgFridgeTempUnit = (ImageView) findViewById(R.id.fridge_imageView_cel_fah);
		txtFreezer_temp = (CustomTextView) findViewById(R.id.freezer_temp);
		imgFreezerTempUnit = (ImageView) findViewById(R.id.freezer_imageView_cel_fah);
		mBackButton = (RelativeLayout) findViewById(R.id.header_back_btn);

		txtCoolSelector = (CustomTextView) findViewById(R.id.cool_selector);
		imgCoolSelectStatus = (ImageView) findViewById(R.id.coolselect_status_img);

		powerFreeze = (LinearLayout) findViewById(R.id.power_freeze);
		powerFridge = (LinearLayout) findViewById(R.id.power_fridge);

		imgFilterStatus = (ImageView) findViewById(R.id.filter_status_img);
		txtWaterFilterMsg = (CustomTextView) findViewById(R.id.filter_status_str);
	}

	/**
	 * Gathers the model's values into locals with defaults, then hands them to the four
	 * per-section painters. A missing fridge temperature therefore shows "-100" with the
	 * Fahrenheit icon, and a missing rapid flag shows the toggle as off.
	 */
	private void updateUI(RefDeviceJs refDevice) {
		Log.d(TAG, RefDongleActivity.class.getSimpleName() + " : updateUI");
		if (refDevice == null) {
			return;
		}
		DeviceJs device = refDevice.getDeviceJs();
		if (device == null) {
			return;
		}
		float temp_fridge = -100;
		TemperatureUnitType unit_fridge = TemperatureUnitType.Fahrenheit;
		OnType rapidFridge = OnType.Off;

		float temp_freezer = -100;
		TemperatureUnitType unit_freezer = TemperatureUnitType.Fahrenheit;
		OnType rapidFreezing = OnType.Off;

		List<TemperatureJs> temperatureList = device.TemperatureList;

		if (temperatureList != null) {
			for (int i = 0; i < temperatureList.size(); i++) {
				TemperatureJs temperature = temperatureList.get(i);
				if (temperature == null || temperature.id == null || temperature.desired == null) {
					continue;
				}

				// If the same id appears more than once, the later entry overwrites the earlier
				// one.
				if (temperature.id.equals(refDevice.ID_1_FRIDGE)) {
					temp_fridge = temperature.desired;
					unit_fridge = temperature.unit;
				} else if (temperature.id.equals(refDevice.ID_0_FREEZER)) {
					temp_freezer = temperature.desired;
					unit_freezer = temperature.unit;
				}
			}
		}

		// An empty filter state makes updateUIOfFilter return without touching the filter widgets.
		String filterState = "";
		FridgeJs fridge = device.Fridge;
		if (fridge != null) {
			if (fridge.rapidFridge != null) {
				rapidFridge = fridge.rapidFridge;
			}
			if (fridge.rapidFreezing != null) {
				rapidFreezing = fridge.rapidFreezing;
			}
			if (fridge.filterState != null) {
				filterState = fridge.filterState;
			}
		}

		// the last mode in the list is used
		String mode = "";
		if (device.Mode.modes != null) {
			// Only the final iteration's value survives; an empty list leaves mode as "", which
			// updateUIOfCoolSelector ignores.
			for (int i = 0; i < device.Mode.modes.size(); i++) {

				mode = device.Mode.modes.get(i);
			}
		}

		updateUIOfFridge(temp_fridge, unit_fridge, rapidFridge);
		updateUIOfFreezer(temp_freezer, unit_freezer, rapidFreezing);
		updateUIOfCoolSelector(mode);
		updateUIOfFilter(filterState);
	}

	/**
	 * Maps the mode name to a label and icon; empty or unknown names leave the previous ones on
	 * screen.
	 */
	private void updateUIOfCoolSelector(final String mode) {

		if (mode == null || mode.equals("")) {
			return;
		}

		if (mode.equals(CV_FREEZER)) {
			txtCoolSelector.setTextTo(R.string.REFM02_cool_select_freezer);
			imgCoolSelectStatus.setImageResource(R.drawable.ref_icon_cool_freeze);
		} else if (mode.equals(CV_SOFT_FREEZER)) {
			txtCoolSelector.setTextTo(R.string.REFM02_cool_select_softfreezer);
			imgCoolSelectStatus.setImageResource(R.drawable.ref_icon_cool_softfreeze);
		} else if (mode.equals(CV_CHILL)) {
			txtCoolSelector.setTextTo(R.string.REFM02_cool_select_chill);
			imgCoolSelectStatus.setImageResource(R.drawable.ref_icon_cool_chill);
		} else if (mode.equals(CV_COOL)) {
			txtCoolSelector.setTextTo(R.string.REFM02_cool_select_cool);
			imgCoolSelectStatus.setImageResource(R.drawable.ref_icon_cool_cool);
		} else if (mode.equals(CV_FERMENT)) {
			// The four fermentation and kimchi modes set literal text instead of a string resource
			// and all share the cool icon.
			txtCoolSelector.setTextTo("숙성");
			imgCoolSelectStatus.setImageResource(R.drawable.ref_icon_cool_cool);
		} else if (mode.equals(CV_KIMCHI_WARM)) {
			txtCoolSelector.setTextTo("김치약");
			imgCoolSelectStatus.setImageResource(R.drawable.ref_icon_cool_cool);
		} else if (mode.equals(CV_KIMCHI_NORMAL)) {
			txtCoolSelector.setTextTo("김치중");
			imgCoolSelectStatus.setImageResource(R.drawable.ref_icon_cool_cool);
		} else if (mode.equals(CV_KIMCHI_COLD)) {
			txtCoolSelector.setTextTo("김치강");
			imgCoolSelectStatus.setImageResource(R.drawable.ref_icon_cool_cool);
		}
	}

	/**
	 * Compares against the filter constants on refDeviceJs; a value matching none of the three
	 * leaves the filter text and icon unchanged.
	 */
	private void updateUIOfFilter(final String filter) {

		if (filter == null || filter.equals("")) {
			return;
		}

		if (filter.equals(refDeviceJs.ID_1_FILTER_GOOD)) {
			txtWaterFilterMsg.setTextTo(R.string.REFM02_waterFilter_status1);
			imgFilterStatus.setImageResource(R.drawable.ref_ic_water_filter_blue);
		} else if (filter.equals(refDeviceJs.ID_2_FILTER_ORDER)) {
			txtWaterFilterMsg.setTextTo(R.string.REFM02_waterFilter_status2);
			imgFilterStatus.setImageResource(R.drawable.ref_ic_water_filter_orange);
		} else if (filter.equals(refDeviceJs.ID_3_FILTER_REPLACE)) {
			txtWaterFilterMsg.setTextTo(R.string.REFM02_waterFilter_status3);
			imgFilterStatus.setImageResource(R.drawable.ref_ic_water_filter_red);
		}
	}

	private void updateUIOfFreezer(final float temp,
			final TemperatureUnitType unit, final OnType power) {
		// The cast truncates toward zero, so -18.7 shows "-18" and 37.9 shows "37".
		txtFreezer_temp.setText(String.valueOf((int) temp));

		// A null or any other unit leaves the previous unit icon in place.
		if (unit != null && unit == TemperatureUnitType.Fahrenheit) {
			imgFreezerTempUnit.setImageResource(R.drawable.icon_freezer_temp_f);
		} else if (unit != null && unit == TemperatureUnitType.Celsius) {
			imgFreezerTempUnit.setImageResource(R.drawable.icon_freezer_temp_c);
		}
		// power is never null here because updateUI defaults it to Off; setSelected drives the
		// toggle's selected look.
		if (power.equals(OnType.On)) {
			powerFreeze.setSelected(true);
		} else if (power.equals(OnType.Off)) {
			powerFreeze.setSelected(false);
		}
	}

	private void updateUIOfFridge(final float temp,
			final TemperatureUnitType unit, final OnType power) {
		txtFridge_temp.setText(String.valueOf((int) temp));
		// Unlike the freezer, there is no null test, but == on a null unit simply matches neither
		// branch, leaving the icon unchanged.
		if (unit == TemperatureUnitType.Fahrenheit) {
			imgFridgeTempUnit.setImageResource(R.drawable.icon_fridge_temp_f);
		} else if (unit == TemperatureUnitType.Celsius) {
			imgFridgeTempUnit.setImageResource(R.drawable.icon_fridge_temp_c);
		}
		if (power.equals(OnType.On)) {
			powerFridge.setSelected(true);
		} else if (power.equals(OnType.Off)) {
			powerFridge.setSelected(false);
		}
	}

	@Override
	public void onBackPressed() {
		// Starts the lock service in the com.samsung.smarthome package with isWentBackground set
		// before leaving the screen. If startService throws, super.onBackPressed is skipped and
		// the screen stays.
		try {
			Intent lockIntent = new Intent("com.samsung.smarthome.Lock");
			lockIntent.setPackage("com.samsung.smarthome");
			lockIntent.putExtra("isWentBackground", true);
			startService(lockIntent);
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, RefDongleActivity.class.getSimpleName() + " : onCreate");
		setContentView(R.layout.ref_dongle_layout);
		mContext = this;
		try {
			// finish only schedules the close, so initViews and initListeners below still run for
			// this instance.
			if (getIntent().getBooleanExtra("ExitApp", false)) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		initViews();
		initListeners();

	}

	@Override
	public void onDestroy() {
		// Passes null to NetworkTraversal's callback handler setter when the screen is destroyed.
		NetworkTraversal.getInstance().setScsUserCallbackHandler(null);
		// Releases the static context when it still points here.
		if (mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// Sound effects are switched off around performClick so the key press opens the popup
			// without the click sound, then switched back on.
			mMenuContainer.setSoundEffectsEnabled(false);
			mMenuContainer.performClick();
			mMenuContainer.setSoundEffectsEnabled(true);
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onNotiHandle(String notiHost, String subscriptionId, Object notiData) {
		Log.d(TAG, "LEDFridgeControlActivity : onNotiHandle");

		// Closes the progress dialog on every notification, even one without data, before any
		// merging.
		closeDVMProgressDialog();
		if (notiData != null) {
			try {
				// A payload that is not a NotificationJs throws a ClassCastException here, which
				// is caught and printed.
				handleNotiData((NotificationJs) notiData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, RefDongleActivity.class.getSimpleName() + " : onPause");
		try {
			// Stops model updates while the screen is hidden; onResume registers again.
			refDeviceJs.deleteObserver(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, RefDongleActivity.class.getSimpleName() + " : onResume");

		try {
			// Registers this screen as the receiver's listener each time it comes to the front.
			SHPNotificationReceiver.setListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			refDeviceJs.addObserver(this);
			// Re-setting the current model right after registering triggers update at once, so the
			// screen shows the stored state without waiting for a notification.
			refDeviceJs.setDeviceJs(refDeviceJs.getDeviceJs());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public int presDisconnNotify(int state) {
		try {
			Intent lockIntent = new Intent("com.samsung.smarthome.Lock");
			lockIntent.setPackage("com.samsung.smarthome");
			lockIntent.putExtra("isWentBackground", true);
			startService(lockIntent);
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	@Override
	public void update(Observable observable, Object data) {
		Log.d(TAG, RefDongleActivity.class.getSimpleName() + " : update");

		try {
			// Stores the notifying model in refDeviceJs so later handlers use that instance; an
			// observable of another type throws here and the screen is not redrawn.
			refDeviceJs = (RefDeviceJs) observable;
			updateUI((RefDeviceJs) observable);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
