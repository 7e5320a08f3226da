/*
 * Entry activity that, when started with a token and device identifiers in its intent extras,
 * brings up the remote-access networking core, finds the remote device and hands off to the
 * control screen that matches its model. onCreate rescales display density and binds the layout,
 * and onStart copies the extras into fields, starts SconeAsyncTask and arms a 40 s watchdog. The
 * task configures the gateway, SSL and notification listener, then calls initializeScs. On a
 * success code, onPostExecute sets the gateway authorization, subscribes to /devices and schedules
 * a device-list request and a network request. mRespHandler receives both replies, and the flags
 * m_bIsLaunched, m_bIsCanceled and IsResume decide whether the control screen or the disconnect
 * dialog wins.
 */
package com.samsung.smarthome.refrigerator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.samsung.appliance.com.devinterface.CountryEnums;
import com.samsung.common.mobile.MobileInfo;
import com.samsung.component.CustomButton;
import com.samsung.component.CustomTextView;
import com.samsung.smarthome.refrigerator.activity.Aw3FrigeMainActivity;
import com.samsung.smarthome.refrigerator.activity.BaseActivity;
import com.samsung.smarthome.refrigerator.activity.BaseFragmentActivity;
import com.samsung.smarthome.refrigerator.activity.LEDFridgeControlActivity;
import com.samsung.smarthome.refrigerator.activity.RefDongleActivity;
import com.samsung.smarthome.refrigerator.activity.TizenLCDActivity;
import com.samsung.smarthome.refrigerator.constants.Defines;
import com.samsung.smarthome.refrigerator.dialog.PopupCommonAlertDialogBuilder;
import com.samsung.smarthome.refrigerator.notification.SHPNotificationReceiver;
import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;
import com.samsung.smarthome.refrigerator.singleton.devices.RefDeviceJs;
import com.sec.smarthome.framework.common.Logger;
import com.sec.smarthome.framework.common.SgwConfig;
import com.sec.smarthome.framework.common.network.NetworkConnInfo;
import com.sec.smarthome.framework.common.network.WiFiManagerEx;
import com.sec.smarthome.framework.gateway.HomeGatewayService;
import com.sec.smarthome.framework.gateway.HomeGatewayServiceConfig;
import com.sec.smarthome.framework.protocol.configuration.NetworkJs;
import com.sec.smarthome.framework.protocol.configuration.NetworksJs;
import com.sec.smarthome.framework.protocol.device.DevicesJs;
import com.sec.smarthome.framework.protocol.foundation.ErrorJs;
import com.sec.smarthome.framework.protocol.foundation.SHPResponse;
import com.sec.smarthome.framework.protocol.foundation.subnoti.SubscriptionJs;
import com.sec.smarthome.framework.ra.NetworkTraversal;
import com.sec.smarthome.framework.ra.RemoteAccessConstants;
import com.sec.smarthome.framework.security.SSLswitch;
import com.sec.smarthome.framework.service.device.DeviceProviderJs;
import com.sec.smarthome.framework.service.subscription.SubscriptionProviderJs;

import java.util.ArrayList;

import org.apache.http2.HttpStatus;

import unnamed.AppSettingsHelper;
import unnamed.Countdown;
import unnamed.NativeBridge;

/**
 * Implements View.OnClickListener only for cancel_button, which onCreate registers with this
 * activity.
 */
public class SmartHomeLauncherActivity extends BaseActivity implements
		View.OnClickListener {

	private String TAG = "### " + SmartHomeLauncherActivity.class.getSimpleName();
	static {
		// The static block runs once, when the class loads, so the native library is in place
		// before onCreate calls NativeBridge.
		System.out.println("BUILD VERSION SDK==" + Build.VERSION.SDK_INT);
		// The library variant is chosen by SDK level: API 23 (M) and above load the _M build, and
		// older releases load the plain one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			System.loadLibrary("scone_masi_M");
		} else {
			System.loadLibrary("scone_masi");
		}
	}
	
	/** Lazily decoded log messages of the connection timeout check. */
	private static final String[] timeoutLogMessages = new String[3];
	
	public static float sNewDensity = 0;
	private String instanceId = "";
	/**
	 * servicePort, authType, networkType and the fields below are handed unchanged to
	 * initializeScs in initScsLibCore.
	 */
	private int servicePort=5058;
	private int authType = 2;
	private int networkType=0;
	private String mobilePeerId;
	private String appId ;
	private String token_secret ;
	/**
	 * Only a default: onCreate replaces it with the stored setting, and onStart may replace it
	 * again with the stringCountryCode extra.
	 */
	private String countryCode = CountryEnums.CountryEnum.UNITED_STATES.getCountryCode();
	private String email;
	public String cc;
	public String remoteDevicePeerId;
	public String remoteDeviceDuid;
	private String groupId;
	private String guid;
	private String userId;
	private String token;
	private Context mContext;
	private CustomButton cancel_button;
	private CustomTextView smart_home,common_dialog_title_textview,common_loading_title_textview;
	private PopupCommonAlertDialogBuilder mDisconnectDialogBuilder = null;
	
	public int fwk_target = 1;
	public int server_type = 0;
	/**
	 * Holds 9999 until the background task stores the initializeScs result; onPostExecute treats
	 * 0, 1 and -98 as success and any other value as failure.
	 */
	public int ret_val=9999;
	/**
	 * Set by the cancel button, the back key and showDisconnectDialog; while true,
	 * startRefMainActivity refuses to launch.
	 */
	private boolean m_bIsCanceled=false;
	/**
	 * Set once a launch is attempted; while true, showDisconnectDialog does nothing, so a late
	 * watchdog cannot pop a dialog over a launch.
	 */
	private boolean m_bIsLaunched=false;
	/**
	 * True only between onResume and onPause; startRefMainActivity starts the next activity only
	 * while it is true.
	 */
	private boolean IsResume = false;
	/**
	 * Keeps its previous value when the deviceToken extra is absent; SetGateway checks this field,
	 * not decryptedToken, before setting the authorization header.
	 */
	private String deviceToken = "";
	private String decryptedToken = "";
	public RefDeviceJs refDeviceJs = RefDeviceJs.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.IS_DEBUG = false;
		
		System.out.println("Model# : "+ Build.MODEL);
		
		// Density is overridden before setContentView, so the layout is inflated with the adjusted
		// metrics.
		initDisplayDensity();
		
		// Called before onStart, which uses NativeBridge.decodeString, and before the background
		// task reads the certificates.
		NativeBridge.initNative(SmartHomeLauncherActivity.this);
		
		Log.d(TAG, "SmartHomeLauncherActivity : onCreare");
		setContentView(R.layout.launcher_activity);
		
		cancel_button = (CustomButton) findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(this);
		smart_home = (CustomTextView) findViewById(R.id.smart_home);
		common_dialog_title_textview= (CustomTextView) findViewById(R.id.common_dialog_title_textview);
		common_loading_title_textview= (CustomTextView) findViewById(R.id.common_loading_title_textview);
		cancel_button = (CustomButton) findViewById(R.id.cancel_button);
		smart_home.setTypeface(null, Typeface.BOLD);
		m_bIsCanceled = false;
		m_bIsLaunched = false;
		
		try {
			// finish() does not return early, so the rest of onCreate still runs after an ExitApp
			// request.
			if( getIntent().getBooleanExtra("ExitApp", false)){
				finish();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		mContext = this;
		// The stored country code is loaded here; onStart may overwrite and persist a newer one
		// from the intent.
		countryCode = AppSettingsHelper.getCountryCode(mContext);
		PhoneRelevancy.getInstance(mContext, false);
		
		NetworkTraversal.getInstance().setScsManagerContext(this);
		NetworkTraversal.getInstance().setScsLogLevel(1);
		
		com.samsung.appliance.com.devinterface.Defines.onPauseFlag=true;
		com.samsung.appliance.com.devinterface.Defines.onResumeFlag=false;
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "SmartHomeLauncherActivity : onStart");
		
		// Work proceeds only when the intent carries a "token" extra; any other start shows a
		// toast and finishes.
		if(null != getIntent() && null != getIntent().getExtras() && null != getIntent().getExtras().getString("token")){
			
			String newDeviceToken;
			try {
				newDeviceToken = getIntent().getExtras().getString("deviceToken");
			}catch (Exception e){
				e.printStackTrace();
				// If reading the extra throws, the field is reset to an empty string, so
				// SetGateway later logs an invalid token instead of setting authorization.
				newDeviceToken = "";
			}
			if(null != newDeviceToken) {
				deviceToken = newDeviceToken;
			}
			if(null != deviceToken) {
				try {
					// The decoded value becomes the Bearer credential in SetGateway and is copied
					// to Defines.deviceValue on launch.
					decryptedToken = NativeBridge.decodeString(deviceToken);
				}catch (Exception e){
					e.printStackTrace();
				}

			}
			
			try{
				// The extras are read in order inside one try block, so an exception stops the
				// remaining reads and those fields keep their earlier values.
				token = getIntent().getExtras().getString("token");
				userId = getIntent().getExtras().getString("userId");
				email = getIntent().getExtras().getString("userEmail_pk");
				remoteDevicePeerId = getIntent().getExtras().getString("remoteDevicePeerId");
				remoteDeviceDuid = getIntent().getExtras().getString("remoteDeviceDuid");
				groupId = getIntent().getExtras().getString("groupId");
				// cc (extra "countryCode") goes to initializeScs, while countryCode (extra
				// "stringCountryCode") is the value persisted in settings.
				cc = getIntent().getExtras().getString("countryCode");
				mobilePeerId = getIntent().getExtras().getString("mobilePeerId");
				countryCode = getIntent().getExtras().getString("stringCountryCode");
				
			} catch(Exception e){
				e.printStackTrace();
			}
			
			try {
				boolean isLockScreenModeOn;
				// getBoolean returns false when the extra is absent.
				isLockScreenModeOn = getIntent().getExtras().getBoolean("isLockScreenModeOn");
				com.samsung.appliance.com.devinterface.Defines.lockScreenPassword = getIntent().getExtras().getString("lockScreenPassword");
				com.samsung.appliance.com.devinterface.Defines.isLockScreenOn = isLockScreenModeOn;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Persisted only when non-null and non-empty, so a missing extra leaves the stored
			// code unchanged.
			if(countryCode != null && countryCode.length() > 0){
				AppSettingsHelper.setCountryCode(mContext, countryCode);
			}
			
			try{
				remoteDeviceDuid = getIntent().getExtras().getString("remoteDeviceDuid");
				PhoneRelevancy.getInstance().setDeviceUID(remoteDeviceDuid);
			} catch(Exception e){
				e.printStackTrace();
			}
			
			try {
	            // The task runs in the background while CheckTimeout arms the watchdog on the main
	            // thread; whichever finishes first decides the outcome.
	            new SconeAsyncTask().execute();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
			CheckTimeout();
			
			AppSettingsHelper.setPeerId(mContext, remoteDevicePeerId);
		} else {
			Toast.makeText(mContext, "Please turn from launcher!", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	/** XORs the text in place with the repeating key. */
	static char[] xorDecode(char[] text, char[] key) {
		// Each text character is XORed with the key character at the same index modulo the key
		// length, e.g. text length 5 with key length 2 uses key indices 0,1,0,1,0. The array is
		// changed in place and the same array is returned. A non-empty text needs a non-empty key,
		// or key[0] throws.
		int keyIndex = 0;
		for (int i = 0; i < text.length; i++) {
			text[i] = (char) (key[keyIndex] ^ text[i]);
			keyIndex++;
			if (keyIndex >= key.length) {
				keyIndex = 0;
			}
		}
		return text;
	}
	
	/**
	 * After 40000 ms, the activity is either finishing, so the check only logs, or it calls
	 * showDisconnectDialog, which is silent once m_bIsLaunched is set.
	 */
	private void CheckTimeout() {
		Log.d(TAG, "SmartHomeLauncherActivity : CheckTimeout");
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Each message is computed on first use, interned and cached in the static array,
				// so later runs in the same process reuse it.
				String firstMessage = timeoutLogMessages[0];
				if (firstMessage == null) {
					char[] decoded = xorDecode("".toCharArray(), new char[]{});
					firstMessage = new String(decoded).intern();
					timeoutLogMessages[0] = firstMessage;
				}
				Log.d(TAG, firstMessage);
				String secondMessage = timeoutLogMessages[1];
				if (secondMessage == null) {
					char[] decoded = xorDecode("".toCharArray(), new char[]{});
					secondMessage = new String(decoded).intern();
					timeoutLogMessages[1] = secondMessage;
				}
				Log.d(TAG, secondMessage);
				try {
					// mContext is this activity, set in onCreate, so the cast succeeds.
					if( ((Activity) mContext).isFinishing() ) {
							String finishingMessage = timeoutLogMessages[2];
							if (finishingMessage == null) {
								char[] decoded = xorDecode("".toCharArray(), new char[]{});
								finishingMessage = new String(decoded).intern();
								timeoutLogMessages[2] = finishingMessage;
							}
							Log.d(TAG, finishingMessage);
							return;
					} else {
						showDisconnectDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 40000);
		
	}
	
	/**
	 * Runs on the AsyncTask worker thread before initScsLibCore. Each step has its own try block,
	 * so one failing step does not skip the later ones.
	 */
	private void setservice() {
		Log.d(TAG, "SmartHomeLauncherActivity : setservice");
		try {
			HomeGatewayServiceConfig.setPort(Defines.PORT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// StrictMode thread policy applies per thread, so permitAll affects only this worker
			// thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(!Defines.SSL_ON) {
			SSLswitch.setRunSSL(getApplicationContext(), false);
		} else {
			// The same four-suite list is applied to both server and client sides.
			String cipherString =  "DHE-RSA-AES128-SHA,DHE-RSA-AES256-SHA,AES128-SHA,AES256-SHA";
			String[] cipherList = cipherString.split(",");
			SSLswitch.setServerCiphers(cipherList);
			SSLswitch.setClientCiphers(cipherList);
			SSLswitch.setRunSSL(getApplicationContext(), true);
			
			// The certificate, chain, private key, password and DH parameters all come from the
			// native library.
			SSLswitch.setShp_certificates(NativeBridge.getShpCertificates());
			SSLswitch.setCertChain(NativeBridge.getCertChain());
			SSLswitch.setMyCert(NativeBridge.getMyCert());
			SSLswitch.setPrivateKey(NativeBridge.getPrivateKey());
			SSLswitch.setPassword(NativeBridge.getKeyStorePassword());
			SSLswitch.setDHParam(NativeBridge.getDhParam());
		}
		
		try {
			new SHPNotificationReceiver().initHttpSyncExchangeListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			HomeGatewayService.initService(this, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			NetworkTraversal.getInstance().setScsManagerContext(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing unless RemoteAccessConstants.isRA is true; onPostExecute sets that flag
	 * immediately before calling this.
	 */
	private void SetGateway(){
		if(RemoteAccessConstants.isRA){
			try {
				SgwConfig.setGwRADetails(remoteDevicePeerId, groupId);
				if(!deviceToken.equals("") ){
					NetworkConnInfo.setAUTHORIZATION_VALUE("Bearer " +decryptedToken);
				}else{
					Log.e(TAG, "Token is not valid");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	/**
	 * Rescales density against a 360-unit short side or a 640-unit height. For 1080x2220, the
	 * ratio is 2.056 > 1.7778, so the width density is used: 1080/360 = 3.0 and densityDpi = 160*3
	 * = 480. For 1080x1920, the ratio 1.77778 is not above 1.7778, so the height density is used:
	 * 1920/640 = 3.0. In landscape, the height is the minimum, so the ratio is exactly 1 and
	 * nothing changes.
	 */
	public void initDisplayDensity() {
		try {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			
			final int nScreenWidth = displayMetrics.widthPixels;
			final int nScreenHeight = displayMetrics.heightPixels;
			final int nMinSize = Math.min(nScreenWidth, nScreenHeight);
			final float fDensityWidth = (float)nMinSize/(float)360;
			final float fDensityHeight = (float)nScreenHeight/(float)640;
			
			final float fRatioHeightWidth = (float)nScreenHeight/(float)nMinSize;
			
			float fNewDensity = fDensityHeight;
			
			if (fRatioHeightWidth != (float)1) {
				if (fRatioHeightWidth > (float)1.7778) { // 16:9
					fNewDensity = fDensityWidth;
				} else {
					fNewDensity = fDensityHeight;
				}
				BaseFragmentActivity.sNewDensity = fNewDensity;
				getResources().getDisplayMetrics().density = fNewDensity;
				getResources().getDisplayMetrics().scaledDensity = fNewDensity;
				// DENSITY_DEFAULT is 160, so densityDpi follows the new scale factor.
				getResources().getDisplayMetrics().densityDpi = (int)(DisplayMetrics.DENSITY_DEFAULT * fNewDensity);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests the device list after 3 s; the reply reaches mRespHandler as what 11000.
	 */
	private void deviceStatus() {
		Log.d(TAG, "SmartHomeLauncherActivity : deviceStatus");
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					new DeviceProviderJs(mContext, mRespHandler).getDevices();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 3000);

	}
	
	/** Get device network */
	private void deviceNetwork() {
		// Requests the network configuration of id "0"; the reply reaches mRespHandler as what
		// 11014.
		Log.d(TAG, "SmartHomeLauncherActivity : deviceNetwork");
		try {
			new DeviceProviderJs(mContext, mRespHandler).getDeviceConfigurationNetworksById("0");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Created as a field initializer while the activity is constructed on the main thread, so
	 * messages are handled on the main looper.
	 */
	public Handler mRespHandler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "SmartHomeLauncherActivity : mRespHandler : handleMessage");
			SHPResponse resp = null;
			try{
				// A non-SHPResponse payload throws ClassCastException here, which is caught,
				// leaving resp null so the message is ignored.
				resp = (SHPResponse)msg.obj;
			}catch(Exception shpExp){
				shpExp.printStackTrace();
			}

			if(resp == null) return;

			ErrorJs error;
			switch (msg.what) {
				// device list
				case 11000:
					Log.d(TAG, String.valueOf(resp.statusCode));
					// Codes above 300 are logged as errors; -1 is skipped; any other code, e.g.
					// 200 (or 300 itself), hands the body to launchControlActivity.
					if ( resp.statusCode > 300 ) {
						try {
							error = (ErrorJs) resp.body;
							if (null != error) {
								Log.d(TAG, error.errorCode);
								Log.d(TAG, error.errorDescription);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ( resp.statusCode!=-1 ){
						Log.i(TAG, "[GET_LIST] : OK");
						try {
							launchControlActivity((DevicesJs) resp.body);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					break;

				// device configuration networks
				case 11014:
					// Only 200 is accepted. The first network entry is used, and an empty list
					// makes get(0) throw, which the catch absorbs.
					if(resp.statusCode == HttpStatus.SC_OK){
						try {
							NetworksJs networksJs = (NetworksJs) resp.body;
							if (networksJs != null && networksJs.networks != null) {
								NetworkJs networkJs = networksJs.networks.get(0);
								if (networkJs != null) {
									if(networkJs.ipAddress != null) {
										Defines.IPONLY = networkJs.ipAddress;
										Log.d(TAG, "mRespHandler : GET_CONFIGURATION_NETWORKS : (200) Device IP : " + Defines.IPONLY);
									}

									if(networkJs.macAddress != null) {
										PhoneRelevancy.getInstance().setDeviceMAC(networkJs.macAddress);
										Log.d(TAG, "mRespHandler : GET_CONFIGURATION_NETWORKS : (200) Device MAC : " + networkJs.macAddress);
									}

									// Runs after the IP and MAC are stored, even if either was
									// null and left unchanged.
									PhoneRelevancy.getInstance().AdjustNetworkInfo();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if (resp.body != null) {
							ErrorJs err = null;
							try {
								err = (ErrorJs) resp.body;
								if (err != null) {
									Log.d(TAG, err.errorCode);
									Log.d(TAG, err.errorDescription);
								}

							} catch (Exception ee) {
								ee.printStackTrace();
							}
						}
					}
					break;

			}
		}

	};
	
	
	@Override
	public void onClick( View view  ) {
		// Setting the cancel flag before finishing stops a device list that arrives later from
		// launching a control screen.
		m_bIsCanceled = true;
		finish();
	}
	
	/**
	 * Left empty without setIntent, so getIntent keeps returning the original extras.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "SmartHomeLauncherActivity : onDestroy");
		super.onDestroy();
		// Clearing the builder means a later showDisconnectDialog would build a new one.
		mDisconnectDialogBuilder = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		IsResume = true;
		Log.d(TAG, "SmartHomeLauncherActivity : onResume");
	}
	
	@Override
	public void onPause() {
		IsResume = false;
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		Log.d(TAG, "SmartHomeLauncherActivity : onBackPressed");
		try{ 
			// Marks the launch as canceled, like the cancel button, before the default back
			// handling.
			m_bIsCanceled = true;
			finish();
		} catch ( Exception e) {
		}
		super.onBackPressed();
	}
	
	/**
	 * doInBackground runs on a worker thread and onPostExecute on the main thread; ret_val carries
	 * the result between them.
	 */
	class SconeAsyncTask extends AsyncTask<Object, Object, Object> {
	    public Countdown timeout;

        @Override
        public void onPostExecute(Object result) {
	    	Log.d(TAG, "SconeAsyncTask : onPostExecute");
	        if(ret_val == 0 || ret_val == 1 || ret_val == -98) {
	        	try {
	        		// isRA must be set before SetGateway, which checks it. The device list follows
	        		// after 3 s and the network request after 10 s, so the device reply normally
	        		// comes first.
	        		RemoteAccessConstants.isRA = true;
			    	SetGateway();
				    registerForSubscriptions();
				    deviceStatus();
				    
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								deviceNetwork();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 10000);

	        	} catch (Exception e) {
					e.printStackTrace();
				}
	        } else {
        		// Any result other than 0, 1 or -98, including the 9999 left when initialisation
        		// throws, ends in the disconnect dialog.
        		Log.d(TAG, "showDisconnectDialog :: SconeAsyncTask Error "+ret_val );
                try {
                	showDisconnectDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
	        }
        }

        @Override
        public void onPreExecute() {
        	Log.d(TAG, "SconeAsyncTask : onPreExecute");
            timeout = new Countdown(2000, 200);
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object... params) {
    		Log.d(TAG, "SconeAsyncTask : doInBackground");
    		System.out.println("WAIT# Init SconeAsyncTask");
    		// The gateway, SSL and notification setup must finish before initializeScs runs on the
    		// same thread.
    		setservice();
        	ret_val = initScsLibCore();
        	return ret_val;
       }
    }
	
	/**
	 * TO START SCONE LIBRARY
	 */
	private int initScsLibCore(){
		// Returns 9999 when initializeScs throws, which onPostExecute treats as failure.
		Log.d(TAG, "SmartHomeLauncherActivity : initScsLibCore");
		int sconeLibResult = 9999;
		try {
			
			appId = Defines.SamsungAccount.CLIENT_ID;
	        token_secret = Defines.SamsungAccount.CLIENT_SECRET;
	        // userId from the intent is passed as the guid argument.
	        guid = userId;
	        sconeLibResult = NetworkTraversal.getInstance().initializeScs(groupId, guid, mobilePeerId,
					servicePort, token, token_secret, authType, networkType,
					appId, instanceId, email, cc, fwk_target, server_type);

	        Log.d(TAG, "initScsLibCoreinitScsLibCore :: sconeLibResult=="+sconeLibResult);
		}catch (Exception e) {
			e.printStackTrace();
		}

		return sconeLibResult;

	}
	
	/**
	 * Uses only the first device in the list; an empty list throws and is caught, so nothing
	 * launches and the watchdog later shows the dialog. The identifiers are copied into static
	 * Defines fields for the control screen to read.
	 */
	private void launchControlActivity(DevicesJs devices) {
		Log.d(TAG, "SmartHomeLauncherActivity : launchControlActivity");
		try {
			refDeviceJs.setDeviceJs(devices.devices.get(0));
			String modelId = devices.devices.get(0).description;
			refDeviceJs.setModelId(modelId);

			Defines.deviceUid = remoteDeviceDuid;
			Defines.devicePeerId = remoteDevicePeerId;
			Defines.deviceGroupId = groupId;
			Defines.deviceValue = decryptedToken;

			startRefMainActivity(modelId);

		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Register for subscription
	 */
	private void registerForSubscriptions() {
		// Subscribes to "/devices", with notifications sent to this phone's Wi-Fi IP at
		// Defines.PORT under /notifications, using https when SSL_ON is set and http otherwise.
		Log.d(TAG, "SmartHomeLauncherActivity : registerForSubscriptions");
		try {
			SubscriptionProviderJs subscriptionProviderJs =
	                new SubscriptionProviderJs(SmartHomeLauncherActivity.this, null);
			SubscriptionJs subscriptionJs = new SubscriptionJs();
			if(Defines.SSL_ON) {
				subscriptionJs.notificationURI = "https://"+WiFiManagerEx.getInstance(SmartHomeLauncherActivity.this).getIPAddr()+":"+ Defines.PORT+"/notifications";
			}else {
				subscriptionJs.notificationURI = "http://"+WiFiManagerEx.getInstance(SmartHomeLauncherActivity.this).getIPAddr()+":"+ Defines.PORT+"/notifications";
			}
			
			ArrayList<String> resourceUris = new ArrayList<String>();
			resourceUris.add("/devices");
			subscriptionJs.resourceURIs = resourceUris;
			subscriptionJs.uuid = MobileInfo.getMobileDUID(SmartHomeLauncherActivity.this);

			subscriptionProviderJs.postSubscriptions(subscriptionJs);
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Launches the control activity that matches the model id.
	 * @param modelId
	 */
	private void startRefMainActivity(final String modelId) {
		// A null model id does nothing, and a canceled launch returns without setting
		// m_bIsLaunched.
		if(modelId != null) {
			if (m_bIsCanceled)  {
				Log.d(TAG, "SmartHomeLauncherActivity : startRefMainActivity : Canceled 1");
				return;
			}
			// Set before the IsResume check, so once this point is reached showDisconnectDialog
			// stays silent whether or not an activity starts.
			m_bIsLaunched = true;
			Class<?> activityClass;
			// Three model constants select dedicated screens; any other model id falls through to
			// Aw3FrigeMainActivity.
			activityClass = modelId.equals(Defines.TIZEN_LED) ?
					LEDFridgeControlActivity.class
					: modelId.equals(Defines.TIZEN_LCD) ?
					TizenLCDActivity.class
					: modelId.equals(Defines.REF_DONGLE) ? RefDongleActivity.class : Aw3FrigeMainActivity.class;
			try {
				if( IsResume ) {
					Defines.isFromLauncher = true;
					Intent i = new Intent(SmartHomeLauncherActivity.this, activityClass);
					// With CLEAR_TOP plus SINGLE_TOP, an existing instance of the target in the
					// task is reused: activities above it are cleared and it receives the intent
					// instead of being recreated.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.putExtra("islauncher",true);
					i.putExtra("remoteDevicePeerId",remoteDevicePeerId);
					startActivity(i);
					SmartHomeLauncherActivity.this.finish();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	public void showDisconnectDialog() {
		// After a launch attempt, neither the watchdog nor a failed init may show the dialog.
		if( m_bIsLaunched ) return;
		
		// Marking the launch as canceled stops a device list that arrives after the failure from
		// launching.
		m_bIsCanceled = true;

		Log.d(TAG, "SmartHomeLauncherActivity : showDisconnectDialog");
				// The null check builds the dialog only once, so the watchdog and the init failure
				// together show a single dialog; the networking core is terminated before it
				// appears.
				if (mDisconnectDialogBuilder == null) {
		        	try {
		        		NetworkTraversal.getInstance().terminateCore();
		        	} catch (Exception e) {
	                    e.printStackTrace();
	                }
			        mDisconnectDialogBuilder = new PopupCommonAlertDialogBuilder(SmartHomeLauncherActivity.this);
			        mDisconnectDialogBuilder.setTitle(R.string.REFM02_failedtoconnecttitle);
			        mDisconnectDialogBuilder.setMessage(R.string.REFM02_failedtoconnect);
			        mDisconnectDialogBuilder.setOkButtonText(R.string.REFM02_common_ok_button);
			        mDisconnectDialogBuilder.setCancelButtonVisibility(View.GONE);
			        // Not cancelable, so the OK button is the only way out, and it finishes the
			        // activity.
			        mDisconnectDialogBuilder.setCancelable(false);
			        mDisconnectDialogBuilder.setOnOkClickListener(new View.OnClickListener() {
			 	           @Override
			 	           public void onClick(View v) {
			 	        	   if (mDisconnectDialogBuilder != null) {
			 						mDisconnectDialogBuilder.dismiss();
				 	        	    mDisconnectDialogBuilder = null;
			 					}
				 	        	
			 	        	   finish();
			 	           }
			 	       });
			        if (mDisconnectDialogBuilder != null)mDisconnectDialogBuilder.show();
				}
	}
	
}
