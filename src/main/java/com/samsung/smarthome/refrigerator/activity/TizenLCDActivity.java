/*
 * Shows a refrigerator's fridge and freezer set temperatures, their units, the rapid fridge and
 * rapid freezing toggles, the cool-select mode and the water-filter state, and lets the user flip
 * either rapid toggle. Device state reaches the screen two ways. While resumed, the activity
 * observes refDeviceJs, and each change arrives in update and is drawn by updateUI and its four
 * helpers. Pushed notifications arrive in onNotiHandle, which closes any progress dialog and
 * merges the event data into refDeviceJs through handleNotiData; that method then re-sets the
 * device so the observer path redraws. The toggle handlers read the current state from refDeviceJs
 * to choose the opposite request, and they show a progress dialog only when the request was sent.
 */
package com.samsung.smarthome.refrigerator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;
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

/**
 * Implements Observer to receive refDeviceJs changes while resumed, and NotificationListener to
 * receive pushed device events in onNotiHandle.
 */
public class TizenLCDActivity extends BaseFragmentActivity implements Observer, NotificationListener {
	private final String TAG = "### " + TizenLCDActivity.class.getSimpleName();	

	/**
	 * Cool-select mode strings matched against the device's current mode in
	 * updateUIOfCoolSelector; any other string leaves the cool-select text and icon as they were.
	 */
	private final String CV_FREEZER = "CV_FREEZER";
	private final String CV_SOFT_FREEZER = "CV_SOFT_FREEZER";
	private final String CV_CHILL = "CV_CHILL";
	private final String CV_COOL = "CV_COOL";
	
	/**
	 * Static, and set in every onCreate, so it points at the most recently created instance; that
	 * instance's onDestroy clears it. The popup and the click handlers below use it.
	 */
	public static Context mContext = null;
	
	private RelativeLayout mBackButton;
	
	private CustomTextView txtFridge_temp = null;
	private ImageView imgFridgeTempUnit = null;
	private LinearLayout powerFridge = null;

	private CustomTextView txtFreezer_temp = null;
	private ImageView imgFreezerTempUnit = null;
	private LinearLayout powerFreeze =  null;

	private CustomTextView txtCoolSelector = null;
	private ImageView imgCoolSelectStatus = null;

	private CustomTextView txtWaterFilterMsg = null;
	private ImageView imgFilterStatus = null;
	
	/**
	 * Tapping this container opens the popup below, and the Menu key simulates that tap in
	 * onKeyUp.
	 */
	private FrameLayout mMenuContainer = null;
	private PopupMenu popup = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(TAG, TizenLCDActivity.class.getSimpleName() + " : onCreate");
		setContentView(R.layout.tizen_lcd_layout);
		// Assigned before initViews because the PopupMenu there is built from mContext; reversing
		// the order would build it from null or from an earlier instance's context.
		mContext = this;
		
		try {
			// finish() only schedules closing, so when ExitApp is true the views, listeners and
			// PhoneRelevancy call below still run; a missing extra reads as false.
			if (this.getIntent().getBooleanExtra("ExitApp", false)) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		initViews();
		initListeners();

		PhoneRelevancy.getInstance().setContext(this ,true);
	}	

	private void initViews() {
		Log.d(TAG, TizenLCDActivity.class.getSimpleName() + " : initViews");
		mMenuContainer = (FrameLayout)findViewById(R.id.menuContainer);

		// Anchored to the menu container so the popup opens from it; the items handled in
		// initListeners come from option_menu.
		popup = new PopupMenu(mContext, findViewById(R.id.menuContainer));
		popup.getMenuInflater().inflate(R.menu.option_menu, popup.getMenu());

		txtFridge_temp = (CustomTextView)findViewById(R.id.fridge_temp);
		imgFridgeTempUnit = (ImageView)findViewById(R.id.fridge_imageView_cel_fah);
		txtFreezer_temp = (CustomTextView)findViewById(R.id.freezer_temp);
		imgFreezerTempUnit = (ImageView)findViewById(R.id.freezer_imageView_cel_fah);
		mBackButton = (RelativeLayout)findViewById(R.id.header_back_btn);

		txtCoolSelector = (CustomTextView)findViewById(R.id.cool_selector);
		imgCoolSelectStatus = (ImageView)findViewById(R.id.coolselect_status_img);

		powerFreeze = (LinearLayout)findViewById(R.id.power_freeze);
		powerFridge = (LinearLayout)findViewById(R.id.power_fridge);

		imgFilterStatus = (ImageView)findViewById(R.id.filter_status_img);
		txtWaterFilterMsg = (CustomTextView)findViewById(R.id.filter_status_str);
		
	}

	private void initListeners() {
		Log.d(TAG, TizenLCDActivity.class.getSimpleName() + " : initListeners");

		mMenuContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup.show();
			}
		});
		
		mBackButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		
		// Opens Settings or Customer Service, and any other item id does nothing; returning false
		// in every case tells PopupMenu the click was not consumed.
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
  
		     @Override
		     public boolean onMenuItemClick(MenuItem item) {
		    	 
		    	 if(item.getItemId() == R.id.menu_setting){
		    		 Intent settingsIntent = new Intent(TizenLCDActivity.this, Aw3Settings.class);
		 			TizenLCDActivity.this.startActivity(settingsIntent);
		    	 }else if(item.getItemId() == R.id.menu_customerservice){
		    		 Intent customerServiceIntent = new Intent(TizenLCDActivity.this, CustomerServiceActivity.class);
		 			TizenLCDActivity.this.startActivity(customerServiceIntent);
		    	 }
		    	 
		          return false;
		     }
		});
		
		// Requests the opposite of the current rapidFreezing value: On sends Off and Off sends On.
		// A null value matches neither branch, so nothing is sent and no dialog appears. The usage
		// log is written after the request, and a logging failure is caught so it cannot skip the
		// progress dialog.
		powerFreeze.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {

	    	    boolean requestSent = false;
	    	    
	    	    // Toggle rapid freezing and show progress until the device confirms
	    	    if ( refDeviceJs.getDeviceJs().Fridge.rapidFreezing == OnType.On ){
	    	    	requestSent = FridgeRapidController.getInstance().setRapidFreezing(mContext, OnType.Off);
	    	    	try {
	    				Log.d(TAG, TizenLCDActivity.class.getSimpleName() + "LogManager.saveLog : RapidFreezerOff");
	    				LogManager.saveLog(mContext, refDeviceJs.getDeviceJs().uuid, DeviceEnum.Refrigerator, DeviceControlEnum.RapidFreezerOff);
	    			} catch (Exception e) {
	    				Log.d(TAG, TizenLCDActivity.class.getSimpleName() + "LogManager.saveLog : RapidFreezerOn_ERR");
	    			}
	    	    	
	    	    } else if ( refDeviceJs.getDeviceJs().Fridge.rapidFreezing == OnType.Off ){
	    	    	requestSent = FridgeRapidController.getInstance().setRapidFreezing(mContext, OnType.On);
					try {
						Log.d(TAG, TizenLCDActivity.class.getSimpleName() + "LogManager.saveLog : RapidFreezerOn");
						LogManager.saveLog(mContext, refDeviceJs.getDeviceJs().uuid, DeviceEnum.Refrigerator, DeviceControlEnum.RapidFreezerOn);
					} catch (Exception e) {
						Log.d(TAG, TizenLCDActivity.class.getSimpleName() + "LogManager.saveLog : RapidFreezerOff_ERR");
					}
	    	    }

	    		// The dialog appears only when the controller reports the request as sent;
	    		// onNotiHandle closes it when the next notification arrives.
	    		if ( requestSent ){
	    			showDVMProgressDialog(0);
	    		}
	    	    
	        }
	    });

	
		// Same toggle pattern as powerFreeze, driven by rapidFridge and setRapidFridge instead.
		powerFridge.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {

	    	    boolean requestSent = false;
	    	    
	    	    // Toggle rapid fridge cooling and show progress until the device confirms
	    	    if ( refDeviceJs.getDeviceJs().Fridge.rapidFridge == OnType.On ){
	    	    	requestSent = FridgeRapidController.getInstance().setRapidFridge(mContext, OnType.Off);
	    	    	try {
	    				Log.d(TAG, TizenLCDActivity.class.getSimpleName() + "LogManager.saveLog : RapidFridgeOff");
	    				LogManager.saveLog(mContext, refDeviceJs.getDeviceJs().uuid, DeviceEnum.Refrigerator, DeviceControlEnum.RapidFridgeOff);
	    			} catch (Exception e) {
	    				Log.d(TAG, TizenLCDActivity.class.getSimpleName() + "LogManager.saveLog : rapidFridgeOff_ERR");
	    			}
	    	    	
	    	    } else if ( refDeviceJs.getDeviceJs().Fridge.rapidFridge == OnType.Off ){
	    	    	requestSent = FridgeRapidController.getInstance().setRapidFridge(mContext, OnType.On);
					try {
						Log.d(TAG, TizenLCDActivity.class.getSimpleName() + "LogManager.saveLog : RapidFridgeOn");
						LogManager.saveLog(mContext, refDeviceJs.getDeviceJs().uuid, DeviceEnum.Refrigerator, DeviceControlEnum.RapidFridgeOn);
					} catch (Exception e) {
						Log.d(TAG, TizenLCDActivity.class.getSimpleName() + "LogManager.saveLog : rapidFridgeOn_ERR");
					}
	    	    }

	    		if ( requestSent ){
	    			showDVMProgressDialog(0);
	    		}
	    	    
	        }
	    });
	}

	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, TizenLCDActivity.class.getSimpleName() + " : onResume");

		try {
			// Registers this screen for device notifications handled in onNotiHandle; a failure
			// here is printed, and the separate try below still registers the observer.
			SHPNotificationReceiver.setListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			refDeviceJs.addObserver(this);
			
			// Setting the device to its own current value notifies observers, as at the end of
			// handleNotiData, so update redraws the screen right after registration instead of
			// waiting for the next change.
			refDeviceJs.setDeviceJs(refDeviceJs.getDeviceJs());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, TizenLCDActivity.class.getSimpleName() + " : onPause");
		
		try {
			// While paused, updates no longer reach this screen. The notification listener set in
			// onResume is left in place until onDestroy (BaseFragmentActivity).
			refDeviceJs.deleteObserver(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// The handler is cleared before super.onDestroy, and so is the static context when it still
		// points here.
		NetworkTraversal.getInstance().setScsUserCallbackHandler(null);
		if (mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		Log.d(TAG, TizenLCDActivity.class.getSimpleName() + " : update");
		try {
			// An observable that is not a RefDeviceJs throws ClassCastException here, which is
			// caught and printed, leaving the screen unchanged. Otherwise the observed instance
			// replaces refDeviceJs, so later clicks and notification merges act on it.
			RefDeviceJs refDevice = (RefDeviceJs) observable;
			refDeviceJs = refDevice;
			updateUI(refDevice);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateUI(RefDeviceJs refDevice) {
		Log.d(TAG, TizenLCDActivity.class.getSimpleName() + " : updateUI");
		
		if (refDevice != null) {
			
			DeviceJs deviceJs = refDevice.getDeviceJs();
			if (deviceJs != null) {
				
				// Defaults used when the device omits a value: an unmatched temperature shows as
				// -100 with the Fahrenheit icon, empty mode and filter strings leave those widgets
				// unchanged, and absent rapid flags draw as unselected.
				float fridge_temp = -100;
				TemperatureUnitType fridge_unit = TemperatureUnitType.Fahrenheit;
				float freezer_temp = -100;
				TemperatureUnitType freezer_unit = TemperatureUnitType.Fahrenheit;
				String cool_select = "";
				String filter_state = "";
				OnType rapidFridge = OnType.Off;
				OnType rapidFreezing = OnType.Off;

				if (deviceJs.TemperatureList != null) {
					List<TemperatureJs> temperatureList = deviceJs.TemperatureList;

					// Entries are matched by id against ID_1_FRIDGE and ID_0_FREEZER, and entries
					// with no id or desired value are skipped; if an id repeats, the later entry
					// wins.
					for (int i = 0; i < temperatureList.size(); i++) {
						TemperatureJs temperature = temperatureList.get(i);
						if (temperature != null && temperature.id != null && temperature.desired != null) {
							if (temperature.id.equals(refDevice.ID_1_FRIDGE)) {
								fridge_temp = temperature.desired;
								fridge_unit = temperature.unit;
							} else if (temperature.id.equals(refDevice.ID_0_FREEZER)) {
								freezer_temp = temperature.desired;
								freezer_unit = temperature.unit;
							}
						}
					}
				}

				if (deviceJs.Fridge != null) {
					FridgeJs fridge = deviceJs.Fridge;
					if (fridge.rapidFridge != null) rapidFridge = fridge.rapidFridge;
					if (fridge.rapidFreezing != null) rapidFreezing = fridge.rapidFreezing;
					if (fridge.filterState != null) filter_state = fridge.filterState;
				}
				
				// The last reported mode is the current cool select mode
				if (deviceJs.Mode.modes != null) {
					// Because handleNotiData appends new modes to this list, the latest
					// notification's last mode ends up last here; an empty list leaves cool_select
					// empty and the selector unchanged.
					for (int i = 0; i < deviceJs.Mode.modes.size(); i++){
						cool_select = deviceJs.Mode.modes.get(i);
					}
				}
				
				updateUIOfFridge(fridge_temp, fridge_unit, rapidFridge);
				updateUIOfFreezer(freezer_temp, freezer_unit, rapidFreezing);
				updateUIOfCoolSelector(cool_select);
				updateUIOfFilter(filter_state);
			}
		}
	}
	

	/**
	 * Maps the three filter-state ids to a message with a blue, orange or red icon; an empty or
	 * unrecognized state keeps whatever was shown before.
	 */
	private void updateUIOfFilter(String filter_state) {

		if (filter_state != null && !filter_state.equals("")) {
			if (filter_state.equals(refDeviceJs.ID_1_FILTER_GOOD)) {
				txtWaterFilterMsg.setTextTo(R.string.REFM02_waterFilter_status1);
				imgFilterStatus.setImageResource(R.drawable.ref_ic_water_filter_blue);
			} else if (filter_state.equals(refDeviceJs.ID_2_FILTER_ORDER)) {
				txtWaterFilterMsg.setTextTo(R.string.REFM02_waterFilter_status2);
				imgFilterStatus.setImageResource(R.drawable.ref_ic_water_filter_orange);
			} else if (filter_state.equals(refDeviceJs.ID_3_FILTER_REPLACE)) {
				txtWaterFilterMsg.setTextTo(R.string.REFM02_waterFilter_status3);
				imgFilterStatus.setImageResource(R.drawable.ref_ic_water_filter_red);
			}
		}
	}

	private void updateUIOfCoolSelector(String cool_select) {

		if (cool_select != null && !cool_select.equals("")) {
			if (cool_select.equals(CV_FREEZER)) {
				txtCoolSelector.setTextTo(R.string.REFM02_cool_select_freezer);
				imgCoolSelectStatus.setImageResource(R.drawable.ref_icon_cool_freeze);
			} else if (cool_select.equals(CV_SOFT_FREEZER)) {
				txtCoolSelector.setTextTo(R.string.REFM02_cool_select_softfreezer);
				imgCoolSelectStatus.setImageResource(R.drawable.ref_icon_cool_softfreeze);
			} else if (cool_select.equals(CV_CHILL)) {
				txtCoolSelector.setTextTo(R.string.REFM02_cool_select_chill);
				imgCoolSelectStatus.setImageResource(R.drawable.ref_icon_cool_chill);
			} else if (cool_select.equals(CV_COOL)) {
				txtCoolSelector.setTextTo(R.string.REFM02_cool_select_cool);
				imgCoolSelectStatus.setImageResource(R.drawable.ref_icon_cool_cool);
			}
		}
	}


	private void updateUIOfFreezer(float freezer_temp, TemperatureUnitType freezer_unit, OnType rapidFreezing) {
		// The int cast truncates toward zero, so 37.6 shows as "37" and -2.5 as "-2"; the -100
		// default shows as "-100".
		txtFreezer_temp.setText(""+(int)freezer_temp);
		
		// A null unit, or one that is neither Fahrenheit nor Celsius, leaves the unit icon as it
		// was.
		if (freezer_unit != null && freezer_unit == TemperatureUnitType.Fahrenheit) {
			imgFreezerTempUnit.setImageResource(R.drawable.icon_freezer_temp_f);
		} else if (freezer_unit != null && freezer_unit == TemperatureUnitType.Celsius) {
			imgFreezerTempUnit.setImageResource(R.drawable.icon_freezer_temp_c);
		}
		
		// rapidFreezing is never null here because updateUI defaults it to Off; On marks the
		// rapid-freeze toggle as selected.
		if ( rapidFreezing.equals(OnType.On) ) {
	    	powerFreeze.setSelected(true);
	    } else if ( rapidFreezing.equals(OnType.Off) ) {
	    	powerFreeze.setSelected(false);
	    }
	}

	
	private void updateUIOfFridge(float fridge_temp, TemperatureUnitType fridge_unit, OnType rapidFridge) {
		txtFridge_temp.setText(""+(int)fridge_temp);
		
		// Compared with ==, so a null unit matches neither branch and keeps the previous icon.
		if (fridge_unit == TemperatureUnitType.Fahrenheit) {
			imgFridgeTempUnit.setImageResource(R.drawable.icon_fridge_temp_f);
		} else if (fridge_unit == TemperatureUnitType.Celsius) {
			imgFridgeTempUnit.setImageResource(R.drawable.icon_fridge_temp_c);
		}
		
	    if ( rapidFridge.equals(OnType.On) ) {
	    	powerFridge.setSelected(true);
	    } else if ( rapidFridge.equals(OnType.Off) ) {
	    	powerFridge.setSelected(false);
	    }
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// Sound effects are turned off around the simulated tap so the Menu key plays no click
			// sound, then restored; the key event still goes on to super.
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
		
		// Closed before the data is checked, so any notification, even one with null data, ends a
		// pending toggle's progress dialog. A notiData that is not a NotificationJs throws inside
		// the try below and is printed.
		closeDVMProgressDialog();
		
		if (notiData != null) {
			try {
				handleNotiData((NotificationJs) notiData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void handleNotiData(NotificationJs notification) {
		Log.d(TAG, TizenLCDActivity.class.getSimpleName() + " : handleNotiData");

		System.out.println(UtilForJson.obj2Json(notification));
		
		// An event can carry temperatures, fridge flags and modes; each part is merged into
		// refDeviceJs only when present, and fields left null in the event keep their stored
		// values.
		if (notification != null && notification.Events != null) {
			ArrayList<EventJs> events = notification.Events;
			for (int i = 0; i < events.size(); i++) {
				EventJs event = events.get(i);
				if (event != null) {
					if (event.Temperatures != null) {
						ArrayList<TemperatureJs> temperatureList = event.Temperatures;
						for (int j = 0; j < temperatureList.size(); j++) {
							TemperatureJs temperature = temperatureList.get(j);
							// An entry without an id or a desired value is skipped.
							if (temperature != null && temperature.id != null && temperature.desired != null) {
								float target_temp = temperature.desired;
								TemperatureUnitType unit = temperature.unit;
								
								// Example: an entry with the freezer id and desired -2 sets the
								// freezer target to -2 in the entry's unit; ids other than the two
								// known ones are ignored.
								if (temperature.id.equals(refDeviceJs.ID_0_FREEZER)) {
									refDeviceJs.setDeviceFreezerTemperatureAndUnit(target_temp, unit);
									
								} else if (temperature.id.equals(refDeviceJs.ID_1_FRIDGE)) {
									refDeviceJs.setDeviceFridgeTemperatureAndUnit(target_temp, unit);
								}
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
					
					if (event.Mode != null) {
						if (event.Mode.modes != null) {
							// A device state without a mode list starts one.
							if (refDeviceJs.getDeviceJs().Mode.modes == null) {
								refDeviceJs.getDeviceJs().Mode.modes = new ArrayList<String>();
							}
							// Modes are appended rather than replaced, so the list grows with each
							// notification, and updateUI reads its last element as the current
							// mode.
							for (int p = 0; p< event.Mode.modes.size(); p++){
								refDeviceJs.getDeviceJs().Mode.modes.add(event.Mode.modes.get(p));
							}
						}
					}
					
				}
			}
			
			// Re-set the device to notify observers of the changes
			refDeviceJs.setDeviceJs(refDeviceJs.getDeviceJs());
		}
	}
	
	@Override
	public void onBackPressed() {
		try {
			// The lock service is told the app went to the background before the screen closes.
			Intent lockIntent = new Intent("com.samsung.smarthome.Lock");
			// setPackage limits the service intent to the com.samsung.smarthome package.
			// super.onBackPressed is inside the same try, so if startService throws, the screen
			// stays open.
			lockIntent.setPackage("com.samsung.smarthome");
			lockIntent.putExtra("isWentBackground", true);
			startService(lockIntent);    
			super.onBackPressed();
		} catch(Exception ex) {
			ex.printStackTrace();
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
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}	
}
