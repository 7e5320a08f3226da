/*
 * Lets the user view and edit a stored IP address. onCreate loads the address from a private
 * preferences file into the edit field. OK copies the text into Defines.IPONLY and saves it back,
 * and Cancel closes without changes.
 */
package com.samsung.smarthome.refrigerator.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.samsung.component.CustomButton;
import com.samsung.component.CustomEditText;
import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.constants.Defines;

public class IPAddressActivity extends BaseFragmentActivity implements View.OnClickListener {

	public CustomEditText ip_address;
	public CustomButton ok;
	public CustomButton cancel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ip_address);
		
		ip_address = (CustomEditText)findViewById(R.id.ip_address);
		ok = (CustomButton)findViewById(R.id.ok);
		cancel = (CustomButton)findViewById(R.id.Cancel);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);

		SharedPreferences preferences = getSharedPreferences("com.samsung.ref.preferences", Context.MODE_PRIVATE);
		// Null until OK has been pressed once; saving uses the same file name and key.
		String ipAddress = preferences.getString("ip_address",null);
		
		ip_address.setTextTo(ipAddress);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// The text is stored exactly as typed, with no format check. Defines here is the
			// constants class, not the one BaseActivity uses.
			Defines.IPONLY = ip_address.getText().toString();
			 SharedPreferences preferences = getSharedPreferences("com.samsung.ref.preferences", Context.MODE_PRIVATE);
			 SharedPreferences.Editor editor =preferences.edit();
			editor.putString("ip_address", ip_address.getText().toString());
	        // commit writes synchronously, so the value is saved before the screen finishes.
	        editor.commit();
			finish();
			break;
		case R.id.Cancel:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	
}
