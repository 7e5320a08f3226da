/*
 * Builds an alert Dialog from the common_dialog layout, with a title, a message, an optional
 * content view and OK/Cancel buttons. The constructor runs init(), which inflates the layout into
 * a RacAlertDialog and wires the views, so the setters only relabel or restyle views that already
 * exist. In alone mode, a static map shared by every instance records which dialog numbers are on
 * screen, and show() skips a dialog whose number is already showing. The dismiss listener clears
 * mDialog, so an instance cannot be shown again once it is dismissed.
 */
package com.samsung.smarthome.refrigerator.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.samsung.component.CustomButton;
import com.samsung.component.CustomTextView;
import com.samsung.smarthome.refrigerator.R;

import java.util.HashMap;

public class CommonAlertDialogBuilder {

	
	
	public LinearLayout mBgLayout = null;

	public CustomTextView mTextViewMessage = null;
	public CustomTextView mTextViewTitle = null;
	public CustomButton mButtonOk = null;
	public CustomButton mButtonCancel = null;
	public Context mContext = null;
	public Dialog mDialog = null;
	public ViewGroup mContentView = null;
	/**
	 * Read only by init(), which the constructor runs, so changing it afterwards does not change
	 * the inflated layout.
	 */
	public int mLayoutId = R.layout.common_dialog;
	
	private int mDialogNumber = 0;
	// 다이얼로그를 띄웠을 때 중복처리를 하기 위한 변수
	// 동일한 그룹별로 만들어진 다이얼로그에 대해서
	// 중복처리를 막기위해서 사용한다.
	public boolean mUseAloneDialog = false;
	private DialogInterface.OnDismissListener mOnDismissListener = null;
	/**
	 * Static, so it is shared by every builder: it holds true for each dialog number currently
	 * shown in alone mode, and an absent key means none is showing.
	 */
	private static HashMap<Integer,Boolean> sIsShowingHashMap = new HashMap<Integer,Boolean>();

	public CommonAlertDialogBuilder(Context context) {
		this.mContext = context;
		init();
	}

	/**
	 * this(context) has already run init(), so the number is set after the listeners exist; they
	 * read it only in show() and on dismiss.
	 */
	public CommonAlertDialogBuilder(Context context, int dialogNumber) {
		this(context);
		this.mContext = context;
		this.mDialogNumber = dialogNumber;
	}

	public void dismiss() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	public void init() {
		View popupView = View.inflate(mContext, mLayoutId, null);

		mDialog = new RacAlertDialog(mContext, R.style.Theme_AlertDialog);
		mDialog.setContentView(popupView);
		mDialog.setCanceledOnTouchOutside(false);

		mBgLayout = (LinearLayout) popupView
				.findViewById(R.id.common_bg_imageview);
		mTextViewMessage = (CustomTextView) popupView
				.findViewById(R.id.common_dialog_message_textview);
		mTextViewTitle = (CustomTextView) popupView
				.findViewById(R.id.common_dialog_title_textview);
		mButtonOk = (CustomButton) popupView
				.findViewById(R.id.common_dialog_ok_button);
		mButtonCancel = (CustomButton) popupView
				.findViewById(R.id.common_dialog_cancel_button);
		mContentView = (ViewGroup) popupView
				.findViewById(R.id.common_dialog_content_layout);

		mTextViewTitle.setTypeface(null,Typeface.BOLD);
		mButtonOk.setTypeface(null,Typeface.BOLD);
		mButtonCancel.setTypeface(null,Typeface.BOLD);

		// The default OK action only dismisses; setOnOkClickListener replaces it, so a caller's
		// listener must call dismiss() itself if the dialog should close.
		mButtonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		// Cancel starts hidden and only appears through setOnCancelClickListener with a non-null
		// listener.
		mButtonCancel.setVisibility(View.GONE);

		mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
			}
		});

		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// With mDialog null, later show() and dismiss() calls do nothing, so a new builder
				// is needed to show the dialog again. The map entry is removed only if alone mode
				// is still on at dismiss time, so mUseAloneDialog should not change between show()
				// and dismiss.
				mDialog = null;
				if (mUseAloneDialog)
					sIsShowingHashMap.remove(mDialogNumber);
					
				if (mOnDismissListener != null)
					mOnDismissListener.onDismiss(dialog);
			}
		});
	}

	public void setAloneDialogMode(boolean bUseAloneDialog) {
		mUseAloneDialog = bUseAloneDialog;
	}

	public void setBackground(int drawableId) {
		mBgLayout.setBackgroundResource(drawableId);
	}

	public void setButtonBigSize(boolean bUseBigSize) {
		if (bUseBigSize == true) {
			mButtonOk.setBackgroundResource(R.drawable.function_button);
		}
	}

	public void setCancelButtonText(int resId) {
		mButtonCancel.setTextTo(resId);
	}

	public void setCancelButtonText(String text) {
		mButtonCancel.setTextTo(text);
	}

	public void setCancelable(boolean flag) {
		mDialog.setCancelable(flag);
	}

	public void setContentView(View screen) {
		mContentView.addView(screen);
	}

	public void setMessage(int resId) {
		String message = mContext.getResources().getString(resId);
		setMessage(message);
	}

	public void setMessage(String text) {
		if (mTextViewMessage != null) {
			mTextViewMessage.setTextTo(text);
		}
	}

	public void setOkButtonEnabled(boolean enabled) {
		mButtonOk.setEnabled(enabled);
	}

	public void setOkButtonText(int resId) {
		mButtonOk.setTextTo(resId);
	}

	public void setOkButtonText(String text) {
		mButtonOk.setTextTo(text);
	}

	public void setOkButtonVisibility(int visibility) {
		mButtonOk.setVisibility(visibility);
	}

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

	public void setTitle(int resId) {
		String title = mContext.getResources().getString(resId);
		setTitle(title);
	}

	public void setTitle(String text) {
		if (mTextViewTitle != null) {
			mTextViewTitle.setTextTo(text);
		}
	}

	public void show() {
		if(mUseAloneDialog) {
			boolean bIsShowingDialog = false;
			
			try {
				// get() returns null for a number with no entry, and unboxing that null throws
				// NullPointerException, which is caught and leaves the flag false. Example: two
				// alone-mode builders share number 3; the first show() stores 3→true, and the
				// second finds true and does nothing until the first is dismissed and the entry is
				// removed.
				bIsShowingDialog = sIsShowingHashMap.get(mDialogNumber).booleanValue();
			} catch (NullPointerException e) {
				//일치하는 Value가 없으므로 예외처리는 하지 않음
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (bIsShowingDialog == false) {
				if(mDialog != null) {
					mDialog.show();
					sIsShowingHashMap.put(mDialogNumber, true);
				}
			}
		}
		else {
			if (mDialog != null) {
				try {
					// Outside alone mode, any exception from show() is printed and swallowed, so
					// the caller gets no failure signal.
					mDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
