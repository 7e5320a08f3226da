/*
 * Shows a stored MAC address and lets the user change it. onCreate fills the edit field from the
 * private "com.samsung.ref.preferences" file under key "mac_address". OK writes the typed text
 * back under that key, hands it to the PhoneRelevancy singleton and closes. Cancel closes without
 * writing anything.
 */
package com.samsung.smarthome.refrigerator.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.samsung.component.CustomButton;
import com.samsung.component.CustomEditText;
import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;

public class MacAddressActivity extends BaseFragmentActivity implements View.OnClickListener{

	public CustomEditText macAddress;
	public CustomButton ok, cancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ip_address);

		macAddress = (CustomEditText) findViewById(R.id.ip_address);
		ok = (CustomButton) findViewById(R.id.ok);
		cancel = (CustomButton) findViewById(R.id.Cancel);

		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		SharedPreferences settings = this.getSharedPreferences("com.samsung.ref.preferences", Context.MODE_PRIVATE);
		// The default is null when nothing has been saved yet, so on first launch the field
		// receives null rather than text.
		String mac = settings.getString("mac_address", null);

		macAddress.setTextTo(mac);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ok:
			String mac = macAddress.getText().toString();

			SharedPreferences settings = this.getSharedPreferences("com.samsung.ref.preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("mac_address", mac);
			// commit() writes synchronously, so the value is on disk before finish() runs and the
			// next onCreate reads it back.
			editor.commit();

			// The singleton gets exactly the string that was just saved, so the stored value and
			// the in-memory value stay the same.
			PhoneRelevancy.getInstance().setDeviceMAC(mac);
			finish();
			break;
		case R.id.Cancel:
			finish();
			break;
		}
	}
}
