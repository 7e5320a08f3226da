package com.samsung.common.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.appliance.com.devinterface.Defines;
import com.samsung.smarthome.refrigerator.CustomerServiceActivity;
import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.activity.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppSettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class FAQMainWebTest {

	@Before
	public void setUp() {
		System.setProperty(CustomerServiceWebActivity.SUPPORT_BASE_URL_PROPERTY, "https://support.test/refrigerator/");
		Defines.onPauseFlag = false;
		Defines.onResumeFlag = false;
		Defines.isAppInBackground = false;
		BaseActivity.mIsOpenScreenLock = false;
	}

	@After
	public void tearDown() {
		System.clearProperty(CustomerServiceWebActivity.SUPPORT_BASE_URL_PROPERTY);
	}

	private static void tap(CustomerServiceActivity activity, int id) {
		View view = activity.findViewById(id);
		long now = SystemClock.uptimeMillis();
		activity.onTouch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		activity.onTouch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void faqMenuOpensTheFaqPageForTheStoredCountry() {
		AppSettingsHelper.setCountryCode(RuntimeEnvironment.getApplication(), "DE");
		CustomerServiceActivity menu = Robolectric.setupActivity(CustomerServiceActivity.class);

		tap(menu, R.id.dev_tutorial_menu);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		FAQMainWeb page = Robolectric.buildActivity(FAQMainWeb.class, intent).setup().get();

		assertEquals("https://support.test/refrigerator/faq.html?country=DE",
				shadowOf(page.mWebView).getLastLoadedUrl());
	}

	@Test
	public void aCancelledTouchLeavesTheMenusFree() {
		CustomerServiceActivity menu = Robolectric.setupActivity(CustomerServiceActivity.class);
		View manual = menu.findViewById(R.id.dev_manual_menu);
		long now = SystemClock.uptimeMillis();
		menu.onTouch(manual, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		menu.onTouch(manual, MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		assertFalse(manual.isPressed());
		// the next press is taken, so that its release reaches the menu
		assertTrue(menu.onTouch(manual, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0)));
		assertTrue(manual.isPressed());
	}

	@Test
	public void backFromTheBackgroundWithTheLockOnAsksForThePassword() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManualMainWeb.class)
				.putExtra("Country_Code", "US")
				.putExtra("lockScreenPassword", "1357")
				.putExtra("isLockScreenModeOn", true);
		ActivityController<ManualMainWeb> controller = Robolectric.buildActivity(ManualMainWeb.class, intent).setup();

		controller.pause().stop().restart().start().resume();

		Intent lock = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("com.samsung.smarthome.HomeScreenPassword", lock.getComponent().getClassName());
		assertEquals("1357", lock.getStringExtra("orignal_password"));
	}
}
