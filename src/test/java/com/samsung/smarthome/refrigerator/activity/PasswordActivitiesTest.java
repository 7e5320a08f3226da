/*
 * Checks the two PIN screens for the kitchen and mirroring features, where each PIN is entered
 * twice through the same password field and btn2. The heading in text_password shows which step
 * the screen is on, and toasts carry the rejection reasons. AppSettingsHelper holds the enabled
 * flags and stored PINs that the screens write on success or clear on cancel.
 */
package com.samsung.smarthome.refrigerator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.singleton.devices.RefDeviceJs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppSettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class PasswordActivitiesTest {

	/**
	 * Settings written by the screens are read back through this context.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Clears the model id on the shared device singleton so each screen starts without one
		// from another test.
		RefDeviceJs.getInstance().setModelId(null);
	}

	/** Types the text and presses btn2; returns the heading shown afterwards. */
	private static String enter(Activity activity, String pin) {
		((TextView) activity.findViewById(R.id.password)).setText(pin);
		// btn2 both moves from the first entry to confirmation and submits the confirmation.
		activity.findViewById(R.id.btn2).performClick();
		return ((TextView) activity.findViewById(R.id.text_password)).getText().toString();
	}

	private static String toast() {
		// Toasts here use a custom view, so the text is read from textToShow on that view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textToShow)).getText().toString();
	}

	@Test
	public void kitchenPinSetInTwoStepsReadsBack() {
		KitchenPasswordActivity activity = Robolectric.setupActivity(KitchenPasswordActivity.class);

		// The first entry moves to the confirm heading and relabels btn2; nothing is stored yet.
		assertEquals(app.getString(R.string.REFM02_str_confirm_pass), enter(activity, "4821"));
		assertEquals(app.getString(R.string.REFM02_common_ok_button), activity.btn2.getText().toString());
		enter(activity, "4821");

		assertTrue(activity.isFinishing());
		assertTrue(AppSettingsHelper.isKitchenEnabled(app));
		assertEquals("4821", AppSettingsHelper.getKitchenPassword(app));
	}

	@Test
	public void mirroringPinRejectsBadEntriesAndStartsOverOnMismatch() {
		AppSettingsHelper.setMirroringEnabled(app, false);
		MirroringPasswordActivity activity = Robolectric.setupActivity(MirroringPasswordActivity.class);
		String newPin = app.getString(R.string.REFM02_str_new_pass);

		// Five digits fail the length check and keep the new-PIN heading; 12a4 has the right
		// length but contains a letter.
		assertEquals(newPin, enter(activity, "12345"));
		assertEquals(app.getString(R.string.REFM02_passlengthcheck), toast());
		assertEquals(newPin, enter(activity, "12a4"));
		assertEquals(app.getString(R.string.REFM02_passchartypecheck), toast());
		// A rejected entry leaves the field empty.
		assertEquals("", activity.password.getText().toString());

		enter(activity, "7306");
		// A mismatched confirmation returns to the new-PIN step, sets btn2 back to continue and
		// leaves the feature off.
		assertEquals(newPin, enter(activity, "7307"));
		assertEquals(app.getString(R.string.REFM02_passmarchcheck), toast());
		assertEquals(app.getString(R.string.REFM02_str_continue), activity.btn2.getText().toString());
		assertFalse(AppSettingsHelper.isMirroringEnabled(app));

		enter(activity, "5190");
		enter(activity, "5190");
		assertTrue(activity.isFinishing());
		assertTrue(AppSettingsHelper.isMirroringEnabled(app));
		assertEquals("5190", AppSettingsHelper.getMirroringPassword(app));
	}

	@Test
	public void cancelAndBackTurnTheFeatureOff() {
		// Both features start enabled so the assertions show that cancel and back switch them off.
		AppSettingsHelper.setKitchenEnabled(app, true);
		AppSettingsHelper.setMirroringEnabled(app, true);
		KitchenPasswordActivity kitchen = Robolectric.setupActivity(KitchenPasswordActivity.class);
		MirroringPasswordActivity mirroring = Robolectric.setupActivity(MirroringPasswordActivity.class);

		enter(kitchen, "4821");
		// btn1 cancels even after a first PIN was typed.
		kitchen.btn1.performClick();
		mirroring.onBackPressed();

		assertTrue(kitchen.isFinishing());
		assertTrue(mirroring.isFinishing());
		assertFalse(AppSettingsHelper.isKitchenEnabled(app));
		assertFalse(AppSettingsHelper.isMirroringEnabled(app));
	}
}
