/*
 * Wraps one themed dialog. The constructor runs init to inflate the layout and look up the title,
 * two labels, two fields and two buttons, then sets the title and button texts. Callers replace
 * the click listeners, show the dialog and read the fields. Once the dialog is dismissed the
 * builder is spent, and another dialog needs a new builder.
 */
package com.samsung.smarthome.refrigerator.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;

import com.samsung.common.dialog.CommonAlertDialog;
import com.samsung.component.CustomButton;
import com.samsung.component.CustomEditText;
import com.samsung.component.CustomTextView;
import com.samsung.smarthome.refrigerator.R;

/**
 * Builds a dialog with two labelled text fields from R.layout.cs_comm_popup_edit_dialog. Each
 * builder owns one Dialog, and that Dialog is dropped when it is dismissed.
 */
public class CommonEditTextDialogBuilder {

	/**
	 * dual: a cancel button and an OK button.
	 */
	public enum ePopupButtonStyle {
		dual
	}

	public CustomTextView mTextViewTitle = null;
	public CustomTextView mTextView1 = null;
	public CustomTextView mTextView2 = null;
	public CustomEditText mEditText1 = null;
	public CustomEditText mEditText2 = null;
	public CustomButton mButtonOk = null;
	public CustomButton mButtonCancel = null;
	public Context mContext = null;
	public Dialog mDialog = null;
	public int mLayoutId = R.layout.cs_comm_popup_edit_dialog;

	private DialogInterface.OnDismissListener mOnDismissListener = null;

	public CommonEditTextDialogBuilder(Context context, ePopupButtonStyle style,
			String title, String cancelText, String okText) {
		this.mContext = context;
		init();

		// These texts are plain strings, so they never set a test tag; setTitle(int) can replace
		// the title later.
		mTextViewTitle.setTextTo(title);
		mButtonCancel.setTextTo(cancelText);
		mButtonOk.setTextTo(okText);
	}

	public void dismiss() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	public CustomEditText getEditText1() {
		return mEditText1;
	}

	public CustomEditText getEditText2() {
		return mEditText2;
	}

	public void init() {
		// Inflated with a null parent because the dialog becomes its container through
		// setContentView.
		View popupView = View.inflate(mContext, mLayoutId, null);

		mDialog = new CommonAlertDialog(mContext, R.style.Theme_CsAlertDialog);
		mDialog.setContentView(popupView);
		// Touching outside does nothing, but the back key can still cancel, since setCancelable
		// keeps its default.
		mDialog.setCanceledOnTouchOutside(false);

		// The casts require the layout to declare these views as the Custom classes; any other
		// type throws ClassCastException here.
		mTextViewTitle = (CustomTextView) popupView
				.findViewById(R.id.common_dialog_title_textview);
		mTextView1 = (CustomTextView) popupView
				.findViewById(R.id.cs_textview_01);
		mTextView2 = (CustomTextView) popupView
				.findViewById(R.id.cs_textview_02);
		mEditText1 = (CustomEditText) popupView
				.findViewById(R.id.popupInputTextFieldView1);
		mEditText2 = (CustomEditText) popupView
				.findViewById(R.id.popupInputTextFieldView2);
		mButtonOk = (CustomButton) popupView
				.findViewById(R.id.common_dialog_ok_button);
		mButtonCancel = (CustomButton) popupView
				.findViewById(R.id.common_dialog_cancel_button);

		// A null family with BOLD gives the default typeface in bold.
		mTextViewTitle.setTypeface(null, Typeface.BOLD);

		// Both buttons only dismiss until their listeners are set. A listener set later replaces
		// that, so it has to dismiss the dialog itself.
		View.OnClickListener dismissListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		mButtonOk.setOnClickListener(dismissListener);
		mButtonCancel.setOnClickListener(dismissListener);

		// After dismiss, mDialog is null, so show() and dismiss() on this builder do nothing.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mDialog = null;

				// The field is read at dismiss time, so setOnDismissListener may be called before
				// or after show.
				if (mOnDismissListener != null)
					mOnDismissListener.onDismiss(dialog);
			}
		});
	}

	/**
	 * Replaces the default dismiss listener, so the new listener decides whether the dialog
	 * closes; the fields can still be read inside it.
	 */
	public void setOnAddedClickListener(View.OnClickListener listener) {
		mButtonOk.setOnClickListener(listener);
	}

	public void setOnCancelClickListener(View.OnClickListener listener) {
		mButtonCancel.setOnClickListener(listener);
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		mOnDismissListener = listener;
	}

	/**
	 * Takes a resource id, so under IS_FOR_OSD_TESTING the label can receive a test tag.
	 */
	public void setTextView1(int resId) {
		mTextView1.setTextTo(resId);
	}

	public void setTextView2(int resId) {
		mTextView2.setTextTo(resId);
	}

	public void setTitle(int resId) {
		mTextViewTitle.setTextTo(resId);
	}

	public void show() {
		if (mDialog != null)
			mDialog.show();
	}
}
