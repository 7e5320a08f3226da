/*
 * Tests the settings screen that opens from the control screen's popup menu. It checks the version
 * text and the mirroring and kitchen phone rows with their separator lines, which show only for
 * some device models and only while mirroring is supported. It also checks that row taps arrive
 * through onTouch and that customer service opens from the same menu. Helpers pick menu items and
 * tap rows by feeding touch events. tearDown restores Defines.isMirroringSupported and clears the
 * PhoneRelevancy and P2PConnectionManager singletons.
 */
package com.samsung.smarthome.refrigerator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import com.samsung.smarthome.refrigerator.CustomerServiceActivity;
import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.constants.Defines;
import com.samsung.smarthome.refrigerator.singleton.P2PConnectionManager;
import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class Aw3SettingsTest {

	@After
	public void tearDown() throws Exception {
		// Restores the flag that the last test turns off.
		Defines.isMirroringSupported = true;
		// Each pair names a class and its private static singleton field, which is nulled so the
		// next test starts fresh.
		for (Object[] singleton : new Object[][] {{PhoneRelevancy.class, "g_sPhoneRelevancy"},
				{P2PConnectionManager.class, "gConnectionManager"}}) {
			Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	private static Intent pick(Aw3FrigeMainActivity screen, int item) {
		// Clicking the menu container opens the popup menu, which the shadow then reports as the
		// latest one.
		screen.findViewById(R.id.menuContainer).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the menu's item listener directly with the chosen item, then returns the activity
		// this started.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
		return shadowOf(screen).getNextStartedActivity();
	}

	private static Intent tap(Aw3Settings settings, View row) {
		long now = SystemClock.uptimeMillis();
		// A down and an up on the same row make a tap. onTouch turns it into starting that row's
		// screen.
		settings.onTouch(row, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		settings.onTouch(row, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		return shadowOf(settings).getNextStartedActivity();
	}

	private static String className(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void menuOpensSettingsWithVersionAndPhoneRowsAndCustomerService() {
		// A model in the SM- series shows both phone rows.
		ShadowBuild.setModel("SM-G9TEST");
		Aw3FrigeMainActivity screen = Robolectric.setupActivity(Aw3FrigeMainActivity.class);

		Aw3Settings settings = Robolectric.buildActivity(Aw3Settings.class, pick(screen, R.id.menu_setting)).setup().get();
		assertEquals("1.0", settings.version.getText().toString());
		assertEquals(View.VISIBLE, settings.mirroring.getVisibility());
		assertEquals(View.VISIBLE, settings.kitchen.getVisibility());
		// Each row starts its own screen.
		assertEquals(MirroringToggelActivity.class.getName(), className(tap(settings, settings.mirroring)));
		assertEquals(PasswordKitchenSwitchActivity.class.getName(), className(tap(settings, settings.kitchen)));

		// The same main screen is reused. Its menu opens again, this time for customer service.
		assertEquals(CustomerServiceActivity.class.getName(), className(pick(screen, R.id.menu_customerservice)));
	}

	@Test
	public void aCancelledTouchFreesTheRows() {
		ShadowBuild.setModel("SM-G9TEST");
		Aw3Settings settings = Robolectric.setupActivity(Aw3Settings.class);
		long now = SystemClock.uptimeMillis();
		// After a cancelled press, the row must no longer show as pressed.
		settings.onTouch(settings.kitchen, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		settings.onTouch(settings.kitchen, MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		assertFalse(settings.kitchen.isPressed());
		// the next press is taken, so that its release reaches the row
		assertTrue(settings.onTouch(settings.mirroring, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0)));
		assertTrue(settings.mirroring.isPressed());
	}

	@Test
	public void phoneRowsShowOnlyForSupportedModelsWithMirroring() {
		// a supported model outside the SM- series
		assertRows("GT-I9500", View.VISIBLE);
		// The default Robolectric model is not supported, so the rows are GONE.
		assertRows("robolectric", View.GONE);
		// With mirroring unsupported, even a supported SM- model hides the rows.
		Defines.isMirroringSupported = false;
		assertRows("SM-G9TEST", View.GONE);
	}

	/**
	 * Sets the model before building the screen, and passes the model as each assertion's message.
	 */
	private static void assertRows(String model, int visibility) {
		ShadowBuild.setModel(model);
		Aw3Settings settings = Robolectric.setupActivity(Aw3Settings.class);
		assertEquals(model, visibility, settings.mirroring.getVisibility());
		assertEquals(model, visibility, settings.kitchen.getVisibility());
		// The separator lines must match the rows' visibility.
		assertEquals(model, visibility, settings.findViewById(R.id.mirroring_hz_line).getVisibility());
		assertEquals(model, visibility, settings.findViewById(R.id.kitchen_hz_line).getVisibility());
	}
}
