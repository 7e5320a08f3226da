/*
 * Base for the app's activities that uses static flags, shared by every instance, to tell whether
 * the app went to the background, and launches a password screen from another package when the
 * user comes back with the lock enabled. onPause marks a pause, the next onResume of any subclass
 * clears that mark, and onStop decides from what happened in between. A stop with no resume after
 * the pause means the app left the foreground. A screen-off broadcast, caught by a receiver
 * registered in onResume and removed in onPause, also marks the app as backgrounded.
 */
package com.samsung.smarthome.refrigerator.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.samsung.appliance.com.devinterface.Defines;
import com.samsung.common.debug.DebugLog;
import com.samsung.smarthome.refrigerator.dialog.CommonEditTextDialogBuilder;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Static, so it holds the receiver of whichever instance resumed last. onPause unregisters
	 * that one, and any exception, such as for a receiver this context never registered, is only
	 * printed.
	 */
	public static BroadcastReceiver mScreenLockReceiver;

	public static String m_szLastTopPackage = "";
	public static String m_szLastTopClass = "";

	private CommonEditTextDialogBuilder mEditTextDialog;

	/**
	 * Set when onResume launches the password screen, so the very next resume takes the else
	 * branch and clears it instead of launching again.
	 */
	public static boolean mIsOpenScreenLock = false;

	public class ScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			DebugLog.debugMessage("ScreenReceiver", "ScreenReceiver");
			try {
				// Only screen-off is acted on, although the filter also delivers screen-on.
				if (intent != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					Defines.isAppInBackground = true;
					mIsOpenScreenLock = false;

					System.out.println("ScreenReceiver OFF:: " + Defines.isAppInBackground);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		System.out.println("KEY# onPause");
		// The next activity's onResume clears onPauseFlag. If no resume follows before onStop,
		// onStop reads this pair as the app leaving.
		Defines.onPauseFlag = true;
		Defines.onResumeFlag = false;
		try {
			unregisterReceiver(mScreenLockReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			super.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		System.out.println("KEY# onResume");
		System.out.println("KEY# isAppInBackground Get : " + Defines.isAppInBackground);
		try {
			// A new receiver is registered on each resume and unregistered on each pause, so
			// screen-off is only seen while an activity is in front.
			IntentFilter screenLockFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			screenLockFilter.addAction(Intent.ACTION_SCREEN_OFF);
			mScreenLockReceiver = new ScreenReceiver();
			registerReceiver(mScreenLockReceiver, screenLockFilter);
		} catch (Exception e) {
			e.printStackTrace();

		}

		// Pressing Home: onPause sets onPauseFlag, then onStop sees no resume, sets
		// isAppInBackground and clears onPauseFlag, so on return all three conditions hold and the
		// lock opens. Switching from A to B: B resumes while onPauseFlag is still true, takes the
		// else branch and sets onResumeFlag, which A's onStop then reads.
		if (!Defines.onPauseFlag && Defines.isAppInBackground && !mIsOpenScreenLock) {
			mIsOpenScreenLock = true;
			startHomeScreenPassword();
		} else {
			mIsOpenScreenLock = false;
			Defines.onPauseFlag = false;
			Defines.onResumeFlag = true;
		}
		// Cleared on every resume, so one trip to the background triggers the lock at most once.
		Defines.isAppInBackground = false;

		try {
			super.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onStop() {
		// A resume after the last pause means another activity of the app came to the front, so
		// this stop is not a trip to the background.
		if (Defines.onResumeFlag) {
			Defines.isAppInBackground = false;
			Defines.onResumeFlag = false;
			Defines.onPauseFlag = false;
		} else {
			if (!Defines.onResumeFlag && Defines.onPauseFlag) {
				Defines.isAppInBackground = true;
				Defines.onPauseFlag = false;
				Defines.onResumeFlag = false;
			}
		}
		super.onStop();
	}

	public void showDialog(final Context context, final EditText editText, CommonEditTextDialogBuilder editTextDialog) {
		this.mEditTextDialog = editTextDialog;
		try {
			this.mEditTextDialog.show();

			// The keyboard request is posted 100 ms later, so it runs after show() has returned.
			// Failures in either step are only printed.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						((InputMethodManager) context.getSystemService(getServiceName())).showSoftInput(editText,
								0);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, 100);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void startHomeScreenPassword() {
		System.out.println("KEY# startHomeScreenPassword");
		System.out.println("KEY# isLockScreenOn Get : " + Defines.isLockScreenOn);
		try {
			// Does nothing unless lock is enabled. The stored password travels as an extra, and
			// SINGLE_TOP reuses the password activity if it is already on top instead of stacking
			// another.
			if (Defines.isLockScreenOn) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.samsung.smarthome",
						"com.samsung.smarthome.HomeScreenPassword"));
				intent.putExtra("orignal_password", Defines.lockScreenPassword);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("isintermediatelock", true);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    // XORs each char of src with the key, cycling through the key
    private static final char[] xorWithKey(char[] src, char[] key) {
        int j = 0;
        for (int i = 0; i < src.length; i++) {
            // Changes src in place and returns the same array; key must be non-empty whenever src
            // is.
            src[i] = (char) (key[j] ^ src[i]);
            j++;
            if (j >= key.length) {
                j = 0;
            }
        }
        return src;
    }
    
    private static final String getServiceName() {
	   	 char[] encoded = "".toCharArray();
	   	 char[] key = {};
	   	 return new String(xorWithKey(encoded, key)).intern();
	}
}
