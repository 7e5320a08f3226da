/*
 * Bound service that registers itself with the PhoneRelevancy singleton in onCreate, so that its
 * onNoDeviceExisting callback can end the session. Clients bind, get the service from
 * ServiceBinder and call startControlClient with the refrigerator's address. Every start, the
 * device-list callback and onDestroy go through stopControlClient, which shares its synchronized
 * lock with start.
 */
package com.samsung.smarthome.refrigerator.remophone;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.samsung.smarthome.receiver.IKitchenPhoneConnectionInterface;
import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;

/**
 * Kitchen phone service: keeps the control connection to the refrigerator
 * (ControlClient) and plays the sound that the refrigerator streams to the
 * phone (AudioInStream). It stops both when the Smart Home app's device list
 * no longer holds the refrigerator (SmartHomeDeviceListReceiver).
 */
public class RemophoneService extends Service implements IKitchenPhoneConnectionInterface {

	private static final String TAG = "RemophoneService";

	/** TCP port of the refrigerator that the control connection goes to */
	public static final int CONTROL_PORT = 8891;

	/** UDP port of the phone that receives the refrigerator's sound */
	public static final int AUDIO_PORT = 8892;

	/**
	 * A local binder that hands out this instance, so callers must run in the same process.
	 */
	private final IBinder mBinder = new ServiceBinder();

	private ControlClient mControlClient;
	private AudioInStream mAudioInStream;
	/**
	 * Kept so that stop can join it; the control client's thread is neither kept nor joined.
	 */
	private Thread mAudioThread;

	public class ServiceBinder extends Binder {
		public RemophoneService getService() {
			return RemophoneService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PhoneRelevancy.getInstance().setKitchenPhoneListener(this);
	}

	@Override
	public void onNoDeviceExisting() {
		stopControlClient();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		stopControlClient();
		super.onDestroy();
	}

	/**
	 * Connects to the refrigerator at the address and starts receiving its
	 * sound; a connection already running is stopped first.
	 *
	 * @param address - host name or IP address of the refrigerator
	 */
	public synchronized void startControlClient(String address) {
		Log.d(TAG, "startControlClient : " + address);
		stopControlClient();

		// Stop has already run, so the old objects are gone before these are created on the same
		// fixed ports.
		mControlClient = new ControlClient(null, address, CONTROL_PORT);
		mAudioInStream = new AudioInStream(this, AUDIO_PORT);

		new Thread(mControlClient).start();
		mAudioThread = new Thread(mAudioInStream);
		mAudioThread.start();
	}

	/**
	 * Stops the control connection and the sound, and waits (a second at
	 * most) for the sound port to be given back, so that a new start can
	 * listen on it again.
	 */
	public synchronized void stopControlClient() {
		Log.d(TAG, "stopControlClient");
		if (mControlClient != null) {
			mControlClient.stop();
			// Clearing the fields makes a second stop a no-op.
			mControlClient = null;
		}
		if (mAudioInStream != null) {
			mAudioInStream.stop();
			mAudioInStream = null;
			try {
				mAudioThread.join(1000);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the caller can still see it; the fields are
				// cleared anyway.
				Thread.currentThread().interrupt();
			}
			mAudioThread = null;
		}
	}
}
