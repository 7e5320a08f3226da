/*
 * Shows the fridge and freezer set temperatures and the rapid-freezing state held in the shared
 * RefDeviceJs model, and lets the user toggle rapid freezing. Device notifications reach
 * onNotiHandle, which copies temperatures and fridge flags into the model. The model, as an
 * Observable, calls update, which redraws through updateUI. This screen registers as observer in
 * onResume, where it also requests the device list, and unregisters in onPause, so the model
 * redraws it only while it is in front. Leaving through back or a disconnect notice first starts a
 * lock service with a went-background flag.
 */
package com.samsung.smarthome.refrigerator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.samsung.common.logs.DeviceControlEnum;
import com.samsung.common.logs.DeviceEnum;
import com.samsung.common.logs.LogManager;
import com.samsung.component.CustomButton;
import com.samsung.component.CustomTextView;
import com.samsung.smarthome.refrigerator.CustomerServiceActivity;
import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.constants.Defines;
import com.samsung.smarthome.refrigerator.notification.SHPNotificationReceiver;
import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;
import com.samsung.smarthome.refrigerator.singleton.devices.RefDeviceJs;
import com.sec.smarthome.framework.notification.receiver.NotificationListener;
import com.sec.smarthome.framework.protocol.device.DeviceJs;
import com.sec.smarthome.framework.protocol.device.function.FridgeJs;
import com.sec.smarthome.framework.protocol.device.function.TemperatureJs;
import com.sec.smarthome.framework.protocol.foundation.attributetype.OnType;
import com.sec.smarthome.framework.protocol.foundation.attributetype.TemperatureUnitType;
import com.sec.smarthome.framework.protocol.foundation.subnoti.EventJs;
import com.sec.smarthome.framework.protocol.foundation.subnoti.NotificationJs;
import com.sec.smarthome.framework.ra.NetworkTraversal;
import com.sec.smarthome.framework.service.device.DeviceProviderJs;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.AppSettingsHelper;
import unnamed.FridgeRapidController;

public class LEDFridgeControlActivity extends BaseFragmentActivity implements Observer, NotificationListener {

	private final String	TAG	= "### "+ LEDFridgeControlActivity.class.getSimpleName();

	/**
	 * Static so the listeners, popup and controllers reach it. Set in onCreate before initViews,
	 * which needs it for dpToPx, and cleared in onDestroy only while it still refers to this
	 * instance.
	 */
	public static Context	context;

	public static LEDFridgeControlActivity	main;

	// Main Layout
	private View					fridgeView;
	private View					freezerView;
	private View					ledHeader;

	// Text Views
	public CustomTextView		title;
	private CustomTextView		fridge_title;
	private CustomTextView		freezer_title;
	public CustomTextView		curr;
	
	private CustomTextView fridge_temp;
	private CustomTextView freezer_temp;

	// Image Views
	private ImageView				fridge_imageView_cel_fah;
	private ImageView				freezer_imageView_cel_fah;

	// Buttons
	public CustomButton			guide;

	// Containers
	private LinearLayout			powerFreeze;

	// TextViews
	private CustomTextView			powerFreezeText;

	/**
	 * Starts as the singleton and is replaced in update by whatever Observable notified this
	 * screen.
	 */
	private	RefDeviceJs	refDeviceJs					= RefDeviceJs.getInstance();
	private	boolean		mIsInForeground				= false;

	private RelativeLayout mBackButton;

	// Menus
	public static final int		MENU_SETTING          =0;
	public static final int		MENU_CUSTOMER_SERVICE =1;
	public static final int		MENU_IPSET            =2;
	public static final int		MENU_PHONE_SERVICE    =3;
	public static final int		MENU_PHONE_SERVICESTOP=4;
	public static final int		MENU_MACSET           =5;
	public static final int		MENU_MIRRORING        =6;
	public static final int		MENU_MIRRORINGSTOP    =7;


	/**
	 * Non-null only while a popup menu is showing. The dismiss listener in setOnMenuPopup resets
	 * it, which lets the next menu press open a new one.
	 */
	private	PopupMenu	popup;
	private FrameLayout	mMenuContainer;
	public TabHost tabHost;

	public Intent Tab1 ;
	public Intent Tab2 ;
	public Intent Tab3 ;
	public Intent Tab4 ;
	public Intent Tab5 ;

	/**
	 * Walks every event. A temperature is written to the model only when its id matches the fridge
	 * or freezer id and it has a desired value, and any other temperature is logged. Each fridge
	 * flag is copied only when present, so a field missing from a notification keeps the model's
	 * previous value.
	 */
	private void handleNotiData(NotificationJs notification) {
		if( notification == null || notification.Events == null )        return;
		ArrayList<EventJs> events = notification.Events;
		if( events == null ) return;
		for(EventJs event : events) {
			if (event == null) continue;

			if (event.Temperatures != null) {
				for (TemperatureJs temperature : event.Temperatures) {
					if (temperature == null || temperature.id == null)          continue;
					if (temperature.id.equals(refDeviceJs.ID_1_FRIDGE) && temperature.desired != null) {
						refDeviceJs.setDeviceFridgeTemperatureAndUnit(temperature.desired, temperature.unit);
					} else if (temperature.id.equals(refDeviceJs.ID_0_FREEZER) && temperature.desired != null) {
						refDeviceJs.setDeviceFreezerTemperatureAndUnit(temperature.desired, temperature.unit);
					} else {
						Log.e(TAG, "LEDFridgeControlActivity : handleNotiData : Error temperature (" + temperature.id + "," + temperature.desired + "," + temperature.unit + ")");
					}
				}
			}

			if (event.Fridge != null) {
				if (event.Fridge.rapidFridge != null) {
					refDeviceJs.setDeviceFridgeRapidFridge(event.Fridge.rapidFridge);
				}

				if( event.Fridge.rapidFreezing != null )
					refDeviceJs.setDeviceFridgeRapidFreezing(event.Fridge.rapidFreezing);

				if( event.Fridge.filterState != null )
				{
					Log.d(TAG, "event.Fridge.filterState:" + event.Fridge.filterState);
					refDeviceJs.setDeviceFridgeFilterState(event.Fridge.filterState);
				}
			}
			// Re-submits the model's own device after every event, including events that changed
			// nothing.
			refDeviceJs.setDeviceJs(refDeviceJs.getDeviceJs());
		}

	}

	/**********************************************************************************
	 override method
	 **********************************************************************************/
	@Override
	public void update(Observable observable, Object data) {
		// Any failure, including an Observable that is not a RefDeviceJs, is printed, and the
		// screen is left as it was.
		Log.d(TAG, "LEDFridgeControlActivity : update");
		try {
			refDeviceJs = (RefDeviceJs) observable;
			updateUI();
		} catch( Exception e) {
			e.printStackTrace();
		}
	}	

	/**********************************************************************************
	 * initialize method
	 **********************************************************************************/
	private void initViews() {
		Log.d(TAG, "LEDFridgeControlActivity : initViews");

		// Both compartments reuse one layout with the same child ids, so the later lookups are
		// scoped to fridgeView or freezerView to get separate title, value and unit views.
		fridgeView	= findViewById(R.id.frige_main_layout);
		freezerView	= findViewById(R.id.freezer_main_layout);
		ledHeader = findViewById(R.id.led_fridge_header);

		//title
		fridge_title	= ((CustomTextView) fridgeView.findViewById(R.id.compartment_title));
		freezer_title	= ((CustomTextView) freezerView.findViewById(R.id.compartment_title));
		fridge_title.setText(R.string.REFM02_fridge_title);
		freezer_title.setText(R.string.REFM02_freezer_title);

		//temp
		fridge_temp		= ((CustomTextView) fridgeView.findViewById(R.id.compartment_setting_temp_value));
		freezer_temp	= ((CustomTextView) freezerView.findViewById(R.id.compartment_setting_temp_value));
		fridge_temp.setTextColor(getResources().getColor(R.color.temp_fridge));
		freezer_temp.setTextColor(getResources().getColor(R.color.temp_freeze));
		fridge_imageView_cel_fah	= ((ImageView) fridgeView.findViewById(R.id.compartment_setting_temp_unit));
		freezer_imageView_cel_fah	= ((ImageView) freezerView.findViewById(R.id.compartment_setting_temp_unit));

		//power freeze
		powerFreeze			= ((LinearLayout) findViewById(R.id.power_freeze));
		powerFreezeText		= ((CustomTextView) findViewById(R.id.power_freeze_text));
		mMenuContainer = (FrameLayout) ledHeader.findViewById(R.id.menuContainer);
		mBackButton = (RelativeLayout)findViewById(R.id.header_back_btn);


		// Wrapped power-freeze text is shrunk to 18dp converted to pixels and cut with an ellipsis
		// at the end.
		if(powerFreezeText.getLineCount() == 2) {
			powerFreezeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettingsHelper.dpToPx(context, 18));
			powerFreezeText.setEllipsize(TextUtils.TruncateAt.END);
		}
	}

	private void initListeners() {
		Log.d(TAG, "LEDFridgeControlActivity : initListeners");

		mMenuContainer.setOnClickListener(new View.OnClickListener() {
			public static final String[] decodedStrings = new String[1];

			// XOR-decodes the characters with a repeating key
			static char[] xorDecode(char[] data, char[] key) {
				int keyIndex = 0;
				for (int i = 0; i < data.length; i++) {
					data[i] = (char) (key[keyIndex] ^ data[i]);
					keyIndex++;
					if (keyIndex >= key.length) {
						keyIndex = 0;
					}
				}
				return data;
			}

			@Override
			public void onClick(View v) {
				// A press while a popup is open only writes a log line, so a second menu is never
				// stacked on the first.
				if( popup != null) {
					String message = decodedStrings[0];
					if (message == null) {
						message = new String(xorDecode("".toCharArray(), new char[]{})).intern();
						decodedStrings[0] = message;
					}
					Log.d(TAG, message);
				} else {
					LEDFridgeControlActivity.this.setOnMenuPopup(R.menu.option_menu, new PopupMenu.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
                            // Only the settings and customer-service items start activities. The
                            // listener returns false for every item.
                            if (item.getItemId() == R.id.menu_setting) {
                                Intent settingsIntent = new Intent(LEDFridgeControlActivity.this, Aw3Settings.class);
                                startActivity(settingsIntent);
                            } else if ( item.getItemId() == R.id.menu_customerservice) {
                                Intent customerServiceIntent = new Intent(LEDFridgeControlActivity.this, CustomerServiceActivity.class);
                                startActivity(customerServiceIntent);
                            }
							return false;
						}
					});
				}
			}
		});

		//back button
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                onBackPressed();
			}
		});

		//power freeze
		powerFreeze.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("LEDFridgeControlActivity::onClick");
				boolean requestSent = false;
				// The selected state is set from the model's rapidFreezing in updateUI, so a
				// selected toggle sends Off and an unselected one sends On. The toggle itself is
				// not flipped here; it changes when the model reports the new state.
				if(powerFreeze.isSelected() == true){
					requestSent = FridgeRapidController.getInstance().setRapidFreezing(context, OnType.Off);
					try{
						Log.d(TAG,TizenLCDActivity.class.getSimpleName()  + "LogManager.saveLog : RapidFreezerOff");
						// Saving the log is wrapped on its own, so a failure there, such as a null
						// device, does not stop the progress dialog below.
						LogManager.saveLog(context, refDeviceJs.getDeviceJs().uuid, DeviceEnum.Refrigerator, DeviceControlEnum.RapidFreezerOff);
						}catch(Exception e){
							Log.d(TAG,TizenLCDActivity.class.getSimpleName() + "LogManager.saveLog : RapidFreezerOff_ERR");
					}
				}else{
					requestSent = FridgeRapidController.getInstance().setRapidFreezing(context, OnType.On);
					try{
						Log.d(TAG,TizenLCDActivity.class.getSimpleName() + "LogManager.saveLog : RapidFreezerOn");
						LogManager.saveLog(context, refDeviceJs.getDeviceJs().uuid, DeviceEnum.Refrigerator, DeviceControlEnum.RapidFreezerOn);
						}catch(Exception e){
							Log.d(TAG,TizenLCDActivity.class.getSimpleName() + "LogManager.saveLog : RapidFreezerOn_ERR");
					}
				}
				if(requestSent) {
					// Shown only when the controller reports the request as sent. onNotiHandle
					// closes it when the next notification arrives.
					showDVMProgressDialog(0);
				}
			}
		});
	}

	/**
	 * Disables the view and re-enables it after the delay through a Handler, which needs a Looper
	 * on the calling thread, normally the main thread.
	 */
	public void disableButtonForSpecifiedTime  ( final View button, int milliseconds) {
		// Visible button.
		button.setEnabled( false);
		// Start enable action.
		new Handler().postDelayed( new Runnable() {

			@Override
			public void run() {
				button.setEnabled(true);
			}
		}, milliseconds);
	}

	public void setOnMenuButtonClickListener(View.OnClickListener listener) {
		// Replaces the click listener that initListeners installed on the menu container.
		mMenuContainer.setOnClickListener(listener);
	}

	public void setOnMenuPopup(int resId, PopupMenu.OnMenuItemClickListener listener) {
		// Anchored to the menuContainer found on the whole activity. Each call builds a new popup,
		// inflates resId into it and shows it at once.
		popup	= new PopupMenu(context, findViewById(R.id.menuContainer));
		popup.getMenuInflater().inflate(resId, popup.getMenu());
		popup.setOnMenuItemClickListener(listener);
		popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenu menu) {
				popup	= null;
			}
		});
		popup.show();
	}

	@Override
	public int presDisconnNotify(int state) {
        try {
            Intent lockIntent = new Intent("com.samsung.smarthome.Lock");
            lockIntent.setPackage("com.samsung.smarthome");
            lockIntent.putExtra("isWentBackground",true);
            startService(lockIntent);
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		try {
			// The lock intent is limited to one package and marked as going to background. It is
			// started before the base back handling runs, and if startService throws, the back
			// step is skipped because both share one try block.
			Intent lockIntent = new Intent("com.samsung.smarthome.Lock");
			lockIntent.setPackage("com.samsung.smarthome");
			lockIntent.putExtra("isWentBackground",true);
			startService(lockIntent);
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**********************************************************************************
				 override method
	 **********************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "LEDFridgeControlActivity : onCreate");
		context	= this;

		//Check is intent prev activity to exit activity. (Not move history back entry)
		Intent receivedIntent = getIntent();
		if(receivedIntent != null)  {
			try{
				// finish() does not end onCreate, so the views and listeners below are still set
				// up when ExitApp is true.
				if(receivedIntent.getBooleanExtra("ExitApp", false)){
					finish();
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		PhoneRelevancy.getInstance().setContext(context, true);
		setContentView(R.layout.led_ref_control_layout);

		// initViews must run first because initListeners attaches to the views it finds.
		initViews();
		initListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "LEDFridgeControlActivity : onResume");

		mIsInForeground = true;
		Defines.isMirroringSupported = false;

		try {
			
			// Makes this screen the receiver of push notifications, delivered to onNotiHandle.
			SHPNotificationReceiver.setListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//Observer on refDeviceJs
		try {
			// Registering before re-submitting the current device means any notification the model
			// sends for that device reaches this screen.
			refDeviceJs.addObserver(LEDFridgeControlActivity.this);
			refDeviceJs.setDeviceJs(refDeviceJs.getDeviceJs());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {		
			// Requests the device list each time the screen comes to the front.
			new DeviceProviderJs(LEDFridgeControlActivity.context, null).getDevices();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mIsInForeground = false;
		Log.d(TAG, "LEDFridgeControlActivity : onPause");
		/* Remove Observer On Pause */
		try {
			// java.util.Observable ignores duplicate registrations, so this single removal undoes
			// the one made in onResume.
			refDeviceJs.deleteObserver(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "LEDFridgeControlActivity : onDestroy");

		// Clears the callback handler on the shared traversal singleton as this screen goes away.
		NetworkTraversal.getInstance().setScsUserCallbackHandler(null);
		// the static context is released when it still points here
		if (context == this) {
			context = null;
		}

		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d(TAG, "LEDFridgeControlActivity : onWindowFocusChanged");
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// The Menu key runs the same path as tapping the menu container, with the click sound
			// muted for that one synthetic click only.
			mMenuContainer.setSoundEffectsEnabled(false);
			mMenuContainer.performClick();
			mMenuContainer.setSoundEffectsEnabled(true);
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Redraws from the model's device and returns early if there is none. A temperature without an
	 * id or desired value is skipped. The desired value is truncated toward zero for display, so
	 * -18.7 shows as -18. A unit other than Fahrenheit or Celsius leaves the icon unchanged.
	 */
	public void updateUI() {
		Log.d(TAG, "LEDFridgeControlActivity : updateUI");
		DeviceJs device	= refDeviceJs.getDeviceJs();
		if( device == null )		return;

		OnType rapidFreezing = null;
		
		List <TemperatureJs> temperatureList = device.TemperatureList;
		if( temperatureList != null) { 
			for( TemperatureJs temperature : temperatureList ) {
				if( temperature == null || temperature.id == null || temperature.desired == null )	continue;
				// A missing unit is borrowed from the list entry at the index parsed from the id.
				// For example, id "1" reads entry 1, so ids must be numeric and within the list.
				// This step is outside the try blocks, so a bad id makes update print the error
				// and stop the redraw.
				if(  temperature.unit == null ) 
					temperature.unit	= device.TemperatureList.get(Integer.parseInt(temperature.id)).unit;
				
				TemperatureUnitType unit = temperature.unit;
				int desired = (int)temperature.desired.floatValue();
				String id			= temperature.id;
				if( id.equals(refDeviceJs.ID_1_FRIDGE) ){
					try{
					fridge_temp.setTextTo(String.valueOf(desired));

					if(unit == TemperatureUnitType.Fahrenheit) {
						fridge_imageView_cel_fah.setImageResource(R.drawable.ref_ic_fridge_f_on);
					} else if(unit == TemperatureUnitType.Celsius) {
						fridge_imageView_cel_fah.setImageResource(R.drawable.ref_ic_fridge_c_on);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				}else if( id.equals(refDeviceJs.ID_0_FREEZER) ) {
					try{
					
					freezer_temp.setTextTo(String.valueOf(desired));

					if(unit == TemperatureUnitType.Fahrenheit) {
						freezer_imageView_cel_fah.setImageResource(R.drawable.ref_ic_freezer_f_on);
					} else if(unit == TemperatureUnitType.Celsius) {
						freezer_imageView_cel_fah.setImageResource(R.drawable.ref_ic_freezer_c_on);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				}
			}
		}

		
		FridgeJs fridge = device.Fridge;
		if( fridge != null ){
			if( fridge.rapidFreezing != null )
				rapidFreezing = fridge.rapidFreezing;
		}
		
		// The toggle is changed only when the device reports rapidFreezing On or Off. An absent
		// value leaves its selected state as it was.
		if( rapidFreezing != null ){
			try{
				if( rapidFreezing.equals(OnType.On) ){
					powerFreeze.setSelected(true);
				} else if( rapidFreezing.equals(OnType.Off) ){
					powerFreeze.setSelected(false);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNotiHandle( String notiHost, String subscriptionId, Object notiData ) {
		Log.d(TAG, "LEDFridgeControlActivity : onNotiHandle");
		// The progress dialog is closed on every notification, including one with no data, before
		// any parsing. A payload that is not a NotificationJs fails the cast, and the error is
		// printed.
		closeDVMProgressDialog();
		if( notiData != null ) {
			try {
				handleNotiData((NotificationJs) notiData);
			} catch( Exception e) {
				e.printStackTrace();
			}
		}
	}
}
