/*
 * Takes a new mirroring password in two steps, entry and then confirmation, and keeps it only when
 * both match and are four digits. btn2's label holds the step: the "continue" label means the
 * first entry is expected, and the "ok" label means the confirmation is expected. On success the
 * mirroring flag is set and the password is stored through AppSettingsHelper before the screen
 * closes. Cancel or back turns the flag off. onResume adds bottom padding to the button bar while
 * much of the window is hidden.
 */
package com.samsung.smarthome.refrigerator.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.samsung.component.CustomButton;
import com.samsung.component.CustomEditText;
import com.samsung.component.CustomTextView;
import com.samsung.smarthome.refrigerator.R;

import unnamed.AppSettingsHelper;

public class MirroringPasswordActivity extends BaseFragmentActivity {

	public CustomEditText password;
	public CustomButton btn1, btn2;
	private CustomTextView text_password;
	private String firstPassword = null;
	public String confirmPassword;
	private static final int LENGTH = 4;
	private static final int THREE = 3;
	private static final int ZERO = 0;
	private LinearLayout bottom_ll;

	private static final int BOTTOM_PADDING = 2280;
	private Context mContext;

	// Password Condition
	public boolean checkPassword(String pass){

		// The length is checked first, so "12a" gets the length toast and not the character toast.
		// Each failure shows exactly one toast, and only four characters that are all digits
		// return true.
		boolean checked = false;

		if (pass.length() != LENGTH) {
			showCustomToast(R.string.REFM02_passlengthcheck);
		} else {
			// Using Regular Expression, Check numeric input.
			String pattern = "^[0-9]*$";
			// With the length already fixed at 4, this pattern accepts only four ASCII digits. For
			// example, "12a4" passes the length test and fails here.
			if(!pass.matches(pattern)){
				showCustomToast(R.string.REFM02_passchartypecheck);
			} else { 
				checked = true;
			}
		}

		return checked;
	}

	@Override
	public void onBackPressed() {
		// Leaving by back clears the enabled flag, the same as the cancel button, so mirroring is
		// never left on without a confirmed password from this screen.
		AppSettingsHelper.setMirroringEnabled(mContext, false);
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.password_input);
		password		= (CustomEditText) findViewById(R.id.password);
		btn1		= (CustomButton) findViewById(R.id.btn1);
		btn2		= (CustomButton) findViewById(R.id.btn2);
		text_password	= (CustomTextView) findViewById(R.id.text_password);
		bottom_ll  	= (LinearLayout)findViewById(R.id.bottom_ll);


		text_password.setTextTo(R.string.REFM02_str_new_pass);
		btn2.setTextTo(R.string.REFM02_str_continue);
		btn1.setTextTo(R.string.REFM02_common_cancel_button);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppSettingsHelper.setMirroringEnabled(mContext, false);
				finish();
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button text is compared with the resource strings to choose the step, so the
				// labels set below drive this state machine.
				if (btn2.getText().equals(getResources().getString(R.string.REFM02_str_continue))) {
					// firstPassword is kept even if it is invalid. In that case the label stays
					// "continue", so the next press simply replaces it.
					firstPassword = password.getEditableText().toString();
					if (checkPassword(firstPassword)) {
						text_password.setTextTo(R.string.REFM02_str_confirm_pass);
						btn2.setTextTo(R.string.REFM02_common_ok_button);
					}
					// The field is cleared on both outcomes, so the confirmation step always
					// starts from an empty field.
					password.setTextTo("");

					((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(password, InputMethodManager.SHOW_IMPLICIT);
				} 

				else if (btn2.getText().equals(getResources().getString(R.string.REFM02_common_ok_button)))
				{
					confirmPassword = password.getEditableText().toString();
					// An invalid confirmation stays on the confirm step, and firstPassword is kept
					// for the next try.
					if (!checkPassword(confirmPassword)) {
						password.setTextTo("");
					} 
					else if (!confirmPassword.equals(firstPassword)) {
						showCustomToast(R.string.REFM02_passmarchcheck);
						text_password.setTextTo(R.string.REFM02_str_new_pass);
						btn2.setTextTo(R.string.REFM02_str_continue);
						password.setTextTo("");
					} else {
						// The enabled flag is written before the password, and then the screen
						// closes.
						AppSettingsHelper.setMirroringEnabled(mContext, true);
						AppSettingsHelper.setMirroringPassword(mContext, confirmPassword);

						finish();
					} 

				}

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		final View activityRootView = findViewById(R.id.rootlayout);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
				// heightDiff is the part of the root height outside the visible frame. For
				// example, a root of 1920 with a frame of 1000 gives 920, which is more than 640
				// (a third of the root), so the padded branch is taken.
				int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
				if (heightDiff > activityRootView.getRootView().getHeight() / 3) {
					bottom_ll.setPadding(0, 0, 0, AppSettingsHelper.pxToDp(getApplicationContext(), BOTTOM_PADDING));
				}else {
					bottom_ll.setPadding(0, 0, 0, AppSettingsHelper.pxToDp(getApplicationContext(), 0.0F));
				}
			}
		});
	}
}
