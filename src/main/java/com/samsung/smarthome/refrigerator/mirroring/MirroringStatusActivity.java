/*
 * A dialog-style activity that shows the progress of phone mirroring and lets the user abort it.
 * On creation it registers itself with P2PConnectionManager, and each state pushed back replaces
 * the message text. A "Connected" or "Canceled" state closes the dialog. Cancel, back and a
 * 60-second timeout all go through cancelMirroring before finishing. onDestroy unregisters the
 * listener and removes the pending timeout, so neither outlives the activity.
 */
package com.samsung.smarthome.refrigerator.mirroring;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.samsung.component.CustomButton;
import com.samsung.component.CustomEditText;
import com.samsung.component.CustomTextView;
import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.activity.BaseFragmentActivity;
import com.samsung.smarthome.refrigerator.singleton.P2PConnectionManager;
import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;

public class MirroringStatusActivity extends BaseFragmentActivity implements P2PConnectionManager.MirroringStateListener {

	public CustomTextView headingTxt;
	public CustomEditText editText;
	private CustomButton mButtonCancel;
	private CustomButton mButtonOk;
	public CustomTextView popup_info_text;
	private ProgressBar common_dialog_progress;

	/**
	 * Starts as "Waiting" so the dialog has a message before any callback arrives;
	 * onMirroringStateListener overwrites it.
	 */
	private String mirroring_state = "Waiting";
	/**
	 * 60000 ms, so the timeout fires 60 seconds after onCreate.
	 */
	private long timeoutMillis = 60000;

	

	/**
	 * Created during field initialisation with no looper argument, so it posts to the thread that
	 * builds the activity.
	 */
	private Handler timeout_handler = new Handler();
	private Runnable timeoutRunnable;

	/**
	 * Shared by the cancel button, back key and timeout: it stops mirroring first, then sends the
	 * notification.
	 */
	private void cancelMirroring() {
		PhoneRelevancy.getInstance().StopMirroring();
		PhoneRelevancy.getInstance().NotiMirroring();
	}

	/**
	 * Only the cancel button's id is handled; clicks from any other view do nothing.
	 */
	public void buttonCancelClick(android.view.View v) {
		switch (v.getId()) {
		case R.id.common_dialog_cancel_button:
			if(common_dialog_progress!=null) {
				common_dialog_progress.setVisibility(View.GONE);
			}
			cancelMirroring();
			finish();
			break;
		}
	};

	/**
	 * Matches the seven known states ignoring case, so "connected" and "Connected" give the same
	 * text, and any other value maps to the unknown resource. If anything inside throws, for
	 * example a null state, the literal "Unknown" is returned instead.
	 */
	public String getStateString(String state) {
		String status_str = "Unknown";
		try {
			if (state.equalsIgnoreCase("Waiting"))
				status_str = getResources().getString(R.string.REFM02_wdf_waiting);
			else if (state.equalsIgnoreCase("Available"))
				status_str = getResources().getString(R.string.REFM02_wdf_available);
			else if (state.equalsIgnoreCase("Canceled"))
				status_str = getResources().getString(R.string.REFM02_wdf_canceled);
			else if (state.equalsIgnoreCase("Connected"))
				status_str = getResources().getString(R.string.REFM02_wdf_connected);
			else if (state.equalsIgnoreCase("Failed"))
				status_str = getResources().getString(R.string.REFM02_wdf_failed);
			else if (state.equalsIgnoreCase("Invited"))
				status_str = getResources().getString(R.string.REFM02_wdf_invited);
			else if (state.equalsIgnoreCase("Unavailable"))
				status_str = getResources().getString(R.string.REFM02_wdf_unavailable);						
			else
				status_str = getResources().getString(R.string.REFM02_wdf_unknown);		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status_str;
	}


	@Override
	public void onBackPressed() {
		if(common_dialog_progress!=null) {
			common_dialog_progress.setVisibility(View.GONE);
		}
		cancelMirroring();
		finish();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Registering before the views exist is tolerated because the callback checks
		// popup_info_text and the progress bar for null.
		P2PConnectionManager.getInstance().setMirroringListener(this);
		setContentView(R.layout.common_dialog);

		getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.popup_transparent));
		headingTxt = (CustomTextView) findViewById(R.id.common_dialog_title_textview);
		headingTxt.setTypeface(null, Typeface.BOLD);
		headingTxt.setTextTo(R.string.REFM02_phone_mirroring);

		popup_info_text = (CustomTextView) findViewById(R.id.common_dialog_message_textview);
		popup_info_text.setTextTo(getStateString(mirroring_state));

		mButtonOk = (CustomButton) findViewById(R.id.common_dialog_ok_button);
		mButtonOk.setTypeface(null, Typeface.BOLD);
		// The OK button is hidden, so cancel is the only choice offered.
		mButtonOk.setVisibility(View.GONE);
		
		mButtonCancel = (CustomButton) findViewById(R.id.common_dialog_cancel_button);
		mButtonCancel.setTypeface(null, Typeface.BOLD);
		mButtonCancel.setTextTo(getResources().getString(R.string.REFM02_common_cancel_button));

		common_dialog_progress = (ProgressBar)findViewById(R.id.common_dialog_progress);
		common_dialog_progress.setVisibility(View.VISIBLE);

		// Give up on mirroring if no result arrives in time
		timeoutRunnable = new Runnable() {
			public void run() {
				cancelMirroring();
				finish();
			}
		};

		// The timer starts with the activity; onDestroy removes it so a dialog closed earlier does
		// not cancel mirroring later.
		timeout_handler.postDelayed(timeoutRunnable, timeoutMillis);
	}

	@Override
	public void onDestroy() {

		if(common_dialog_progress!=null) {
			common_dialog_progress.setVisibility(View.GONE);
		}
		// Clears the registration so the manager stops calling into this finished activity.
		P2PConnectionManager.getInstance().setMirroringListener(null);
		timeout_handler.removeCallbacks(timeoutRunnable);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onMirroringStateListener(String state) {
		mirroring_state = state;
		if(popup_info_text!=null) {
			popup_info_text.setTextTo(getStateString(state));
		}
		if (state.equals("Connected")) {
			if(common_dialog_progress!=null) {
				common_dialog_progress.setVisibility(View.GONE);
			}
			finish();
		}
		if (state.equals("Canceled")) {
			finish();
		}

	}

}
