/*
 * A settings screen for phone mirroring, with an on/off switch and a row that opens a password
 * popup. The switch stores the enabled flag at once. Turning it on when no password is stored
 * opens the popup; every other change tells PhoneRelevancy to stop and notify mirroring.
 * passwordPopup is the only shared state: it is non-null while a popup is open, and each close
 * path sets it back to null so the next open works. Closing or cancelling while the stored
 * password is still empty turns the switch back off.
 */
package com.samsung.smarthome.refrigerator.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.component.CustomTextView;
import com.samsung.component.Switch;
import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.dialog.CommonEditTextDialogBuilder;
import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;

import unnamed.AppSettingsHelper;

public class MirroringToggelActivity extends BaseFragmentActivity {

	/**
	 * Non-null only while a popup is open; openEditPopup refuses to build a second one while this
	 * is set.
	 */
	private CommonEditTextDialogBuilder passwordPopup = null;
	public RelativeLayout back;
	public CustomTextView title;
	public View top;
	private CustomTextView textViewPreferenceallshare;
	private CustomTextView mirroring_text_line2;
	private RelativeLayout passwd;
	public Switch phoneMirror;
	public Context mContext;

	private void openEditPopup(String title, String okText, String cancelText){
		// This guard stops a tap on the row and a switch change from stacking two popups.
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
		passwordPopup.setTitle(R.string.REFM02_mirroring);
		passwordPopup.setOnAddedClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The null check skips the handler if the popup was already cleared by another
				// close path.
				if (passwordPopup != null)
				{
					String password = passwordPopup.getEditText1().getText().toString();
					String confirmPassword = passwordPopup.getEditText2().getText().toString();

					// The two fields are compared before the length. Only the length is checked
					// here, so any four equal characters are accepted, and "123"/"123" gets the
					// length toast.
					if (password.equals(confirmPassword))
					{
						int LENGTH = 4;
						if (password.length() != LENGTH) 
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.REFM02_passlengthcheck), Toast.LENGTH_SHORT).show();
						}else
						{
							// This saves the password only; the enabled flag was already written
							// by the switch listener.
							AppSettingsHelper.setMirroringPassword(getApplicationContext(), password);

							if (passwordPopup != null) {
								passwordPopup.dismiss();
								passwordPopup = null;
							}
						}
					} else
					{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.REFM02_passmarchcheck), Toast.LENGTH_SHORT).show();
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

				// An empty stored password after cancel means nothing was saved, so the switch
				// goes back off.
				String password = AppSettingsHelper.getMirroringPassword(mContext);
				if (password.length() == 0) 
				{
					phoneMirror.setChecked(false);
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
				// When the ok or cancel handler has already cleared the field, this check prevents
				// a second dismiss call.
				if (passwordPopup != null) {
					passwordPopup.dismiss();
					passwordPopup = null;
				}

				String password = AppSettingsHelper.getMirroringPassword(mContext);
				if (password.length() == 0) 
				{
					phoneMirror.setChecked(false);
				}
			}
		});

		showDialog(mContext, passwordPopup.getEditText1(),  passwordPopup);
	}

	public void clickBack(View v) {

		finish();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.phone_mirroring);

		top = findViewById(R.id.mirroring_common_top);
		back = (RelativeLayout) top.findViewById(R.id.title_back_wrapper);

		title = (CustomTextView) top.findViewById(R.id.main_title);
		title.setTextTo(R.string.REFM02_str_mirroring);


		textViewPreferenceallshare	= (CustomTextView) findViewById(R.id.textViewPreferenceallshare);
		
		mirroring_text_line2	= (CustomTextView) findViewById(R.id.mirroring_text_line2);
		
		// mContext must be set before the flag is read below and before any listener runs, because
		// all of them use it.
		mContext = MirroringToggelActivity.this;

		passwd = (RelativeLayout) findViewById(R.id.password);
		passwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = getResources().getString(R.string.REFM02_mirroring);
				String okText = getResources().getString(R.string.REFM02_common_ok_button);
				String cancelText = getResources().getString(R.string.REFM02_common_cancel_button);

				openEditPopup(title, okText, cancelText);
			}
		});

		phoneMirror = (Switch)findViewById(R.id.toggle_preference_all_share);

		// The switch starts from the stored flag; onResume repeats this so it shows the current
		// value.
		boolean isEnabled = AppSettingsHelper.isMirroringEnabled(mContext);
		phoneMirror.setChecked(isEnabled);
		
		phoneMirror.setOnCheckChangeListener(new Switch.OnSwitchCheckChangeListener() {
			@Override
			public void onCheckedChanged(Switch v, boolean isChecked) 
			{
				// The flag is stored before the password check, so it stays true while the popup
				// is open. The cancel and dismiss paths uncheck the switch if no password is
				// saved.
				AppSettingsHelper.setMirroringEnabled(mContext, isChecked);

				String password = AppSettingsHelper.getMirroringPassword(mContext);

				// The popup opens only when turning on with no password. Turning off, and turning
				// on with a password already stored, both take the else branch.
				if (password.length() == 0 && isChecked) 
				{
					String title = getResources().getString(R.string.REFM02_mirroring);
					String okText = getResources().getString(R.string.REFM02_common_ok_button);
					String cancelText = getResources().getString(R.string.REFM02_common_cancel_button);

					openEditPopup(title, okText, cancelText);

				} else {
					PhoneRelevancy.getInstance().StopMirroring();
					PhoneRelevancy.getInstance().NotiMirroring();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// This re-reads the flag each time the screen returns, so changes made elsewhere show on
		// the switch.
		boolean isEnabled = AppSettingsHelper.isMirroringEnabled(mContext);
		phoneMirror.setChecked(isEnabled);
	}
}
