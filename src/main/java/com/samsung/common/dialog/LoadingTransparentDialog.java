/*
 * Non-cancelable loading overlay whose auto-close is a delayed Runnable on a Handler. Both show
 * and dismiss clear any pending Runnable, so at most one is ever queued and a repeated show
 * restarts the 20 second timer.
 */
package com.samsung.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.samsung.smarthome.refrigerator.R;

/**
 * The loading dialog from R.layout.loading_transparent. The user cannot cancel it. In auto-close
 * mode (the default) it closes itself AUTO_CLOSE_TIME after show(); with the mode off it stays
 * until dismiss().
 */
public class LoadingTransparentDialog extends Dialog {

	private static final long AUTO_CLOSE_TIME = 20 * 1000L;

	private boolean mAutoCloseMode = true;
	/**
	 * Handler() binds to the looper of the constructing thread, so the dialog must be built on a
	 * thread that has one, normally the UI thread.
	 */
	private Handler mHandler = new Handler();
	private Runnable mAutoCloseRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public LoadingTransparentDialog(Context context) {
		super(context, R.style.Theme_LoadingTransparentDialog);
		setContentView(R.layout.loading_transparent);
		setCancelable(false);
	}

	@Override
	public void dismiss() {
		mHandler.removeCallbacks(mAutoCloseRunnable);
		super.dismiss();
	}

	/**
	 * Only show() reads this, so a change takes effect at the next show and does not cancel a
	 * close that is already scheduled.
	 */
	public void setAutoCloseMode(boolean autoClose) {
		mAutoCloseMode = autoClose;
	}

	@Override
	public void show() {
		super.show();
		mHandler.removeCallbacks(mAutoCloseRunnable);
		if (mAutoCloseMode) {
			mHandler.postDelayed(mAutoCloseRunnable, AUTO_CLOSE_TIME);
		}
	}
}
