/*
 * Shows a refrigerator's fridge and freezer set temperatures, their unit icons, the rapid cool and
 * rapid freeze markers and the water filter state, all read from the shared RefDeviceJs model.
 * onResume registers the activity as that model's observer and as the notification listener, and
 * onPause removes the observer again. Pushed notifications go through onNotiHandle to
 * handleNotiData, which writes each value into refDeviceJs and then hands the model back to
 * setDeviceJs; update() then redraws the views through updateUI. onCreate builds the views and
 * menu listeners and registers the WFD receiver, and onDestroy undoes these registrations. The
 * back paths start a lock service before leaving.
 */
package com.samsung.smarthome.refrigerator.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TabHost;

import com.samsung.component.CustomButton;
import com.samsung.component.CustomTextView;
import com.samsung.smarthome.refrigerator.CustomerServiceActivity;
import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.constants.Defines;
import com.samsung.smarthome.refrigerator.dialog.PopupCommonAlertDialogBuilder;
import com.samsung.smarthome.refrigerator.mirroring.Mirroring;
import com.samsung.smarthome.refrigerator.mirroring.ReflectAp;
import com.samsung.smarthome.refrigerator.notification.SHPNotificationReceiver;
import com.samsung.smarthome.refrigerator.remophone.RemophoneService;
import com.samsung.smarthome.refrigerator.singleton.P2PConnectionManager;
import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;
import com.samsung.smarthome.refrigerator.singleton.devices.RefDeviceJs;
import com.sec.smarthome.framework.notification.receiver.NotificationListener;
import com.sec.smarthome.framework.protocol.device.DeviceJs;
import com.sec.smarthome.framework.protocol.device.function.FridgeJs;
import com.sec.smarthome.framework.protocol.device.function.TemperatureJs;
import com.sec.smarthome.framework.protocol.foundation.ErrorJs;
import com.sec.smarthome.framework.protocol.foundation.SHPResponse;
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

/**
 * Implements Observer to redraw from refDeviceJs, NotificationListener to take pushed device
 * events, and View.OnClickListener with an empty onClick.
 */
public class Aw3FrigeMainActivity extends BaseFragmentActivity implements Observer, View.OnClickListener, NotificationListener {
    
    private final String TAG = "### Aw3_FrigeMainActivity";
    
    private ImageView filter_status_img;
    private CustomTextView filter_status_str;
    private LinearLayout water_filter_layout;
    
    public static final int MENU_SETTING = 0;
    public static final int MENU_CUSTOMER_SERVICE = 1;
    public static final int MENU_IPSET = 2;
    public static final int MENU_PHONE_SERVICE = 3;
    public static final int MENU_PHONE_SERVICESTOP = 4;
    public static final int MENU_MACSET = 5;
    public static final int MENU_MIRRORING = 6;
    public static final int MENU_MIRRORINGSTOP = 7;
    
    // Lazily decoded log strings
    private static final String[] MENU_LOG_STRINGS = new String[2];
    /**
     * Static cache for MirroringQuitBroadcastReceiver, with the tag at index 0 and the message at
     * index 1. Each slot is filled on the first receive and shared by every receiver instance
     * after that.
     */
    private static final String[] RECEIVER_LOG_STRINGS = new String[2];
    
    /**
     * Non-null only while a popup menu is open. setOnMenuPopup sets it before show(), and the
     * dismiss listener sets it back to null. The menu click handler checks it so that a second
     * popup is not stacked over an open one.
     */
    private PopupMenu popup;
    
    private CustomTextView ref_control_title;
    private CustomTextView freezer_subtitle_text;
    private CustomTextView fridge_subtitle_text;
    private CustomTextView water_filter_t;
    public CustomTextView fridge_temp;
    public CustomTextView freezer_temp;
    private CustomTextView powercool;
    private CustomTextView powerfreeze;
    private ImageView fridge_imageView_cel_fah;
    private ImageView freezer_imageView_cel_fah;
    
    private FrameLayout mMenuContainer;
    private CustomButton mMenuButton;
    private RelativeLayout mBackButton;
    
    private String remoteDevicePeerId;
    /**
     * onDestroy unregisters this only when it is non-null.
     */
    private BroadcastReceiver mReceiver;
    
    public TabHost tabHost;
    public Intent Tab1, Tab2, Tab3, Tab4, Tab5;
    public CustomButton guide;
    public CustomTextView curr, title, cool_select;
    public int currentTab;
    
    public static Aw3FrigeMainActivity main = null;
    /**
     * Starts as the singleton, and update() reassigns it to whichever Observable fired. updateUI
     * and handleNotiData then read and write that object.
     */
    private RefDeviceJs refDeviceJs = RefDeviceJs.getInstance();
    private PopupCommonAlertDialogBuilder mDisconnectDialogBuilder = null;
    /**
     * Only logs responses. For message codes 11000 and 11001 it logs the status code, and for an
     * error status that has a body it also logs the ErrorJs code and description. Every other
     * code, and a null response, is ignored.
     */
    private Handler mDevicesListHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "Aw3FrigeMainActivity : mDevicesListHandler : handleMessage");
            
            SHPResponse response = null;
            
            try {
                // If obj is not an SHPResponse, the cast throws and is caught, so response stays
                // null and nothing is logged.
                response = (SHPResponse) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            if (response != null) {
                switch (msg.what) {
                    case 11000 :
                    case 11001 : {
                        
                        Log.d(TAG, String.valueOf(response.statusCode));
                        ErrorJs errorJs = null;
                        
                        try {
                            // Only codes strictly above 300 count as errors. For example, 404 with
                            // a body is logged as an ErrorJs, while 300 and 200 log only the
                            // status.
                            if (response.statusCode > 300 && response.body != null) {
                                try {
                                    errorJs = (ErrorJs)response.body;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                
                                if (errorJs != null) {
                                    Log.d(TAG, errorJs.errorCode);
                                    Log.d(TAG, errorJs.errorDescription);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                        break;
                }
            }
        }
    };
    
    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to the instance being
     * destroyed. setOnMenuPopup, onResume and disable_hdcp read it.
     */
    public static Context context;
    
    public boolean mIsServiceBound;
    public RemophoneService mBoundService;
    
    // XORs data in place with the repeating key
    static char[] xorChars(char[] data, char[] key) {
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
    
    @SuppressLint("NewApi")
    public boolean checkForeground() {
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        
        boolean check = false;
        
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ActivityManager.RunningAppProcessInfo ri = list.get(i);
                if (ri.processName.equals("com.samsung.frige")) {
                    if (ri.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        check = true;
                    }
                }
            }
        } else {
            Log.d(TAG, "checkForeground : list == null");
        }
        return check;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Aw3FrigeMainActivity : onCreate");
        
        try {
            if (getIntent().getBooleanExtra("ExitApp", false)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Static flag read elsewhere. onDestroy resets Defines.isMirroringRunning but leaves this
        // flag set.
        Defines.isMirroringSupported = true;
        
        // onDestroy pairs this with RestoreWifiDeepSleep and RestoreScreenDeepSleep on the same
        // singleton.
        PhoneRelevancy.getInstance().setContext(Aw3FrigeMainActivity.this, true);
        
        setContentView(R.layout.aw3_control_allinone);
        
        // Assigned before initListeners, because the popup built from the menu click uses this
        // context.
        context = this;
        
        // initViews must run first, since initListeners sets listeners on mMenuContainer and
        // mBackButton, which stay null until findViewById has filled them.
        initViews();
        initListeners();
        
        // Balanced by unregisterWfdReceiver in onDestroy.
        P2PConnectionManager.getInstance().registerWfdReceiver();
    }
    
    /**
     * Inner class, so each instance holds this activity. On receipt it logs the cached tag and
     * message, then runs disable_hdcp on a new thread so onReceive returns at once. Any exception
     * from disable_hdcp is only printed.
     */
    public class MirroringQuitBroadcastReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Built once and stored in the static slot, so later receipts reuse the cached string.
            String tag = RECEIVER_LOG_STRINGS[0];
            if (tag == null) {
                char[] chars = xorChars(""
                        .toCharArray(),
                        new char[]{});
                tag = new String(chars).intern();
                RECEIVER_LOG_STRINGS[0] = tag;
            }
            String message = RECEIVER_LOG_STRINGS[1];
            if (message == null) {
                char[] chars = xorChars(""
                        .toCharArray(),
                        new char[]{});
                message = new String(chars).intern();
                RECEIVER_LOG_STRINGS[1] = message;
            }
            Log.d(tag, message);
            new Thread() {
                
                @Override
                public void run() {
                    try {
                        disable_hdcp();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "Aw3FrigeMainActivity : onPause");
        
        try {
            refDeviceJs.deleteObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "SmartHomeLauncherActivity : onStart");
        
        try {
            if (getIntent() != null || getIntent().getExtras() != null || getIntent().getExtras().getString("token") != null) {
                remoteDevicePeerId = getIntent().getExtras().getString("remoteDevicePeerId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "Aw3FrigeMainActivity : onResume");
        
        Log.d(TAG, "SHPNotificationReceiver : setListener");
        try {
            SHPNotificationReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            refDeviceJs.addObserver(this);
            refDeviceJs.setDeviceJs(refDeviceJs.getDeviceJs());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            new DeviceProviderJs(context, null).getDevices();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onNewIntent(Intent intent) {
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, "Aw3FrigeMainActivity : onWindowFocusChanged");
    }
    
    @Override
    public void onDestroy() {
        Log.d(TAG, "Aw3FrigeMainActivity : onDestroy");
        
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        
        PhoneRelevancy.getInstance().RestoreWifiDeepSleep();
        PhoneRelevancy.getInstance().RestoreScreenDeepSleep();
        
        // Passing null clears the callback handler held by the NetworkTraversal singleton.
        NetworkTraversal.getInstance().setScsUserCallbackHandler(null);
        
        P2PConnectionManager.getInstance().unregisterWfdReceiver();
        
        Defines.isMirroringRunning = false;
        
        // the static context is released when it still points here
        if (context == this) {
            context = null;
        }
        
        super.onDestroy();
    }
    
    private void initViews() {
        
        Log.d(TAG, "Aw3FrigeMainActivity : initViews");
        
        mMenuContainer = (FrameLayout)findViewById(R.id.menuContainer);
        mMenuButton = (CustomButton)findViewById(R.id.header_menu);
        
        ref_control_title = (CustomTextView)findViewById(R.id.ref_control_title);
        freezer_subtitle_text = (CustomTextView)findViewById(R.id.freezer_subtitle_text);
        fridge_subtitle_text = (CustomTextView)findViewById(R.id.fridge_subtitle_text);
        water_filter_t = (CustomTextView)findViewById(R.id.water_filter_t);
        fridge_temp = (CustomTextView)findViewById(R.id.fridge_temp);
        freezer_temp = (CustomTextView)findViewById(R.id.freezer_temp);
        powercool = (CustomTextView)findViewById(R.id.powercool_state);
        powerfreeze = (CustomTextView)findViewById(R.id.powerfreeze_state);
        fridge_imageView_cel_fah = (ImageView)findViewById(R.id.fridge_imageView_cel_fah);
        freezer_imageView_cel_fah = (ImageView)findViewById(R.id.freezer_imageView_cel_fah);
        
        filter_status_str = (CustomTextView)findViewById(R.id.filter_status_str);
        filter_status_img = (ImageView)findViewById(R.id.filter_status_img);
        water_filter_layout = (LinearLayout)findViewById(R.id.water_filter_layout);
        
        mBackButton = (RelativeLayout)findViewById(R.id.header_back_btn);
    }
    
    private void initListeners() {
        
        Log.d(TAG, "Aw3FrigeMainActivity : initListeners");
        
        mMenuContainer.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                if (popup != null) {
                    String tag = MENU_LOG_STRINGS[0];
                    if (tag == null) {
                        char[] chars = xorChars(""
                                .toCharArray(),
                                new char[]{});
                        tag = new String(chars).intern();
                        MENU_LOG_STRINGS[0] = tag;
                    }
                    String message = MENU_LOG_STRINGS[1];
                    if (message == null) {
                        char[] chars = xorChars(""
                                .toCharArray(),
                                new char[]{});
                        message = new String(chars).intern();
                        MENU_LOG_STRINGS[1] = message;
                    }
                    Log.d(tag, message);
                    
                } else {
                    // Only the settings and customer service items start an activity. Every other
                    // item, like these two, returns false from the listener.
                    setOnMenuPopup(R.menu.option_menu, new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            
                            if (item.getItemId() == R.id.menu_setting) {
                                Intent settingsIntent = new Intent(Aw3FrigeMainActivity.this, Aw3Settings.class);
                                Aw3FrigeMainActivity.this.startActivity(settingsIntent);
                            } else if (item.getItemId() == R.id.menu_customerservice) {
                                Intent customerServiceIntent = new Intent(Aw3FrigeMainActivity.this, CustomerServiceActivity.class);
                                Aw3FrigeMainActivity.this.startActivity(customerServiceIntent);
                            }
                            return false;
                        }
                    });
                }
            }
        });
        
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // Going through onBackPressed here means the lock service is started exactly as on
                // a hardware back press.
                onBackPressed();
            }
        });
        
    }
    
    public void disableButtonForSpecifiedTime(final View button, int milliseconds) {
        
        button.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                
                button.setEnabled(true);
            }
        }, milliseconds);
    }
    
    @Override
    public void onClick(View v) {
        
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
    
    public void disable_hdcp() {
        
        Log.d(TAG, "Aw3FrigeMainActivity : disable_hdcp");
        
        // Disable HDCP through the Wi-Fi display on API >= 19, by reflection otherwise
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Mirroring mirroringObj = new Mirroring();
            
            if (mirroringObj != null) {
                mirroringObj.disableWifiDisplay();
            }
        } else {
            new ReflectAp().hdcpDisableStatus(context);
        }
    }
    
    public void clickBack(View v) {
        // Its signature fits an android:onClick handler. It finishes directly and does not start
        // the lock service that onBackPressed starts.
        Log.d(TAG, "Aw3FrigeMainActivity : clickBack");
        finish();
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // Open the popup menu without the click sound
                mMenuContainer.setSoundEffectsEnabled(false);
                mMenuContainer.performClick();
                mMenuContainer.setSoundEffectsEnabled(true);
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public void onBackPressed() {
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
    public void finish() {
        super.finish();
    }
    
    /**
     * Replaces the listener set in initListeners. After a call, clicks and the menu key no longer
     * open option_menu unless the new listener does.
     */
    public void setOnMenuButtonClickListener(View.OnClickListener listener) {
        mMenuContainer.setOnClickListener(listener);
    }
    
    @Override
    public void update(Observable observable, Object data) {
        
        Log.d(TAG, "Aw3FrigeMainActivity : update");
        try {
            refDeviceJs = (RefDeviceJs)observable;
            updateUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @SuppressLint("NewApi")
    public void updateUI() {
        
        Log.d(TAG, "Aw3FrigeMainActivity : updateUI");
        
        DeviceJs deviceJs = refDeviceJs.getDeviceJs();
        
        if (deviceJs != null) {
            if (deviceJs.TemperatureList != null) {
                TemperatureUnitType unit;
                int desired;
                String id;
                
                for (TemperatureJs temperature : deviceJs.TemperatureList) {
                    if (temperature != null && temperature.unit != null && temperature.id != null && temperature.desired != null) {
                        
                        Log.d(TAG, temperature + " : " + temperature.id + " : " + temperature.desired + " : " + temperature.unit);
                        
                        unit = temperature.unit;
                        desired = (int)temperature.desired.floatValue();
                        id = temperature.id;
                        
                        if (id.equals(refDeviceJs.ID_1_FRIDGE)) {
                            try {
                                fridge_temp.setTextTo(String.valueOf(desired));
                                
                                if (unit == TemperatureUnitType.Fahrenheit) {
                                    fridge_imageView_cel_fah.setImageResource(R.drawable.icon_fridge_temp_f);
                                } else if (unit == TemperatureUnitType.Celsius) {
                                    fridge_imageView_cel_fah.setImageResource(R.drawable.icon_fridge_temp_c);
                                }
                                
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (id.equals(refDeviceJs.ID_0_FREEZER)) {
                            
                            try {
                                freezer_temp.setTextTo(String.valueOf(desired));
                                
                                if (unit == TemperatureUnitType.Fahrenheit) {
                                    freezer_imageView_cel_fah.setImageResource(R.drawable.icon_freezer_temp_f);
                                } else if (unit == TemperatureUnitType.Celsius) {
                                    freezer_imageView_cel_fah.setImageResource(R.drawable.icon_freezer_temp_c);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                        }
                        
                    }
                }
            }
            
            FridgeJs fridge = deviceJs.Fridge;
            // On shows the marker and Off hides it as INVISIBLE, which keeps its layout space. Any
            // other value leaves the current visibility.
            if (fridge != null && fridge.rapidFridge != null) {
                OnType rapidFridge = fridge.rapidFridge;
                
                try {
                    if (rapidFridge.equals(OnType.On)) {
                        powercool.setVisibility(View.VISIBLE);
                    } else if (rapidFridge.equals(OnType.Off)) {
                        powercool.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            // Same rule as rapidFridge, applied to the powerfreeze marker.
            if (fridge != null && fridge.rapidFreezing != null) {
                OnType rapidFreezing = fridge.rapidFreezing;
                try {
                    if (rapidFreezing.equals(OnType.On)) {
                        powerfreeze.setVisibility(View.VISIBLE);
                    } else if (rapidFreezing.equals(OnType.Off)) {
                        powerfreeze.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            // The three filter constants map to status strings with blue, orange and red icons, in
            // that order. An unknown state is only logged, so the text and icon keep their
            // previous values.
            if (fridge != null && fridge.filterState != null) {
                String sFilterState = fridge.filterState;
                Log.d(TAG, "fridge.filterState UI: " + fridge.filterState);
                
                try {
                    if (sFilterState.equals(refDeviceJs.ID_1_FILTER_GOOD)) {
                        filter_status_str.setTextTo(R.string.REFM02_waterFilter_status1);
                        filter_status_img.setImageResource(R.drawable.ref_ic_water_filter_blue);
                    } else if (sFilterState.equals(refDeviceJs.ID_2_FILTER_ORDER)) {
                        filter_status_str.setTextTo(R.string.REFM02_waterFilter_status2);
                        filter_status_img.setImageResource(R.drawable.ref_ic_water_filter_orange);
                    } else if (sFilterState.equals(refDeviceJs.ID_3_FILTER_REPLACE)) {
                        filter_status_str.setTextTo(R.string.REFM02_waterFilter_status3);
                        filter_status_img.setImageResource(R.drawable.ref_ic_water_filter_red);
                    } else {
                        Log.d(TAG, "Aw3FrigeMainActivity : updateUI : filterState : " + sFilterState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * The popup field is assigned before show() and cleared in onDismiss, so the container's click
     * handler sees it as non-null exactly while the menu is open. A direct call while a menu is
     * open replaces the field with the new popup.
     */
    public void setOnMenuPopup(int resId, PopupMenu.OnMenuItemClickListener menuItemClickListener) {
        popup = new PopupMenu(context, findViewById(R.id.menuContainer));
        popup.getMenuInflater().inflate(resId, popup.getMenu());
        popup.setOnMenuItemClickListener(menuItemClickListener);
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                popup = null;
            }
        });
        popup.show();
    }

    @Override
    public void onNotiHandle(String notiHost, String subscriptionId, Object notiData) {

        Log.d(TAG, "Aw3FrigeMainActivity : onNotiHandle");
        
        if (notiData != null) {
            try {
                handleNotiData((NotificationJs) notiData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * For each non-null event, temperatures are routed by id to the fridge or freezer setters.
     * Unlike updateUI, desired is not checked, so a null desired is passed on. Fridge rapid modes
     * and filter state are then copied when present. setDeviceJs runs once per non-null event, so
     * a notification with two events calls it twice.
     */
    public void handleNotiData(NotificationJs notification) {
        
        if (notification != null && notification.Events != null) {
            ArrayList<EventJs> events = notification.Events;
            
            if (events != null) {
                for (EventJs event : events) {
                    if (event != null) {
                        if (event.Temperatures != null) {
                            for (TemperatureJs temperature : event.Temperatures) {
                                if (temperature != null && temperature.unit != null && temperature.id != null) {
                                    if (temperature.id.equals(refDeviceJs.ID_1_FRIDGE)) {
                                        refDeviceJs.setDeviceFridgeTemperatureAndUnit(temperature.desired, temperature.unit);}
                                        else if (temperature.id.equals(refDeviceJs.ID_0_FREEZER)) {
                                            refDeviceJs.setDeviceFreezerTemperatureAndUnit(temperature.desired, temperature.unit);
                                        } else {
                                            // An id that matches neither zone is logged with its
                                            // value and unit and is not stored.
                                            Log.e(TAG, "Aw3FrigeMainActivity : handleNotiData : Error temperature" + " ("
                                                + temperature.id + "," + temperature.desired + "," + temperature.unit + ")" );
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
                                    Log.d(TAG, "event.Fridge.filterState:" + event.Fridge.filterState);
                                    refDeviceJs.setDeviceFridgeFilterState(event.Fridge.filterState);
                                }
                            }
                            
                            // Handing the model back after the setters, rather than after each
                            // one, applies all of this event's changes before whatever the setter
                            // triggers, such as an update() call.
                            refDeviceJs.setDeviceJs(refDeviceJs.getDeviceJs());
                        }
                        
                    }
                }
            } 
    }
}
