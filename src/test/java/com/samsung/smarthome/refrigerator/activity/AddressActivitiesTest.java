/*
 * Tests the two screens that edit addresses kept in the app's shared preferences.
 * IPAddressActivity shows the stored ip_address. Its OK saves the typed text to preferences and to
 * Defines.IPONLY, and its cancel saves nothing. MacAddressActivity stores the typed text as it is
 * and gives PhoneRelevancy a lower-case form without colons.
 */
package com.samsung.smarthome.refrigerator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.samsung.smarthome.refrigerator.constants.Defines;
import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddressActivitiesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = app.getSharedPreferences("com.samsung.ref.preferences", 0);
	/**
	 * Saved when the test object is built, so tearDown can restore the static value that OK
	 * overwrites.
	 */
	private final String ipOnly = Defines.IPONLY;

	@After
	public void tearDown() throws Exception {
		Defines.IPONLY = ipOnly;
		// Clears the PhoneRelevancy singleton that the MAC test fills, so later tests build their
		// own.
		Field instance = PhoneRelevancy.class.getDeclaredField("g_sPhoneRelevancy");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void ipAddressShowsStoredValueAndOkStoresTypedOne() {
		// commit() writes synchronously, so the value is already there when the screen reads it
		// during setup.
		preferences.edit().putString("ip_address", "127.0.0.20").commit();
		IPAddressActivity screen = Robolectric.setupActivity(IPAddressActivity.class);
		assertEquals("127.0.0.20", screen.ip_address.getText().toString());

		screen.ip_address.setText("127.0.0.31");
		screen.ok.performClick();

		assertTrue(screen.isFinishing());
		assertEquals("127.0.0.31", preferences.getString("ip_address", null));
		assertEquals("127.0.0.31", Defines.IPONLY);

		// A second screen shows that cancel keeps the value saved by the first OK.
		IPAddressActivity again = Robolectric.setupActivity(IPAddressActivity.class);
		again.ip_address.setText("127.0.0.41");
		again.cancel.performClick();
		assertTrue(again.isFinishing());
		assertEquals("127.0.0.31", preferences.getString("ip_address", null));
	}

	@Test
	public void macAddressOkStoresTypedOneAndGivesItToThePhone() {
		// Removing the key makes the field start empty.
		preferences.edit().remove("mac_address").commit();
		MacAddressActivity screen = Robolectric.setupActivity(MacAddressActivity.class);
		assertEquals("", screen.macAddress.getText().toString());

		screen.macAddress.setText("F4:7B:5E:01:A2:C3");
		screen.ok.performClick();

		assertTrue(screen.isFinishing());
		assertEquals("F4:7B:5E:01:A2:C3", preferences.getString("mac_address", null));
		// Colons are removed and letters lower-cased, so F4:7B:5E:01:A2:C3 becomes f47b5e01a2c3.
		assertEquals("f47b5e01a2c3", PhoneRelevancy.getInstance().getDeviceMAC());

		MacAddressActivity again = Robolectric.setupActivity(MacAddressActivity.class);
		assertEquals("F4:7B:5E:01:A2:C3", again.macAddress.getText().toString());
		// A shorter value is still stored in preferences exactly as typed, while the phone keeps
		// the MAC it already had.
		again.macAddress.setText("F4:7B");
		again.ok.performClick();
		assertEquals("F4:7B", preferences.getString("mac_address", null));
		assertEquals("f47b5e01a2c3", PhoneRelevancy.getInstance().getDeviceMAC());
	}
}
