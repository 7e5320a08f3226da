/*
 * Acts as the phone-side controller that a refrigerator host drives over HTTP and through the home
 * gateway. processPhoneRelevancy takes requests on the phone resource and turns them into actions:
 * starting or stopping the bound RemophoneService control client, the find-phone alarm and wake
 * lock, and Wi-Fi Direct mirroring through P2PConnectionManager. init runs a repeating timer that
 * checks the network and the gateway service, then either subscribes to the host's device events
 * or first requests the host's address. The reply from that request goes to mDevicesListHandler,
 * which fills Defines.IPONLY and the MAC and then calls AdjustNetworkInfo. Every caller shares one
 * instance, with its context, locks, bound service and mirroring state.
 */
package com.samsung.smarthome.refrigerator.singleton;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewConfiguration;

import com.samsung.common.mobile.MobileInfo;
import com.samsung.smarthome.receiver.IKitchenPhoneConnectionInterface;
import com.samsung.smarthome.refrigerator.activity.AlarmPlayHandler;
import com.samsung.smarthome.refrigerator.constants.Defines;
import com.samsung.smarthome.refrigerator.mirroring.MirroringStatusActivity;
import com.samsung.smarthome.refrigerator.remophone.RemophoneService;
import com.samsung.smarthome.refrigerator.singleton.devices.RefDeviceJs;
import com.sec.smarthome.framework.common.SgwConfig;
import com.sec.smarthome.framework.common.UtilForJson;
import com.sec.smarthome.framework.common.network.WiFiManagerEx;
import com.sec.smarthome.framework.gateway.HomeGatewayService;
import com.sec.smarthome.framework.notification.receiver.HomeGatewayResponse;
import com.sec.smarthome.framework.protocol.configuration.ConfigurationJs;
import com.sec.smarthome.framework.protocol.configuration.NetworksJs;
import com.sec.smarthome.framework.protocol.configuration.NetworkJs;
import com.sec.smarthome.framework.protocol.configuration.function.PhoneJs;
import com.sec.smarthome.framework.protocol.foundation.ErrorJs;
import com.sec.smarthome.framework.protocol.foundation.SHPResponse;
import com.sec.smarthome.framework.protocol.foundation.attributetype.OnType;
import com.sec.smarthome.framework.protocol.foundation.attributetype.StateType;
import com.sec.smarthome.framework.protocol.foundation.subnoti.EventJs;
import com.sec.smarthome.framework.protocol.foundation.subnoti.NotificationJs;
import com.sec.smarthome.framework.protocol.foundation.subnoti.SubscriptionJs;
import com.sec.smarthome.framework.service.device.DeviceProviderJs;
import com.sec.smarthome.framework.service.notification.NotificationProviderJs;
import com.sec.smarthome.framework.service.subscription.SubscriptionProviderJs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http2.Header;
import org.apache.http2.HttpStatus;
import org.apache.http2.message.BasicHeader;
import org.apache.http2.nio.protocol.HttpAsyncExchange;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppSettingsHelper;
import unnamed.Countdown;

/**
 * Singleton; most failures inside its methods are caught and printed, so callers learn of them
 * only through returned status codes or unchanged state.
 */
public class PhoneRelevancy
{
	private static final String TAG = "DDD "+PhoneRelevancy.class.getSimpleName();

	/**
	 * Object. 
	 */
	private static PhoneRelevancy g_sPhoneRelevancy = null;
	
	/**
	 * For Device type
	 */
	private RefDeviceJs m_RefDeviceJs = RefDeviceJs.getInstance();
	
	/**
	 * Set by onServiceConnected and cleared on disconnect; prepareForBinding waits on this field,
	 * and StartPhoneService and StopPhoneService use it to drive the control client.
	 */
	private RemophoneService  m_sBoundService = null;
	
    /**
     * Shared by init, prepareForBinding and RestoreWifiDeepSleep, so every bind and unbind of
     * RemophoneService from this class goes through this one connection.
     */
    public ServiceConnection m_sConnection = new ServiceConnection()
    {
        // decoded log messages, filled on first use
        private final String[] decodedStrings = new String[2];

        // XORs each character in place with the key, cycling the key index back to zero after its
        // last character, and returns the same array.
        private char[] xorDecode(char[] text, char[] key)
        {
            int keyIndex = 0;
            for (int textIndex = 0; textIndex < text.length; textIndex++)
            {
                text[textIndex] = (char) (key[keyIndex] ^ text[textIndex]);
                keyIndex++;
                if (keyIndex >= key.length)
                {
                    keyIndex = 0;
                }
            }
            return text;
        }

        // Decodes a log text once per slot and caches the interned result, so later calls with the
        // same index return the stored string without decoding again.
        private String decodedString(int index, String text, char[] key)
        {
            String value = decodedStrings[index];
            if (value == null)
            {
                value = new String(xorDecode(text.toCharArray(), key)).intern();
                decodedStrings[index] = value;
            }
            return value;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
			Log.d(TAG, decodedString(0, "", new char[]{}));
			
            // A cast failure, such as a binder that is not a RemophoneService.ServiceBinder, is
            // caught and leaves the field null, so prepareForBinding then reports failure.
            if (service != null)
            {
            	try 
            	{
            		m_sBoundService = ((RemophoneService.ServiceBinder) service).getService();
				} 
            	catch (Exception e) 
				{
					e.printStackTrace();
					m_sBoundService = null;
				}
            }
        }
         
        @Override
        public void onServiceDisconnected(ComponentName className)
        {	
			Log.d(TAG, decodedString(1, "", new char[]{}));
       
				try
				{
					// The control client is stopped before the reference is dropped; any exception
					// here is printed and the field is still cleared below.
					m_sBoundService.stopControlClient();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
            m_sBoundService = null;
        }
    };
	
	// android app context
	private Context m_sContext = null;
	
	// bright saved values
	private boolean  m_bSavedVolume = false;
    /**
     * Together with m_nAlarmVolume, holds what MaxPhoneVolume saved; RestorePhoneVolume writes
     * them back only while m_bSavedVolume is true.
     */
    private int 	 m_nRingerMode = 0;
    private int 	 m_nAlarmVolume = 0;
    
	/**
	 * Power lock
	 */
    private WifiManager.WifiLock  m_sWifiLock = null;
    /**
     * Only one screen wake lock is held at a time: BrightOn and LockScreenDeepSleep release the
     * current one before storing a new one here.
     */
    private PowerManager.WakeLock  m_sWakeLock = null;
    
	// alarm handler for play music
	private static AlarmPlayHandler m_sAlarmPlayHandler = null;
	
	/**
	 * Kept as 12 lowercase hex digits with no separators; see setDeviceMAC.
	 */
	private String m_szDeviceMAC = "";
	
	/**
	 * Set by the polling task when the network or the gateway service was down. While it is set,
	 * the next connected poll asks the host for its address instead of subscribing.
	 * AdjustNetworkInfo clears it.
	 */
	private boolean m_bRequestSubscriptionRun = false;
	
	/**
	 * Makes init run its body only once for the lifetime of the singleton.
	 */
	private boolean m_bInited = false;
	
	// set when a mirroring Ready request passed the password check
	private boolean m_bMirroringReady = false;
	
	/**
	 * Stored and returned only; nothing in this class reads it otherwise.
	 */
	private String m_szDeviceUID = "";

	private IKitchenPhoneConnectionInterface kitchenPhoneListener;
	
	// IP request handler
    public Handler mDevicesListHandler = new Handler ()
    {
        // Receives the reply to RequestIPAddress. On success it records the host IP and MAC, then
        // rebuilds the gateway address and subscribes through AdjustNetworkInfo.
        @Override
		public void handleMessage (Message req)
         {
        	Log.d(TAG, "PhoneRelevancy : mDevicesListHandler : handleMessage");

        	SHPResponse mResponse = null;
        	try 
        	{
        		// A non-SHPResponse object fails the cast, leaving mResponse null, and the method
        		// returns below without acting.
        		mResponse = (SHPResponse) req.obj;
			} 
        	catch (Exception e1) 
        	{			
				e1.printStackTrace();
				mResponse = null;
			}

        	try
        	{
        		super.handleMessage(req);
        	}
        	catch (Exception e)
        	{
        		e.printStackTrace();
        	}
        	
        	if(mResponse == null)
        	{
        		return;
        	}
           	   
        	switch (req.what)
             {
                // The only what value handled here; on success its body is read as NetworksJs.
                case 11014:
             	   	
                    try
                    {
                        if (mResponse.statusCode == HttpStatus.SC_OK)
                        {
                            NetworksJs mNetworksJs = (NetworksJs) mResponse.body;
                            if (mNetworksJs != null && mNetworksJs.networks != null)
                            {
                            	// Only the first network entry is used; an empty list throws here
                            	// and the outer catch swallows it, so nothing is updated.
                            	NetworkJs  mNetworkJs = mNetworksJs.networks.get(0);
                            	if(mNetworkJs != null)
                            	{
                            		if(mNetworkJs.ipAddress != null)
                            		{
                                		Defines.IPONLY = mNetworkJs.ipAddress;
                                		Log.d(TAG, "mRespHandler : GET_CONFIGURATION_NETWORKS : (200) Device IP : " + Defines.IPONLY);
                            		}
                            		
                            		if(mNetworkJs.macAddress != null)
                            		{
                            			PhoneRelevancy.getInstance().setDeviceMAC(mNetworkJs.macAddress); 
                                		Log.d(TAG, "mRespHandler : GET_CONFIGURATION_NETWORKS : (200) Device MAC : " + mNetworkJs.macAddress);
                            		}
                            		
                            		// Runs whenever the first entry is non-null, even if neither
                            		// address field was present, so the gateway URL is rebuilt
                            		// from whatever Defines.IPONLY already held.
                            		AdjustNetworkInfo();
                            	}
                            }			
                        }
                        else
                        {
                            if (mResponse != null && mResponse.body != null)
                            {
                                ErrorJs mErrorJs = null;

                                try
                                {
                                    mErrorJs = (ErrorJs) mResponse.body;
                                    if (mErrorJs != null)
                                    {
                                        Log.d(TAG, mErrorJs.errorCode);
                                        Log.d(TAG, mErrorJs.errorDescription);                    
                                    }

                                } catch (Exception e)
                                {
                                	e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e)
                    {
                    	e.printStackTrace();
                    }
                    break;
             }
         }
     };
	
	/**
	 * Constructor. 
	 */
	private PhoneRelevancy()
	{
		Log.d(TAG, "PhoneRelevancy : PhoneRelevancy");
		// A singleton made this way has a null context until setContext is called, and most
		// methods then do nothing or fail quietly.
		setContext(null, false);
	}
	
	/**
	 * Constructor. 
	 */
	private PhoneRelevancy(Context context, boolean bInit)
	{
		Log.d(TAG, "PhoneRelevancy : PhoneRelevancy : Context");
		// With bInit true this runs init right away, which needs a non-null context to start the
		// locks, the service and the polling timer.
		setContext(context, bInit);
	}
	
	/**
	 * take dev ip address
	 */
	private void RequestIPAddress()
	{	
		Log.d(TAG, "PhoneRelevancy : RequestIPAddress");
		
		DeviceProviderJs deviceProviderJs = null;
		
		try 
		{
			deviceProviderJs = new DeviceProviderJs(getContext(), mDevicesListHandler);
            // The reply comes back asynchronously to mDevicesListHandler, which is where the IP
            // and MAC are actually stored.
            deviceProviderJs.getDeviceConfigurationNetworksById("0");        	
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Object. 
	 */
	public static PhoneRelevancy getInstance()
	{
		Log.d(TAG, "PhoneRelevancy : getInstance");
		// Whichever getInstance overload runs first picks the constructor; later calls return the
		// same object and ignore any context given.
		if(g_sPhoneRelevancy == null)
		{
			g_sPhoneRelevancy = new PhoneRelevancy();
		}
		return g_sPhoneRelevancy;
	}
	
	/**
	 * Object. 
	 */
	public static PhoneRelevancy getInstance(Context context, boolean bInit)
	{
		Log.d(TAG, "PhoneRelevancy : getInstance : Context");
		// If the instance already exists, context and bInit are ignored here; use setContext to
		// replace the context on an existing instance.
		if(g_sPhoneRelevancy == null)
		{
			g_sPhoneRelevancy = new PhoneRelevancy(context, bInit);
		}		
		return g_sPhoneRelevancy;
	}
	
	/**
	 * remophone service check.
	 */
	private boolean isServiceRunning()
	{
		boolean isServiceRun = false;
		
		try 
		{
			ActivityManager am = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);

			if (am != null)
			{
				// Only the first 50 running services are checked, unlike isHomeGatewayService,
				// which asks for all of them.
				List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(50);
				
				if(rs != null)
				{
					for (ActivityManager.RunningServiceInfo r : rs)
					{
						
						// Matched by fully qualified class name, so a service with the same simple
						// name in another package does not count.
						if (r.service.getClassName().equals("com.samsung.smarthome.refrigerator.remophone.RemophoneService"))
						{
							isServiceRun = true;
							break;
						}
					}
				}
				else
				{
					Log.d(TAG, "isServiceRunning : RunningServiceInfo == null");
				}	
			}
			else
			{
				Log.d(TAG, "isServiceRunning : ActivityManager == null");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return isServiceRun;
	}
	
	/**
	 * remophone service check.
	 */
	private boolean isServiceStarted()
	{
		return isServiceRunning();
	}
	
	/**
	 * Start of remophone service.
	 */
	private boolean prepareForBinding()
	{
		// Blocks the calling thread for up to three seconds while a worker thread starts and binds
		// RemophoneService; returns true at once if a binding already exists.
		boolean bRet = false;
		
		if(m_sBoundService == null)
		{
        	(new Thread(new Runnable()
        	{
				@Override
				public void run() 
				{
					// The service is started explicitly before binding so that it keeps running
					// after the binding is dropped, not only while bound.
					if (!isServiceStarted())
					{
						try 
						{
							getContext().startService(new Intent(getContext(), RemophoneService.class));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					try
					{
						getContext().bindService(new Intent(getContext(), RemophoneService.class), m_sConnection, Context.BIND_AUTO_CREATE);	
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}	        		
        	})).start();
        	
        	// The loop ends when the countdown reports expiry or when onServiceConnected has set
        	// m_sBoundService, whichever comes first.
        	Countdown countdown = new Countdown(3*1000,250);
        	
        	while (!countdown.isExpired() && m_sBoundService == null)
            {
                countdown.tick();
            }
        	// True only if the binding arrived within the wait; a late connection still sets the
        	// field, so a later call returns true immediately.
        	bRet = (m_sBoundService != null);
		}
		else
		{
			bRet = true;
		}

		return bRet;
	}
	
	/**
	 * kitchenPassword verify
	 */
	private boolean validateKitchenPassword(String password)
	{
		// Outcomes: if both the stored and the given password are null, the result is true. If the
		// stored value is "abc" and "abc" is given, it is true. If the stored value is null and
		// "x" is given, or it is "abc" and null is given, it is false.
		Log.d(TAG, "PhoneRelevancy : validateKitchenPassword");
		
		boolean bRet = true;
		String  sKitchenPassword = "";
		
		try 
		{
			sKitchenPassword = AppSettingsHelper.getKitchenPassword(getContext());		
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			sKitchenPassword = "";
		}

		// When both values are null the check is skipped and bRet keeps its initial true.
		if (sKitchenPassword != null || password != null)
		{
			if (sKitchenPassword != null)
			{
				if (!sKitchenPassword.equals(password))
				{
					bRet = false;
				}
			}
			else
			{
				bRet = false;
			}
		}

		return bRet;
	}
	
	/**
	 * mirroringPassword verify
	 */
	private boolean validateMirroringPassword(String password)
	{
		// Uses the same comparison rules as validateKitchenPassword, but against the stored
		// mirroring password.
		Log.d(TAG, "PhoneRelevancy : validateMirroringPassword");
		
		boolean bRet = true;
		String  sMirroringPassword = "";
		
		try 
		{
			sMirroringPassword = AppSettingsHelper.getMirroringPassword(getContext());	
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			sMirroringPassword = "";
		}

		if (sMirroringPassword != null || password != null)
		{
			if (sMirroringPassword != null)
			{
				if (!sMirroringPassword.equals(password))
				{
					bRet = false;
				}
			}
			else
			{
				bRet = false;
			}
		}

		return bRet;
	}
	
	/**
	 * Builds the gateway base URL from Defines.IPONLY, choosing the HTTPS or the HTTP prefix and
	 * port by Defines.SSL_ON. It passes that URL to SgwConfig, then subscribes and binds the
	 * remote service.
	 */
	public void AdjustNetworkInfo()
	{		
		Log.d(TAG, "PhoneRelevancy : AdjustNetworkInfo");
		System.out.println("WAIT# AdjustNetworkInfo");
		try 
		{
			if (Defines.SSL_ON)
			{
				Defines.IP = Defines.HTTPS_URL + Defines.IPONLY + Defines.HTTPS_PORT;
			}
			else
			{
				Defines.IP = Defines.HTTP_URL + Defines.IPONLY + Defines.HTTP_PORT;
			}
			
			// Must come before Subscribe so that the subscription is posted to the gateway address
			// just computed.
			SgwConfig.setGwAddress(Defines.IP);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		Subscribe();
		prepareForBinding();
		// Clearing the flag makes later polling ticks subscribe directly rather than asking for
		// the address again.
		m_bRequestSubscriptionRun = false;
	}
	
	/**
	 * Releases any current wake lock and acquires a bright-screen lock that also wakes the
	 * display. It then hands over to LockScreenDeepSleep, which releases that lock and keeps a
	 * full wake lock in its place.
	 */
	public void BrightOn()
	{
		Log.d(TAG, "PhoneRelevancy : BrightOn");
		
		RestoreScreenDeepSleep();
		try
		{
			m_sWakeLock = ((PowerManager)getContext().getSystemService(Context.POWER_SERVICE))
												.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK 
															| PowerManager.ACQUIRE_CAUSES_WAKEUP, "wakelock");
	        m_sWakeLock.acquire();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
        
        LockScreenDeepSleep();
	}
	
	/**
	 * FindPhone on. play the music and turn the screen on.
	 */
	public void FindPhone()
	{
   		Log.d(TAG, "PhoneRelevancy : FindPhone");
   		
        // play
        if (m_sAlarmPlayHandler != null)
        {
        	// The screen is woken before the alarm starts, so the phone is lit while it rings;
        	// with no alarm handler, neither happens.
        	BrightOn();
        	m_sAlarmPlayHandler.start(m_sContext);
        }
        else
        {
        	Log.e(TAG, "Alarm Handler is null");
        }
	}
	
	public String GetDeviceIPAddress() 
	{
   		Log.d(TAG, "PhoneRelevancy : GetDeviceIPAddress");   		
		// Holds whatever mDevicesListHandler last stored, or the initial value of Defines.IPONLY
		// if no reply has arrived yet.
		return Defines.IPONLY;
	}
	
	/**
	 * screen deep sleep.
	 */
	public void LockScreenDeepSleep()
	{
   		Log.d(TAG, "PhoneRelevancy : LockScreenDeepSleep");
   		
		// Releasing first keeps exactly one lock referenced by m_sWakeLock, so
		// RestoreScreenDeepSleep can free it.
		RestoreScreenDeepSleep();
		try
		{
			// ON_AFTER_RELEASE keeps the screen on a little longer after release, and
			// ACQUIRE_CAUSES_WAKEUP turns it on at acquire time.
			m_sWakeLock = ((PowerManager)getContext().getSystemService(Context.POWER_SERVICE))
						  .newWakeLock( PowerManager.FULL_WAKE_LOCK | 
								  		PowerManager.ACQUIRE_CAUSES_WAKEUP |
								  		PowerManager.ON_AFTER_RELEASE
									  , "wakelock");

			// prevent screen off from system
	        m_sWakeLock.acquire();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * wifi deep sleep.
	 */
	public void LockWifiDeepSleep()
	{
   		Log.d(TAG, "PhoneRelevancy : LockWifiDeepSleep");
   		
		try
		{
			m_sWifiLock = ((WifiManager)getContext().getSystemService(Context.WIFI_SERVICE))
					.createWifiLock("wifilock");

			// prevent wifi off from system
			m_sWifiLock.setReferenceCounted(true);
			// Reference counted, so each acquire needs its own release before the lock is freed;
			// RestoreWifiDeepSleep releases it once and clears the field.
			m_sWifiLock.acquire();
		}
		catch(Exception e)
		{			
			e.printStackTrace();
		}
	}
	
	/**
	 * save volume, ringer mode, and max voluem.
	 */
	public void MaxPhoneVolume()
	{
   		Log.d(TAG, "PhoneRelevancy : MaxPhoneVolume");

   		try
		{
			AudioManager mAudioManager;
	        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
	        // The current ringer mode and ring volume are saved before they are changed, so
	        // RestorePhoneVolume can put them back.
	        m_nRingerMode = mAudioManager.getRingerMode();
	        m_nAlarmVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
	        // Forces normal ringer mode so that silent or vibrate does not mute the ring stream,
	        // which is then set to its maximum.
	        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	        mAudioManager.setStreamVolume(AudioManager.STREAM_RING, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

   		// Marks saved values as present; RestorePhoneVolume acts only while this is true.
   		m_bSavedVolume = true;
	}
	
	/**
	 * Posts a phone event with findPhone set to Pause to the gateway's notification endpoint,
	 * identifying this phone by name and composite number.
	 */
	public void NotiFindPhone()
	{
   		Log.d(TAG, "PhoneRelevancy : NotiFindPhone");

   		try
   		{
	   		PhoneJs phoneJs = new PhoneJs();
	   		phoneJs.href = "method : POST";
	   		NotificationProviderJs notificationProviderJs = new NotificationProviderJs(getContext(), null);
	   		NotificationJs notificationJs = new NotificationJs();
	   		
	   		EventJs eventJs = new EventJs();
	   		eventJs.resourceURI = "/devices/0/configuration/phone";
	   		eventJs.Phone = new PhoneJs();
	   		eventJs.Phone.phoneName = getUserName();
	   		
	   		if(ViewConfiguration.get(getContext()).hasPermanentMenuKey())
	   		{
		   		// The number has the form id_line_flag, where flag is 1 if the device has a
		   		// permanent menu key. For example, id "abc123" with no line number and no menu key
		   		// gives "abc123_00000000000_0".
		   		eventJs.Phone.phoneNumber = getDeviceID() + "_" + getPhoneNumber() + "_" + "1";
	   		}
	   		else
	   		{
		   		eventJs.Phone.phoneNumber = getDeviceID() + "_" + getPhoneNumber() + "_" + "0";
	   		}
	   		
	   		eventJs.Phone.findPhone = StateType.Pause;
   		
	   		notificationJs.Events = new ArrayList<EventJs>();
	   		notificationJs.Events.add(eventJs);
	   		
	   		Log.d(TAG, "PhoneRelevancy : StopFindPhone : notifiJs : " + eventJs.toString());
	   		notificationProviderJs.postNotifications(notificationJs);
   		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Same event as NotiFindPhone, except the state goes in mirroringStart instead of findPhone.
	 */
	public void NotiMirroring()
	{
   		Log.d(TAG, "PhoneRelevancy : NotiMirroring");
   		
   		try
   		{
	   		PhoneJs phoneJs = new PhoneJs();
	   		phoneJs.href = "method : POST";
	   		NotificationProviderJs notificationProviderJs = new NotificationProviderJs(getContext(), null);
	   		NotificationJs notificationJs = new NotificationJs();
	   		
	   		EventJs eventJs = new EventJs();
	   		eventJs.resourceURI = "/devices/0/configuration/phone";
	   		eventJs.Phone = new PhoneJs();
	   		eventJs.Phone.phoneName = getUserName();
	   		
	   		if(ViewConfiguration.get(getContext()).hasPermanentMenuKey())
	   		{
	   			eventJs.Phone.phoneNumber = getDeviceID() + "_" + getPhoneNumber() + "_" + "1";
	   		}
	   		else
	   		{
	   			eventJs.Phone.phoneNumber = getDeviceID() + "_" + getPhoneNumber() + "_" + "0";
	   		}
	   		
	   		eventJs.Phone.mirroringStart = StateType.Pause;
   		
	   		notificationJs.Events = new ArrayList<EventJs>();
	   		notificationJs.Events.add(eventJs);
	   		
	   		Log.d(TAG, "PhoneRelevancy : NotiMirroring : notifiJs : " + eventJs.toString());
	   		notificationProviderJs.postNotifications(notificationJs);
   		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call creates its own timer, so every call adds another polling task; init calls it
	 * once.
	 */
	public void RequestSubscriptionForIndoor()
	{
   		Log.d(TAG, "PhoneRelevancy : RequestSubscriptionForIndoor");
		
   		Timer timer = new Timer();
   		TimerTask timerTask = new TimerTask()
   		{
			// decoded strings, filled on first use
			private final String[] decodedStrings = new String[5];

			private char[] xorDecode(char[] text, char[] key)
			{
				int keyIndex = 0;
				for (int textIndex = 0; textIndex < text.length; textIndex++)
				{
					text[textIndex] = (char) (key[keyIndex] ^ text[textIndex]);
					keyIndex++;
					if (keyIndex >= key.length)
					{
						keyIndex = 0;
					}
				}
				return text;
			}

			private String decodedString(int index, String text, char[] key)
			{
				String value = decodedStrings[index];
				if (value == null)
				{
					value = new String(xorDecode(text.toCharArray(), key)).intern();
					decodedStrings[index] = value;
				}
				return value;
			}

			@Override
			public void run() 
			{
				// Stays false if the connectivity lookup fails, so a failing lookup counts as no
				// network.
				boolean bNetWork = false;
				
				try
				{
					ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(decodedString(0, "", new char[]{}));    
					NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
						
					if (networkInfo != null)
						bNetWork = networkInfo.isConnected();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				// Both checks feed the decision below: a missing network or a stopped gateway
				// service forces a fresh address request on the next connected tick.
				boolean bHGSRun = isHomeGatewayService(getContext().getApplicationContext());
				
				String szTest = decodedString(1, "", new char[]{}) + bNetWork +
						        decodedString(2, "", new char[]{}) + bHGSRun;
				
				Log.d(TAG, decodedString(3, "", new char[]{}) +  szTest);
				
				if(!bNetWork || !bHGSRun)
				{
					m_bRequestSubscriptionRun = true;
				}
				
				// With no network nothing is sent this tick; the flag set above makes the next
				// connected tick ask for the address.
				if(bNetWork)
				{						
					// Otherwise Subscribe is posted again on every 30-second tick while the
					// network stays up.
					if(m_bRequestSubscriptionRun)
					{
						RequestIPAddress();
					}
					else
					{
						// no address request pending, subscribe directly
						Log.d(TAG, decodedString(4, "", new char[]{}) + bHGSRun);
						Subscribe();
					}
				}
			}
   		};
   		
   		// The first run comes 5 seconds after scheduling, then every 30 seconds until the timer is
   		// cancelled.
   		timer.schedule(timerTask, 5000, 30000);
	}
	
	/**
	 * restore saved volume.
	 */
	public void RestorePhoneVolume()
	{
		Log.d(TAG, "PhoneRelevancy : RestorePhoneVolume");		
		// Makes a restore without a prior save do nothing, and stops a second restore from writing
		// the same values twice.
		if(m_bSavedVolume)
		{
			// Cleared before the audio calls, so a failing restore is not retried on the next
			// call.
			m_bSavedVolume = false;
			try
			{
				AudioManager mAudioManager;
		        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		        mAudioManager.setStreamVolume(AudioManager.STREAM_RING, m_nAlarmVolume, 0);
		        mAudioManager.setRingerMode(m_nRingerMode);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * screen deep sleep release
	 */
	public void RestoreScreenDeepSleep()
	{
		Log.d(TAG, "PhoneRelevancy : RestoreScreenDeepSleep");
		
		try
		{
			// The null check and the clearing below let this be called repeatedly, for example by
			// BrightOn and LockScreenDeepSleep, without a double release.
			if(m_sWakeLock != null)
			{
				m_sWakeLock.release();
				m_sWakeLock = null;
			}	
		}
		catch(Exception e)
		{			
			e.printStackTrace();
		}		
	}
	
	/**
	 * wifi deep sleep release
	 */
	public void RestoreWifiDeepSleep()
	{
		Log.d(TAG, "PhoneRelevancy : RestoreWifiDeepSleep");
		
		try
		{
			if(m_sWifiLock != null)
			{
				m_sWifiLock.release();
				m_sWifiLock = null;
			}
		}
		catch(Exception e)
		{			
			e.printStackTrace();
		}
		
		try
		{
			// Binds and then at once unbinds through the shared connection; unbinding drops this
			// connection's binding to RemophoneService, including one made earlier by init or
			// prepareForBinding.
			boolean bResult = getContext().bindService(new Intent(getContext(), RemophoneService.class), m_sConnection, Context.BIND_AUTO_CREATE);
			
			if (m_sConnection != null && bResult)
				getContext().unbindService(m_sConnection);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * start mirroring.
	 */
	public int StartMirroring()
	{
		// Returns 420 unless the activity launch and the P2P calls all complete, in which case it
		// returns 200.
		int nResult = 420;
		Log.d(TAG, "K1K1 PhoneRelevancy : StartMirroring");
		
		// GetDeviceIPAddress returns Defines.IPONLY, so this guard depends on that field being
		// non-null rather than on a reply having arrived.
		if (GetDeviceIPAddress() != null && getContext() != null)
		{
			try
			{
		        Intent intent = new Intent(getContext() , MirroringStatusActivity.class);
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        getContext().getApplicationContext().startActivity(intent);
		         
		        // Order matters: any pending disconnect is cancelled first, the request is marked
		        // as coming from the LCD with its MAC as the target, and only then does discovery
		        // begin.
		        P2PConnectionManager.getInstance().cancelDisconnect();
		        P2PConnectionManager.getInstance().setLcdRequest(true);
		        P2PConnectionManager.getInstance().setLcdAddress(getDeviceMAC());
		        P2PConnectionManager.getInstance().startDeviceDiscovery();
		        
		        nResult = HttpStatus.SC_OK;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}		
		
		return nResult;
	}
	
	/**
	 * start remophone service.
	 */
	public int StartPhoneService()
	{
		// Returns 420 when there is no address or context, when the binding does not arrive within
		// prepareForBinding's wait, or when starting the client throws.
		int nResult = 420;
		Log.d(TAG, "PhoneRelevancy : StartPhoneService");
		
		String addr = GetDeviceIPAddress();
		
		if (addr != null && getContext() != null)
		{
			try
			{
		        // May block for up to three seconds in prepareForBinding before the control client
		        // is pointed at the host address.
		        if(prepareForBinding() && addr != null)
		        {
		        	m_sBoundService.startControlClient(addr);
					Log.d(TAG, "PhoneRelevancy : StartPhoneService : Started");
					// Records the current Defines.deviceUid as the kitchen phone UUID only after
					// the control client started.
					setKitchenPhoneUuid(Defines.deviceUid);
		        	nResult = HttpStatus.SC_OK;
		        }
		        else
		        {
					Log.d(TAG, "PhoneRelevancy : StartPhoneService : Start Fail (No Bind or No IP)");
		        }
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}		
		
		return nResult;
	}
	
	/**
	 * FindPhone off. stop the music and restore volume.
	 */
	public void StopFindPhone()
	{
   		Log.d(TAG, "PhoneRelevancy : StopFindPhone");
   		
        // stop 
        if (m_sAlarmPlayHandler != null)
        {
        	// The saved volume is restored only if the alarm handler exists, matching FindPhone,
        	// which starts the alarm only in that case.
        	m_sAlarmPlayHandler.stop();
        	RestorePhoneVolume();
        }
		else
		{
			Log.e(TAG, "Alarm Handler is null");
		}
	}
	
	/**
	 * stop mirroring.
	 */
	public int StopMirroring()
	{
		// Returns 420 only when there is no context; otherwise it cancels any pending disconnect,
		// listens for a cancel from the LCD, and returns 200.
		int nResult = 420;
		Log.d(TAG, "PhoneRelevancy : StopMirroring");
		
		if (getContext() != null)
		{
            P2PConnectionManager.getInstance().cancelDisconnect();
            P2PConnectionManager.getInstance().listenCancelFromLcd();
            nResult = HttpStatus.SC_OK;
		}
		
		return nResult;
	}
	
	/**
	 * stop remophone service.
	 */
	public int StopPhoneService()
	{	
		Log.d(TAG, "PhoneRelevancy : StopPhoneService");
		
		// Reports success when nothing is bound; only an exception from stopControlClient turns
		// the result into 420.
		int nResult = HttpStatus.SC_OK;
		
		try
		{
			if(m_sBoundService != null)
			{
				m_sBoundService.stopControlClient();
			}
		} 
		catch (Exception e)
		{
			nResult = 420;
			e.printStackTrace();
		}
	
		return nResult;
	}

	/** 
	 * subscription set.
	 */
	public void Subscribe()
	{
        // Posts a subscription to "/devices" so that the gateway sends events back to this phone's
        // notification endpoint.
        SubscriptionProviderJs mSubscriptionProviderJs = null;
        SubscriptionJs subscriptionJs = null;

        try
        {
        	mSubscriptionProviderJs = new SubscriptionProviderJs(getContext(), null);
            subscriptionJs = new SubscriptionJs();
            
			// The callback URI is scheme + "://" + this phone's Wi-Fi IP + ":" + Defines.PORT +
			// "/notifications", with https when Defines.SSL_ON is set.
			if (Defines.SSL_ON)
			{
				subscriptionJs.notificationURI = "https://" + WiFiManagerEx.getInstance(getContext()).getIPAddr() + ":" + Defines.PORT + "/notifications";
			}
			else
			{
				subscriptionJs.notificationURI = "http://" + WiFiManagerEx.getInstance(getContext()).getIPAddr() + ":" + Defines.PORT + "/notifications";
			}
        	
        	ArrayList<String> arrUris = new ArrayList<String>();
            arrUris.add("/devices");
            subscriptionJs.resourceURIs = arrUris;
            // The mobile DUID identifies this phone as the subscriber.
            subscriptionJs.uuid = MobileInfo.getMobileDUID(getContext());
            mSubscriptionProviderJs.postSubscriptions(subscriptionJs);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
	}   
	
	/**
	 * Finish.
	 */
	public void fin()
	{
		// Only logs; the empty branch does nothing, so no locks, bindings or timers are released
		// here.
		Log.d(TAG, "PhoneRelevancy : fin");		
		if(getContext() == null)
		{
		}
	}
	
	/**
	 * context return.
	 */
	public Context getContext()
	{
		// Never throws on a null context; it logs and returns null, and callers must check the
		// result.
		if (m_sContext == null)
		{
			Log.d(TAG, "PhoneRelevancy : getContext : m_sContext is null");
		}
		return m_sContext;
	}
	
	/**
	 * device id return.
	 */
	public String getDeviceID()
	{
   		Log.d(TAG, "PhoneRelevancy : getDeviceID");

		// Returns an empty string when there is no context, and "Not registered" when ANDROID_ID
		// is missing or empty.
		String sId = "";
		
		if (getContext() != null)
		{
			try
			{
				sId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				sId = "";
			}

			if (sId == null || sId.length() <= 0)
			{
				sId = "Not registered";
			}
		}		
		return sId;
	}
	
	/**
	 * device mac return.
	 */
	public String getDeviceMAC()
	{
		// Empty until setDeviceMAC accepts a value.
		Log.d(TAG, "PhoneRelevancy : getDeviceMAC : " + m_szDeviceMAC);
		return m_szDeviceMAC;
	}
	
	public String getDeviceUID()
	{
		Log.d(TAG, "PhoneRelevancy : getDeviceUID : " + m_szDeviceUID);
		return m_szDeviceUID;
	}

	/**
	 * Stored by setKitchenPhoneListener and returned unchanged; this class does not call it.
	 */
	public IKitchenPhoneConnectionInterface getKitchenPhoneListener()
	{
		return kitchenPhoneListener;
	}

	/**
	 * Set by StartPhoneService after a successful start, or directly by setKitchenPhoneUuid.
	 */
	private String kitchenPhoneUuid = null;
	public String getKitchenPhoneUuid()
	{
		return kitchenPhoneUuid;
	}
	/**
	 * Unlike the other mirroring fields this one starts null, not empty.
	 */
	private String mirroringUID;

	public String getMirroringUID()
	{
		return mirroringUID;
	}

	private String mirroringPeerID = "";
	public String getMirroringPeerID()
	{
		return mirroringPeerID;
	}

	private String mirroringGroupID = "";
	public String getMirroringGroupID()
	{
		return mirroringGroupID;
	}

	private String mirroringValue = "";
	public String getMirroringValue()
	{
		return mirroringValue;
	}
	
	/**
	 * User's phone number return. 
	 */
	public String getPhoneNumber()
	{
   		// Returns an empty string when there is no context, and eleven zeros when the line number
   		// is unavailable or empty.
   		Log.d(TAG, "PhoneRelevancy : getPhoneNumber");

		String number = "";
		
		if (getContext() != null)
		{
			try
			{
				TelephonyManager tManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
				number = tManager.getLine1Number();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				number = "";
			}

			if (number == null || number.length() <= 0)
			{
				number = "00000000000";
			}
		}		
		
		return number;
	}
	
	/**
	 * user name return.
	 */
	public String getUserName()
	{
   		// Returns "User" whenever no context, no content resolver, or no usable name is available.
   		Log.d(TAG, "PhoneRelevancy : getUserName");

		String userName = "User";
		
		if (getContext() != null)
		{
	        if (getContext().getContentResolver() != null)
	        {		        
		        // From Ice Cream Sandwich on, the name comes from the user's profile contact;
		        // earlier versions use the first Google account name.
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		        {	
		            try
		            {
		    	        Cursor c = getContext().getContentResolver().query(ContactsContract.Profile.CONTENT_URI, null, null, null, null); 
		    	        
		    	        if (c != null)
		    	        {
			    			int count = c.getCount();
			    		    c.moveToFirst();
			    		    int position = c.getPosition();
							// The name is used only when the profile query returns exactly one
							// row, which after moveToFirst sits at position 0.
							if (count == 1 && position == 0)
							{
								userName = c.getString(c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
								// Underscores become spaces, so "Jane_Doe" is returned as "Jane
								// Doe".
								if (userName != null)
									userName = userName.replaceAll("_", " ");
							}		    		    
							
		    		    	c.close();
		    	        }
		    	        else
		    	        {
		    	        	userName = "User";
		    	        }
		            }
		            catch (Exception e)
		            {	
		            	e.printStackTrace();
		            }
		        }
		        else
		        {
		        	try
		        	{
		        		AccountManager am = AccountManager.get(getContext());
						if (am == null)
						{
							return "User";
						}
						else
						{
							userName = "User";
							// Only the first matching account is used; with none, the "User"
							// default set just above remains.
							Account[] accounts = am.getAccountsByType("com.google");
							if (accounts.length >= 1)
							{
								userName = accounts[0].name;
							}
						}
		        	}
		        	catch (Exception e)
		        	{	        		
		        		e.printStackTrace();
		        		userName = "User";
		        	}
		        }
		    	
		        // A null or empty name from either branch falls back to the default.
		        if (userName == null || userName.length() <= 0)
		        {
		        	userName = "User";
		        }
		    	
		    	try
		    	{
					// Encodes with the platform default charset and decodes as UTF-8, which leaves
					// the string unchanged when the default is UTF-8.
					userName = new String(userName.getBytes(), "UTF-8");
				}
		    	catch (UnsupportedEncodingException e)
		    	{
					e.printStackTrace();
				}
	        }
		}
		
		return userName;
	}
	
	/**
	 * Runs once: it creates the alarm handler, applies model support, takes or releases the Wi-Fi
	 * and screen locks by feature settings, starts and binds RemophoneService for the kitchen
	 * feature, and starts polling.
	 */
	public void init()
	{
		// A second call only logs, so a later setContext with bInit true does not redo the setup.
		if(m_bInited)
		{
			Log.d(TAG, "PhoneRelevancy : inited");
		}
		else
		{
			m_bInited = true;
			Log.d(TAG, "PhoneRelevancy : init");
			
			if (getContext() != null)
			{
				// get alarm handler
				try 
				{
					// Stored in a static field that FindPhone and StopFindPhone check; if this
					// fails, find-phone requests only log an error.
					m_sAlarmPlayHandler = new AlarmPlayHandler(getContext());
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}	
				
				try
				{
					// disable both features on unsupported models
					if(!AppSettingsHelper.isSupportedModel())
					{								
						// Both settings are written off before they are read below, so an
						// unsupported model always takes the release branch.
						AppSettingsHelper.setKitchenEnabled(getContext(), false);
						AppSettingsHelper.setMirroringEnabled(getContext(), false);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();	
				}
				
				try
				{					
					// Either feature keeps Wi-Fi and the screen awake, because the host must reach
					// the phone for both.
					if (AppSettingsHelper.isMirroringEnabled(getContext()) 
						||
						AppSettingsHelper.isKitchenEnabled(getContext()))
					{	
						LockWifiDeepSleep();			
						LockScreenDeepSleep();
						
						// Only the kitchen feature needs the remote service running and bound;
						// mirroring alone does not start it.
						if (AppSettingsHelper.isKitchenEnabled(getContext()))
						{
							try 
							{
								getContext().startService(new Intent(getContext(), RemophoneService.class));
								getContext().bindService(new Intent(getContext(), RemophoneService.class), m_sConnection, Context.BIND_AUTO_CREATE);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					else
					{
						// With both features off, any locks and the service binding held by this
						// object are dropped.
						RestoreWifiDeepSleep();			
						RestoreScreenDeepSleep();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				// poll the network state and subscribe periodically
				RequestSubscriptionForIndoor();
			}
		}
	}
	
	/**
	 * java gateway service check.
	 */    
    public boolean isHomeGatewayService(Context context) 
    {
    	// Asks for every running service and matches the gateway service by fully qualified class
    	// name.
    	boolean isGateWayServiceRun = false;
    	
    	try
    	{
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			// Calls getRunningServices once to test for null and again to iterate, so the two
			// lists can differ.
			if (am != null && am.getRunningServices(Integer.MAX_VALUE) != null)
			{
	        	for (ActivityManager.RunningServiceInfo serviceInfo : am.getRunningServices(Integer.MAX_VALUE)) 
	        	{
		            if (serviceInfo != null 
		            	&& 
		            	HomeGatewayService.class.getName().equals(serviceInfo.service.getClassName())) 
		            {
		            	isGateWayServiceRun = true;
		            	break;
		            }
	        	}
			}
    	}
		catch(Exception e)
		{
			e.printStackTrace();
		}     	

        return isGateWayServiceRun;
    }

	/**
	 * process for http infomation
	 */
    public void processPhoneRelevancy(String uri, String method, String data, HttpAsyncExchange exchange)
	{
		// Only requests whose URI contains "/devices/0/phone" are answered. GET returns the
		// current phone state, PUT applies the requested actions and then returns that state, and
		// any other method returns without sending a response.
		Log.d(TAG, "PhoneRelevancy : ProcessPhoneRelevancy uri: " + uri + ", method: " + method + ", data: " + data);

		// With any required argument null, or another URI, nothing is sent on the exchange.
		if (getContext() != null && uri != null && method != null && exchange != null && uri.contains("/devices/0/phone"))
		{			
			HomeGatewayResponse mHomeGatewayResponse = new HomeGatewayResponse();
		    int statusCode = HttpStatus.SC_OK;
		    String szResponse = null;
		    
		    PhoneJs phoneJs = new PhoneJs();
		    phoneJs.href = "method : " + method;		    
		    
			// phone info				
			Header[] headers =
	            {new BasicHeader("X-API-Version", ""),
	             new BasicHeader(mHomeGatewayResponse.HEADER_SERVER, mHomeGatewayResponse.HEADER_SERVER_DATA),
	             new BasicHeader(mHomeGatewayResponse.HEADER_ACCESS_CONTROL, "*")
	            };
		    
		    try
			{
		    	// The reply body always carries name, number, enabled flags from settings and
		    	// findPhone Pause; a failure here leaves later fields unset but the reply is still
		    	// sent.
		    	phoneJs.phoneName = getUserName();
		    	
		    	if(ViewConfiguration.get(getContext()).hasPermanentMenuKey())
		    	{
		    		phoneJs.phoneNumber = getDeviceID() + "_" + getPhoneNumber() + "_" + "1";
		    	}
		    	else
		    	{
		    		phoneJs.phoneNumber = getDeviceID() + "_" + getPhoneNumber() + "_" + "0";
		    	}

		    	// Call-phone and find-phone are both controlled by the kitchen setting, so they
		    	// are reported On or Off together.
		    	if (AppSettingsHelper.isKitchenEnabled(getContext()))
		    	{
		    		phoneJs.callPhoneEnabled = OnType.On;
			    	phoneJs.findPhoneEnabled = OnType.On;
		    	}
		    	else
		    	{
		    		phoneJs.callPhoneEnabled = OnType.Off;
			    	phoneJs.findPhoneEnabled = OnType.Off;
		    	}
		    	
		    	if (AppSettingsHelper.isMirroringEnabled(getContext()))
		    	{
		    		phoneJs.mirroringEnabled = OnType.On;
		    	}
		    	else
		    	{
		    		phoneJs.mirroringEnabled = OnType.Off;
		    	}

		    	phoneJs.findPhone = StateType.Pause;
			}
		    catch (Exception e1)
			{
				e1.printStackTrace();
			}   	
		    
		    // GET skips the request handling and goes straight to sending the prepared body with
		    // status 200.
		    if (method.contains("GET"))
		    {
			}
		    else if (method.contains("PUT") && data != null) 
		    {
		    	try
		    	{
			    	JSONObject phone = null; 
			    	
			    	// The body must be a JSON object with a "Phone" member; otherwise a
			    	// JSONException leads to status 402.
			    	phone = new JSONObject(data).getJSONObject("Phone");
			    	
			    	if(phone != null)
			    	{
			    		String callPhone = "";
			    		String mirroringStart = "";
			    		String findPhone = "";			    		
			    		
						// Each field is read on its own: a missing key or a non-string value gives
						// an empty string, so the other fields are still handled.
						try
						{
							callPhone = (String) phone.get("callPhone");
						}
						catch (Exception ec) 
						{
							callPhone = "";
						}
						try
						{
							mirroringStart = (String) phone.get("mirroringStart");
						}
						catch (Exception ec) 
						{
							mirroringStart = "";
						}
						try
						{
							findPhone = (String) phone.get("findPhone");
						}
						catch (Exception ec) 
						{
							findPhone = "";
						}
						
						String password = "";				
						
						try
						{
							// Only the first Password header is used; without one, the empty
							// default is what the validators compare.
							if (exchange.getRequest().containsHeader("Password"))
							{
								password = exchange.getRequest().getHeaders("Password")[0].getValue();
							}
						}
						catch(Exception ec)
						{
							password = "";
						}				
						
						// "Ready" with kitchen enabled and a matching password starts the control
						// client and takes its status. Otherwise the reply is 401 and any running
						// client is stopped.
						if (callPhone != null && callPhone.equalsIgnoreCase("Ready"))
						{
							if (AppSettingsHelper.isKitchenEnabled(getContext()) && validateKitchenPassword(password))
							{
								statusCode = StartPhoneService();
							}
							else
							{
								statusCode = HttpStatus.SC_UNAUTHORIZED;
								StopPhoneService();
							}
						}
						
						// These checks run in order, so a later matching field overwrites the
						// earlier status. For example, callPhone Ready with a bad password (401)
						// plus findPhone "Pause" in the same body returns 200.
						if (findPhone != null)
						{
							// With kitchen disabled, "Run" is ignored and the earlier status
							// stands; "Pause" is honoured whether or not kitchen is enabled.
							if (AppSettingsHelper.isKitchenEnabled(getContext()) && findPhone.equalsIgnoreCase("Run"))
							{
								FindPhone();
								statusCode = HttpStatus.SC_OK;
							}
							else if (findPhone.equalsIgnoreCase("Pause"))
							{
								StopFindPhone();
								statusCode = HttpStatus.SC_OK;
							}
						}
												
						if (mirroringStart != null)
						{
							// "Ready" only checks the password and arms m_bMirroringReady; nothing
							// starts until a later "Run".
							if (mirroringStart.equalsIgnoreCase("Ready"))
							{
								if (AppSettingsHelper.isMirroringEnabled(getContext()) && validateMirroringPassword(password))
								{
									m_bMirroringReady = true;
									statusCode = HttpStatus.SC_OK;
								}
								else
								{
									m_bMirroringReady = false;
									statusCode = HttpStatus.SC_UNAUTHORIZED;
								}
							}
							else if(mirroringStart.equalsIgnoreCase("Run"))
							{
								if (AppSettingsHelper.isMirroringEnabled(getContext()))
								{
									// A prior successful Ready lets one Run through without a
									// password; the flag is cleared on use, so the next Run needs
									// a valid password or another Ready. With mirroring disabled,
									// Run leaves the status unchanged.
									if (m_bMirroringReady || validateMirroringPassword(password))
									{
										m_bMirroringReady = false;
										statusCode = StartMirroring();
									}
									else
									{
										statusCode = HttpStatus.SC_UNAUTHORIZED;
									}
								}
							}
							else if(mirroringStart.equalsIgnoreCase("Pause"))
							{
								// Pause disarms any pending Ready before stopping mirroring.
								m_bMirroringReady = false;
								statusCode = StopMirroring();
							}							
						}						
			    	}
				} 
		    	catch (JSONException e1)
		    	{
					e1.printStackTrace();
					// Only this status survives; szResponse is replaced below by the serialized
					// phoneJs.
					statusCode = 402;
					szResponse = "";
				}
		    	catch (Exception e1)
		    	{
					e1.printStackTrace();
				}
										
		    }
		    else
		    {
		    	// Methods other than GET and PUT, and PUT without data, return here without any
		    	// reply on the exchange.
		    	return;
		    }
		    
		    try
		    {
		    	szResponse = UtilForJson.obj2Json(phoneJs);
			}
		    catch (Exception e1)
		    {
				e1.printStackTrace();
			}
			    
		    try
		    {
		    	Log.d(TAG, "PhoneRelevancy : ProcessPhoneRelevancy Response (" + statusCode + ") : " + szResponse);
		    	// The reply carries the status chosen above, the fixed headers with open access
		    	// control, and the serialized phone state.
		    	mHomeGatewayResponse.Response(statusCode, headers, szResponse, exchange);
			}
		    catch (Exception e1)
		    {
				e1.printStackTrace();
			}
		}
	}
    
	/**
	 * Replaces the context on the existing instance. With bInit true it also calls init, which
	 * does nothing after its first run.
	 */
	public void setContext(Context context, boolean bInit)
	{
		Log.d(TAG, "PhoneRelevancy : setContext : " + context);
		m_sContext = context;
		if(bInit)
		{
			init();
		}
	}
	
	public void setDeviceMAC(String szMAC)
	{
		Log.d(TAG, "PhoneRelevancy : setDeviceMAC : " + szMAC);
		// Values shorter than 12 characters are ignored, and the stored MAC stays as it was.
		if(szMAC != null && szMAC.length() >= 12)
		{
			try 
			{
				// Separators are stripped and the result is lowercased and cut to 12 characters;
				// "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff". Input such as "AA:BB:CC:DD:E" passes
				// the length check but has only 9 characters after stripping, so substring throws,
				// which is caught, and the MAC is unchanged.
				m_szDeviceMAC = szMAC.replace("-", "").replace(":", "").toLowerCase().substring(0, 12);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Stored as given, with no normalization, unlike setDeviceMAC.
	 */
	public void setDeviceUID(String szUID)
	{
		Log.d(TAG, "PhoneRelevancy : setDeviceUID : " + szUID);
		m_szDeviceUID = szUID;
	}
	
	/**
	 * Only stored for getKitchenPhoneListener; nothing in this class invokes it.
	 */
	public void setKitchenPhoneListener(IKitchenPhoneConnectionInterface kitchenPhoneListener)
	{
		this.kitchenPhoneListener = kitchenPhoneListener;
	}
	
	public void setKitchenPhoneUuid(String uuid)
	{
		kitchenPhoneUuid = uuid;
	}
	
	/**
	 * Sets all four mirroring fields at once, replacing earlier values, including with nulls.
	 */
	public void setMirroringDeviceInfo(String uuid, String peerID, String p2pGroupID, String ver)
	{
		mirroringUID = uuid;
		mirroringPeerID = peerID;
		mirroringGroupID = p2pGroupID;
		mirroringValue = ver;
	}
	
	public void setMirroringUID(String UID)
	{
		mirroringUID = UID;
	}
	
	public void setMirroringPeerID(String peerID)
	{
		mirroringPeerID = peerID;
	}
	
	public void setMirroringGroupID(String p2pGroupID)
	{
		mirroringGroupID = p2pGroupID;
	}
	
	public void setMirroringValue(String ver)
	{
		mirroringValue = ver;
	}
}
