/*
 * A settings screen for the kitchen phone feature, with an enable control and a password popup. It
 * is built the same way as the mirroring screen, with its own setting keys. passwordPopup is
 * non-null while the dialog is open, and every close path nulls it. On API levels at or above the
 * threshold, the control is a Switch whose listener stores the flag and either opens the popup
 * (turned on with no password) or stops the phone service. Below that level, the same view is read
 * as a CheckBox that only shows the stored state, and phoneKitchen stays null.
 */
package com.samsung.smarthome.refrigerator.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.component.CustomTextView;
import com.samsung.component.Switch;
import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.constants.Defines;
import com.samsung.smarthome.refrigerator.dialog.CommonEditTextDialogBuilder;
import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;

import unnamed.AppSettingsHelper;

public class PasswordKitchenSwitchActivity extends BaseFragmentActivity {

	private CommonEditTextDialogBuilder passwordPopup = null;
	private CustomTextView title;
	private View top;
	private Switch phoneKitchen;
	private Context mContext;

	/**
	 * Level 14 threshold, compared with Defines.API_LEVEL in onCreate to choose between the switch
	 * and the checkbox.
	 */
	private final static int API_LEVEL = Build.VERSION_CODES.ICE_CREAM_SANDWICH;

	private void openEditPopup(String title, String okText, String cancelText){
		// This returns early so only one popup exists at a time. The row tap and the switch
		// listener can both call it.
		if (passwordPopup != null) {
			return;
		}
		
		passwordPopup = new CommonEditTextDialogBuilder(
				this, 
				CommonEditTextDialogBuilder.ePopupButtonStyle.dual, 
				title,
				cancelText,
				okText);

		passwordPopup.setTextView1(R.string.REFM02_enter_new_password);
		passwordPopup.setTextView2(R.string.REFM02_confirm_password);
		passwordPopup.setTitle(R.string.REFM02_kitchen_phone);
		passwordPopup.setOnAddedClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The null check skips the handler if another path has already closed and cleared
				// the popup.
				if (passwordPopup != null) {
					String password = passwordPopup.getEditText1().getText().toString();
					String confirmPassword = passwordPopup.getEditText2().getText().toString();

					// The match is tested before the length, so a mismatch always shows the
					// mismatch toast. Any four matching characters pass, with no digit check.
					if (password.equals(confirmPassword)) {
						int LENGTH = 4;
						if (password.length() != LENGTH) {
							Toast.makeText(getApplicationContext(), 
									getResources().getString(R.string.REFM02_passlengthcheck), 
									Toast.LENGTH_SHORT).show();
						} else {
							// Only the password is written here; the enabled flag was set earlier
							// by the switch listener.
							AppSettingsHelper.setKitchenPassword(getApplicationContext(), password);

							if (passwordPopup != null) {
								passwordPopup.dismiss();
								passwordPopup = null;
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), 
								getResources().getString(R.string.REFM02_passmarchcheck), 
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		passwordPopup.setOnCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (passwordPopup != null) {
					passwordPopup.dismiss();
					passwordPopup = null;
				}

				// After cancel, if no password was ever saved, the switch returns to off so the
				// feature is not left on without one.
				String password = AppSettingsHelper.getKitchenPassword(mContext);
				
				if (password.length() == 0) {
					phoneKitchen.setChecked(false);
				}
			}
		});

		passwordPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (passwordPopup != null) {
					passwordPopup.dismiss();
					passwordPopup = null;
				}
			}
		});
		passwordPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// The null check stops a repeated dismiss call when the ok or cancel handler has
				// already closed the dialog and cleared the field.
				if (passwordPopup != null) {
					passwordPopup.dismiss();
					passwordPopup = null;
				}

				String password = AppSettingsHelper.getKitchenPassword(mContext);

				if (password.length() == 0) {
					phoneKitchen.setChecked(false);
				}
			}
		});

		showDialog(mContext, passwordPopup.getEditText1(),  passwordPopup);
	}

	public void clickBack(View v){
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_phone_kitchen);

		top = findViewById(R.id.kitchen_common_top);
		title = (CustomTextView) top.findViewById(R.id.main_title);
		title.setTextTo(R.string.REFM02_str_kitchen_phone);
		
		// mContext is set before any listener can run, because all of them read it.
		mContext = this;

		RelativeLayout passwd = (RelativeLayout) findViewById(R.id.password);
		passwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = getResources().getString(R.string.REFM02_kitchen_phone);
				String okText = getResources().getString(R.string.REFM02_common_ok_button);
				String cancelText = getResources().getString(R.string.REFM02_common_cancel_button);

				openEditPopup(title, okText, cancelText);
			}
		});

		// This is read before the branch so both the switch and the checkbox start from the stored
		// flag.
		boolean isEnabled = AppSettingsHelper.isKitchenEnabled(this.getApplicationContext());
		
		if(Defines.API_LEVEL >= API_LEVEL){
			phoneKitchen = (Switch)findViewById(R.id.toggle_preference_kitchen);
			
			phoneKitchen.setChecked(isEnabled);
			
			phoneKitchen.setOnCheckChangeListener(new Switch.OnSwitchCheckChangeListener() {
				@Override
				public void onCheckedChanged(Switch v, boolean isChecked) {
					// The flag is stored first and the password is checked afterwards. Turning on
					// with no password keeps the flag true until the popup's cancel or dismiss
					// path unchecks the switch.
					AppSettingsHelper.setKitchenEnabled(mContext, isChecked);

					String password = AppSettingsHelper.getKitchenPassword(mContext);

					if (password.length() == 0 && isChecked) 
					{
						String title = getResources().getString(R.string.REFM02_kitchen_phone);
						String okText = getResources().getString(R.string.REFM02_common_ok_button);
						String cancelText = getResources().getString(R.string.REFM02_common_cancel_button);

						openEditPopup(title, okText, cancelText);
					} else{
						// This runs when turning off, and also when turning on while a password is
						// already stored.
						PhoneRelevancy.getInstance().StopPhoneService();
					}
				}
			});
		}else{
			// The same view id is cast to CheckBox here. No listener is attached, so this control
			// only displays the stored value.
			CheckBox kitchenCheckBox = (CheckBox)findViewById(R.id.toggle_preference_kitchen);
			kitchenCheckBox.setChecked(isEnabled);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		boolean isEnabled = AppSettingsHelper.isKitchenEnabled(this.getApplicationContext());
		// Re-read on resume so a value changed while this screen was in the background is shown.
		// Below level 14 there is no switch (see onCreate).
		if (phoneKitchen != null) {
			phoneKitchen.setChecked(isEnabled);
		}
	}
}
