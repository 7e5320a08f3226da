/*
 * Exercises the settings screen whose switch turns the kitchen feature on and off. Turning it on
 * opens a two-field password popup. OK keeps a matching password, while cancel or back reverts the
 * switch. Turning it off also ends the phone's control connection, which the last test observes
 * through a socket on the control port. tearDown stops that service and resets the property,
 * IPONLY and the PhoneRelevancy instance the tests changed, so later tests do not inherit them.
 */
package com.samsung.smarthome.refrigerator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.constants.Defines;
import com.samsung.smarthome.refrigerator.remophone.RemophoneService;
import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppSettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class PasswordKitchenSwitchActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		// Stops the phone service while the singleton that started it still exists; the field is
		// nulled afterwards.
		PhoneRelevancy.getInstance().StopPhoneService();
		// Only the last test binds real services; clearing the property returns other tests to
		// Robolectric's default.
		System.clearProperty("robolectric.bindRealServices");
		Defines.IPONLY = "";
		Field field = PhoneRelevancy.class.getDeclaredField("g_sPhoneRelevancy");
		field.setAccessible(true);
		field.set(null, null);
	}

	private static CompoundButton kitchenSwitch(PasswordKitchenSwitchActivity activity) {
		// The switch is read as a CompoundButton so isChecked can be asserted.
		return (CompoundButton) activity.findViewById(R.id.toggle_preference_kitchen);
	}

	private static void idle() {
		// Dialog clicks post their results, and idling runs them before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void switchOnAsksForAPasswordAndKeepsAMatchingOne() {
		PasswordKitchenSwitchActivity activity = Robolectric.setupActivity(PasswordKitchenSwitchActivity.class);
		// With no password stored, switching on opens the popup instead of enabling the feature
		// directly.
		kitchenSwitch(activity).performClick();

		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertEquals(app.getString(R.string.REFM02_kitchen_phone),
				((TextView) popup.findViewById(R.id.common_dialog_title_textview)).getText().toString());
		((EditText) popup.findViewById(R.id.popupInputTextFieldView1)).setText("2468");
		((EditText) popup.findViewById(R.id.popupInputTextFieldView2)).setText("2468");
		// Both fields hold 2468, so OK closes the popup and keeps the password.
		popup.findViewById(R.id.common_dialog_ok_button).performClick();
		idle();

		assertFalse(popup.isShowing());
		assertEquals("2468", AppSettingsHelper.getKitchenPassword(app));
		assertTrue(kitchenSwitch(activity).isChecked());
		assertTrue(AppSettingsHelper.isKitchenEnabled(app));
	}

	@Test
	public void cancelOrBackWithoutAKeptPasswordTurnsTheSwitchBackOff() {
		PasswordKitchenSwitchActivity activity = Robolectric.setupActivity(PasswordKitchenSwitchActivity.class);

		kitchenSwitch(activity).performClick();
		// Cancel with nothing kept reverts both the switch and the setting.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_cancel_button).performClick();
		idle();
		assertFalse(kitchenSwitch(activity).isChecked());
		assertFalse(AppSettingsHelper.isKitchenEnabled(app));

		kitchenSwitch(activity).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		// Back on the popup has the same effect as cancel.
		popup.onBackPressed();
		idle();
		assertFalse(popup.isShowing());
		assertFalse(kitchenSwitch(activity).isChecked());
		assertFalse(AppSettingsHelper.isKitchenEnabled(app));
	}

	@Test
	public void switchingOffStopsTheKitchenPhoneConnectionToTheFridge() throws Exception {
		ShadowBuild.setModel("SM-G9TEST");
		// Enabled with a stored password, so the screen opens with the switch already on.
		AppSettingsHelper.setKitchenEnabled(app, true);
		AppSettingsHelper.setKitchenPassword(app, "2468");
		// as a control screen joins it: binds the kitchen phone service when the feature is on
		System.setProperty("robolectric.bindRealServices", "true");
		PhoneRelevancy.getInstance().setContext(app, true);
		// Lets the service binding started by setContext complete.
		idle();
		// The service connects to IPONLY, so loopback sends it to the ServerSocket below.
		Defines.IPONLY = InetAddress.getLoopbackAddress().getHostAddress();
		// Listens on the control port with a backlog of 2; the try closes it even if an assertion
		// fails.
		try (ServerSocket fridge = new ServerSocket(RemophoneService.CONTROL_PORT, 2, InetAddress.getLoopbackAddress())) {
			// accept throws after 5 s instead of hanging if the phone never connects.
			fridge.setSoTimeout(5000);
			// 200 is the start result; the connection it opens is accepted next.
			assertEquals(200, PhoneRelevancy.getInstance().StartPhoneService());
			Socket control = fridge.accept();
			PasswordKitchenSwitchActivity activity = Robolectric.setupActivity(PasswordKitchenSwitchActivity.class);
			assertTrue(kitchenSwitch(activity).isChecked());

			// Clicking a checked switch turns it off without a popup.
			kitchenSwitch(activity).performClick();

			assertFalse(AppSettingsHelper.isKitchenEnabled(app));
			// the fridge sees the control connection end (after the phone's keep-alive lines)
			control.setSoTimeout(5000);
			InputStream in = control.getInputStream();
			long end = System.currentTimeMillis() + 5000;
			// Drains bytes until -1, the end of stream; the deadline is checked only as bytes
			// arrive.
			while (in.read() != -1) {
				assertTrue("still open", System.currentTimeMillis() < end);
			}
			control.close();
		}
	}
}
