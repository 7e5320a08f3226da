/*
 * Builds a popup dialog from popup_common_dialog inside a CommonAlertDialog and offers setters
 * that show, hide, label and style the title area, message, content area, buttons and the divider
 * lines between them. init(), run by the constructor, looks up each view once, and the setters
 * then act on those views. show() sets mIsDialogShowing, and dismiss() and the dialog's dismiss
 * listener clear it, so a show() call while the dialog is showing is only logged. mDialog is kept
 * after dismissal, so the same instance can be shown again.
 */
package com.samsung.smarthome.refrigerator.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.dialog.CommonAlertDialog;
import com.samsung.smarthome.refrigerator.R;

public class PopupCommonAlertDialogBuilder {

	/**
	 * Takes CommonAlertDialogBuilder's simple name, so this class logs under that tag.
	 */
	private static final String TAG = CommonAlertDialogBuilder.class
			.getSimpleName();

	public LinearLayout common_dialog_buttons_layout;
	public LinearLayout common_dialog_title_layout;
	public LinearLayout px_line_button_top;
	public LinearLayout px_line_button_between;
	public TextView mTextViewMessage = null;
	public TextView mTextViewTitle = null;
	public Button mButtonOk = null;
	public Button mButtonCancel = null;
	public Context mContext = null;
	public Dialog mDialog = null;
	public RelativeLayout mContentView = null;
	public int mLayoutId = R.layout.popup_common_dialog;
	public boolean mUseAloneDialog = false;

	private DialogInterface.OnDismissListener mOnDismissListener = null;
	/**
	 * Guards only this instance; other builders are not checked.
	 */
	public boolean mIsDialogShowing = false;
	// Flag for dialog display

	public PopupCommonAlertDialogBuilder(Context context) {
		this.mContext = context;
		init();
	}

	public void dismiss() {
		if (mDialog != null) {
			mIsDialogShowing = false;
			mDialog.dismiss();
		}
	}

	public int getDpUsingPixel(float pixel) {
		int dp = 0;
		try {
			// Divides by the density scale densityDpi / 160, then truncates: 300 px at densityDpi
			// 480 gives 300 / 3 = 100. Any exception makes it return 0.
			dp = (int) (pixel / (mContext.getResources().getDisplayMetrics().densityDpi / 160f));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dp;
	}

	public int getPixelUsingDP(float dp) {
		int pixel = 0;
		try {
			// applyDimension multiplies dp by the display density, and the cast truncates: 2.5 dp
			// at density 1.5 gives 3.75, returned as 3. Any exception makes it return 0.
			pixel = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources()
							.getDisplayMetrics());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pixel;
	}

	public void init() {
		// mLayoutId is read only here, during construction, so changing it later has no effect on
		// the inflated views.
		View popupView = View.inflate(mContext, mLayoutId, null);

		mDialog = new CommonAlertDialog(mContext, R.style.Theme_CsAlertDialog);
		mDialog.setContentView(popupView);
		mDialog.setCanceledOnTouchOutside(false);

		mTextViewMessage = (TextView) popupView
				.findViewById(R.id.common_dialog_message_textview);
		mTextViewTitle = (TextView) popupView
				.findViewById(R.id.common_dialog_title_textview);

		mTextViewTitle.setTypeface(null, Typeface.BOLD);
		// No click listener is attached to either button here, so they act only after
		// setOnOkClickListener or setOnCancelClickListener, and OK does not dismiss unless the
		// caller's listener does.
		mButtonOk = (Button) popupView
				.findViewById(R.id.common_dialog_ok_button);
		mButtonCancel = (Button) popupView
				.findViewById(R.id.common_dialog_cancel_button);
		mContentView = (RelativeLayout) popupView
				.findViewById(R.id.common_dialog_content_layout);

		common_dialog_buttons_layout = (LinearLayout) popupView
				.findViewById(R.id.common_dialog_buttons_layout);
		common_dialog_title_layout = (LinearLayout) popupView
				.findViewById(R.id.common_dialog_title_layout);
		px_line_button_top = (LinearLayout) popupView
				.findViewById(R.id.px_line_button_top);
		px_line_button_between = (LinearLayout) popupView
				.findViewById(R.id.px_line_button_between);

		// Cleared so that the title shows nothing until setTitle is called.
		mTextViewTitle.setText("");

		// Clears the flag, so show() can show the Dialog again. The caller's listener, if any, runs last.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mIsDialogShowing = false;

				if (mOnDismissListener != null)
					mOnDismissListener.onDismiss(dialog);
			}
		});
	}

	public void setButtonAreaVisibility(int visibility) {
		common_dialog_buttons_layout.setVisibility(visibility);
	}

	public void setButtonBetweenLineVisibility(int visibility) {
		px_line_button_between.setVisibility(visibility);
	}

	public void setButtonTopLineVisibility(int visibility) {
		px_line_button_top.setVisibility(visibility);
	}

	public void setCancelButtonBackground(int drawableId) {
		mButtonCancel.setBackgroundResource(drawableId);
	}

	public void setCancelButtonEnabled(boolean enabled) {
		mButtonCancel.setEnabled(enabled);
	}

	public void setCancelButtonText(int resId) {
		mButtonCancel.setText(resId);
	}

	public void setCancelButtonText(String text) {
		mButtonCancel.setText(text);
	}

	/**
	 * The divider between the buttons follows the Cancel button's visibility. Hiding Cancel also
	 * gives OK the cs_popup_button_selector background, and setting Cancel VISIBLE later does not
	 * undo that.
	 */
	public void setCancelButtonVisibility(int visibility) {
		mButtonCancel.setVisibility(visibility);
		setButtonBetweenLineVisibility(visibility);
		if (visibility == View.GONE)
			setOkButtonBackground(R.drawable.cs_popup_button_selector);
	}

	public void setCancelable(boolean flag) {
		mDialog.setCancelable(flag);
	}

	public void setContentView(View screen) {
		mContentView.addView(screen);
	}

	/**
	 * The height is converted with getPixelUsingDP and written into the existing layout params
	 * object in place; for example, 100 dp at density 3.0 becomes 300 px.
	 */
	public void setContentViewHeightDP(int heightDP) {
		int height = getPixelUsingDP(heightDP);
		mContentView.getLayoutParams().height = height;
	}

	public void setMessage(int resId) {
		String message = mContext.getResources().getString(resId);
		// The view's tag becomes the resource's entry name; setMessage(String) does not change the
		// tag, so an older name can remain after a plain string is set.
		mTextViewMessage.setTag(mContext.getResources().getResourceEntryName(
				resId));
		setMessage(message);
	}

	public void setMessage(String text) {
		if (mTextViewMessage != null)
			mTextViewMessage.setText(text);
	}

	public void setMessageTextViewVisibility(int visibility) {
		mTextViewMessage.setVisibility(visibility);
	}

	public void setOkButtonBackground(int drawableId) {
		mButtonOk.setBackgroundResource(drawableId);
	}

	public void setOkButtonEnabled(boolean enabled) {
		mButtonOk.setEnabled(enabled);
	}

	public void setOkButtonText(int resId) {
		mButtonOk.setText(resId);
	}

	public void setOkButtonText(String text) {
		mButtonOk.setText(text);
	}

	/**
	 * Mirrors setCancelButtonVisibility: the divider follows OK, and hiding OK gives Cancel the
	 * cs_popup_button_selector background.
	 */
	public void setOkButtonVisibility(int visibility) {
		mButtonOk.setVisibility(visibility);
		setButtonBetweenLineVisibility(visibility);
		if (visibility == View.GONE)
			setCancelButtonBackground(R.drawable.cs_popup_button_selector);
	}

	/**
	 * Unlike setCancelButtonVisibility, this toggles Cancel without touching the divider or OK's
	 * background.
	 */
	public void setOnCancelClickListener(View.OnClickListener listener) {
		if (listener == null) {
			mButtonCancel.setVisibility(View.GONE);
			mButtonCancel.setOnClickListener(null);
		} else {
			mButtonCancel.setVisibility(View.VISIBLE);
			mButtonCancel.setOnClickListener(listener);
		}
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		mOnDismissListener = listener;
	}

	public void setOnOkClickListener(View.OnClickListener listener) {
		mButtonOk.setOnClickListener(listener);
	}

	public void setParamsOfMessage(FrameLayout.LayoutParams layoutParams) {
		if (mTextViewMessage != null)
			mTextViewMessage.setLayoutParams(layoutParams);
	}

	public void setTitle(int resId) {
		String title = mContext.getResources().getString(resId);
		mTextViewTitle.setTag(mContext.getResources().getResourceEntryName(
				resId));
		setTitle(title);
	}

	public void setTitle(String text) {
		if (mTextViewTitle != null)
			mTextViewTitle.setText(text);
	}

	public void setTitleAreaVisibility(int visibility) {
		common_dialog_title_layout.setVisibility(visibility);
	}

	public void show() {
		// While the flag is set, a second show() only logs. The flag is reset by dismiss() or by
		// the dismiss listener, which also runs when the dialog is cancelled.
		if (mIsDialogShowing == false) {
			mDialog.show();
			mIsDialogShowing = true;
		} else {
			Log.d(TAG, "One dialog already exists. So cannot showing.");
		}
	}
}
