/*
 * Settings screen showing the app's version and, when device and build allow, two rows that open
 * the mirroring toggle screen and the kitchen password screen. onCreate fills the title and
 * version text, then decides row visibility from Defines.isMirroringSupported, the SDK level,
 * AppSettingsHelper model checks and the refrigerator's model id. onTouch handles both rows
 * itself: a down press highlights the row, an up press starts the matching activity, and the
 * isClicked flag refuses a new down until the current touch ends.
 */
package com.samsung.smarthome.refrigerator.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.secutil.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.component.CustomTextView;
import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.constants.Defines;
import com.samsung.smarthome.refrigerator.singleton.devices.RefDeviceJs;

import unnamed.AppSettingsHelper;

public class Aw3Settings extends BaseFragmentActivity implements View.OnTouchListener {

	private static final String TAG = Aw3Settings.class.getName();

	public LinearLayout mirroring;
	public LinearLayout kitchen;
	private CustomTextView phone_mirroring_text;
	private CustomTextView kitchen_phone_text;
	private CustomTextView version_text;

	public View top;
	public RelativeLayout back;
	public CustomTextView version;
	public CustomTextView title;
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL, so a press on either row while
	 * another touch is active is refused.
	 */
	private boolean isClicked = false;

	public void clickBack(View v) {
		this.finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_settings);

		top = findViewById(R.id.common_top);
		back = (RelativeLayout) top.findViewById(R.id.title_back_wrapper);
		title = (CustomTextView) top.findViewById(R.id.main_title);
		title.setTextTo(R.string.REFM02_str_settings);


		phone_mirroring_text = (CustomTextView) findViewById(R.id.phone_mirroring_text);
		kitchen_phone_text = (CustomTextView) findViewById(R.id.kitchen_phone_text);
		version_text = (CustomTextView) findViewById(R.id.version_text);
		version = (CustomTextView) findViewById(R.id.version_number);

		// Starts as empty text so a failed package lookup still leaves something to show; the
		// exception is only logged.
		String appVersionName = "";
		try {
			appVersionName += getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		version.setTextTo(appVersionName);

		mirroring = (LinearLayout) findViewById(R.id.mirroring_setting);
		kitchen = (LinearLayout) findViewById(R.id.kitchen_settings);
		mirroring.setOnTouchListener(this);
		kitchen.setOnTouchListener(this);
		View mirroringLine = findViewById(R.id.mirroring_hz_line);
		View kitchenLine = findViewById(R.id.kitchen_hz_line);

		if (Defines.isMirroringSupported) {
			// Both rows and both divider lines share one visibility: shown above KitKat on models
			// AppSettingsHelper reports as Samsung, or from KitKat on supported models; e.g. a
			// KitKat device shows them only if isSupportedModel returns true.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && AppSettingsHelper.isSamsungModel()) {
				mirroring.setVisibility(View.VISIBLE);
				mirroringLine.setVisibility(View.VISIBLE);
				kitchenLine.setVisibility(View.VISIBLE);
				kitchen.setVisibility(View.VISIBLE);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppSettingsHelper.isSupportedModel()) {
				mirroring.setVisibility(View.VISIBLE);
				mirroringLine.setVisibility(View.VISIBLE);
				kitchenLine.setVisibility(View.VISIBLE);
				kitchen.setVisibility(View.VISIBLE);
			} else {
				mirroring.setVisibility(View.GONE);
				mirroringLine.setVisibility(View.GONE);
				kitchenLine.setVisibility(View.GONE);
				kitchen.setVisibility(View.GONE);
			}

		} else {
						mirroring.setVisibility(View.GONE);
						mirroringLine.setVisibility(View.GONE);
						kitchenLine.setVisibility(View.GONE);
						kitchen.setVisibility(View.GONE);
		}

		// Runs after the block above, so for the TIZEN_LED or TIZEN_LCD model ids only the
		// mirroring row is hidden while its divider and the kitchen row keep their earlier
		// visibility; a null model id skips this check.
		if(RefDeviceJs.getInstance().getModelId() != null && (RefDeviceJs.getInstance().getModelId().equals(Defines.TIZEN_LED) || RefDeviceJs.getInstance().getModelId().equals(Defines.TIZEN_LCD))){
			mirroring.setVisibility(View.GONE);
		}

	}

		@Override
	public boolean onTouch(View v, MotionEvent e) {
		// Returning true keeps the later move and up events of the gesture coming to this
		// listener; returning false on a refused down drops the rest of that gesture.
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isClicked) {
				return false;
			} else {
				isClicked = true;
				switch (v.getId()) {
				case R.id.mirroring_setting:
					mirroring.setPressed(true);
					break;
				case R.id.kitchen_settings:
					kitchen.setPressed(true);
					break;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			isClicked = false;
			// Clears the highlight set on down; the activity starts on up rather than down, so a
			// cancelled touch opens nothing.
			v.setPressed(false);
			switch (v.getId()) {
			case R.id.mirroring_setting:
			
				Intent toggleIntent = new Intent(Aw3Settings.this,
						MirroringToggelActivity.class);
				startActivity(toggleIntent);
			
				break;
			case R.id.kitchen_settings:
				Intent kitchenIntent = new Intent(Aw3Settings.this,
						PasswordKitchenSwitchActivity.class);
				startActivity(kitchenIntent);
				break;
		
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isClicked = false;
			v.setPressed(false);
			break;
		}

		return true;
	}
}
