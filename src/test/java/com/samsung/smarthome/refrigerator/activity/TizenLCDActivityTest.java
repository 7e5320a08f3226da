/*
 * Checks the LCD control screen with the same helpers as the dongle screen test, over a device
 * that open builds from a Fridge block, one mode and both units. It covers the initial views and
 * both power presses with their PUTs and log lines. It also covers a notification that changes
 * mode and filter, and the shared state without a mode list.
 */
package com.samsung.smarthome.refrigerator.activity;

import static com.samsung.smarthome.refrigerator.activity.LEDFridgeControlActivityTest.controlLog;
import static com.samsung.smarthome.refrigerator.activity.LEDFridgeControlActivityTest.deliver;
import static com.samsung.smarthome.refrigerator.activity.LEDFridgeControlActivityTest.image;
import static com.samsung.smarthome.refrigerator.activity.LEDFridgeControlActivityTest.puts;
import static com.samsung.smarthome.refrigerator.activity.LEDFridgeControlActivityTest.STATE_WITHOUT_MODE_LIST;
import static com.samsung.smarthome.refrigerator.activity.LEDFridgeControlActivityTest.setUpFridge;
import static com.samsung.smarthome.refrigerator.activity.LEDFridgeControlActivityTest.showsStateWithoutModeList;
import static com.samsung.smarthome.refrigerator.activity.LEDFridgeControlActivityTest.tearDownFridge;
import static com.samsung.smarthome.refrigerator.activity.LEDFridgeControlActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.samsung.smarthome.refrigerator.R;
import com.sec.smarthome.framework.service.common.LocalServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TizenLCDActivityTest {

	/**
	 * Set by open or by the test itself and stopped in tearDown.
	 */
	private LocalServer server;

	private TizenLCDActivity open(String fridge, String mode, String freezerUnit, String fridgeUnit) throws Exception {
		// Only the uuid differs from the dongle test's device; it appears in the log lines checked
		// below.
		server = setUpFridge("{\"id\":\"0\",\"uuid\":\"lcd-uuid-2\",\"Fridge\":" + fridge + ",\"Mode\":{\"modes\":[\"" + mode + "\"]},"
				+ "\"Temperatures\":[{\"id\":\"0\",\"desired\":-4.0,\"unit\":\"" + freezerUnit + "\"},"
				+ "{\"id\":\"1\",\"desired\":38.0,\"unit\":\"" + fridgeUnit + "\"}]}");
		return Robolectric.setupActivity(TizenLCDActivity.class);
	}

	@After
	public void tearDown() throws Exception {
		tearDownFridge(server);
	}

	@Test
	public void showsTemperaturesInFahrenheitPowerMarksModeAndFilter() throws Exception {
		// filterState 2 maps to status2 and the orange icon; rapidFreezing On marks power_freeze
		// selected.
		TizenLCDActivity activity = open("{\"rapidFreezing\":\"On\",\"rapidFridge\":\"Off\",\"filterState\":\"2\"}",
				"CV_SOFT_FREEZER", "Fahrenheit", "Fahrenheit");

		assertEquals("-4", text(activity, R.id.freezer_temp));
		assertEquals("38", text(activity, R.id.fridge_temp));
		// Both units are Fahrenheit, so both compartments show the f icon.
		assertEquals(R.drawable.icon_freezer_temp_f, image(activity, R.id.freezer_imageView_cel_fah));
		assertEquals(R.drawable.icon_fridge_temp_f, image(activity, R.id.fridge_imageView_cel_fah));
		assertTrue(activity.findViewById(R.id.power_freeze).isSelected());
		assertFalse(activity.findViewById(R.id.power_fridge).isSelected());
		// CV_SOFT_FREEZER selects both the softfreezer label and its icon.
		assertEquals(activity.getString(R.string.REFM02_cool_select_softfreezer), text(activity, R.id.cool_selector));
		assertEquals(R.drawable.ref_icon_cool_softfreeze, image(activity, R.id.coolselect_status_img));
		assertEquals(activity.getString(R.string.REFM02_waterFilter_status2), text(activity, R.id.filter_status_str));
		assertEquals(R.drawable.ref_ic_water_filter_orange, image(activity, R.id.filter_status_img));
	}

	@Test
	public void powerTogglesReachTheFridgeAndTheNotificationShowsModeAndFilter() throws Exception {
		TizenLCDActivity activity = open("{\"rapidFreezing\":\"On\",\"rapidFridge\":\"Off\",\"filterState\":\"1\"}",
				"CV_COOL", "Celsius", "Celsius");

		activity.findViewById(R.id.power_freeze).performClick();

		// From On, the press requests Off.
		assertEquals(List.of("PUT /devices/0/fridge {\"Fridge\":{\"rapidFreezing\":\"Off\"}}"), puts(server, 1));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// filterState 3 maps to the red icon and CV_CHILL to the chill label.
		deliver("{\"Fridge\":{\"rapidFreezing\":\"Off\",\"filterState\":\"3\"},\"Mode\":{\"modes\":[\"CV_CHILL\"]}}");
		assertFalse(loading.isShowing());
		assertFalse(activity.findViewById(R.id.power_freeze).isSelected());
		assertEquals(activity.getString(R.string.REFM02_cool_select_chill), text(activity, R.id.cool_selector));
		assertEquals(R.drawable.ref_ic_water_filter_red, image(activity, R.id.filter_status_img));

		activity.findViewById(R.id.power_fridge).performClick();

		// The second PUT comes from the fridge button, Off to On.
		assertEquals("PUT /devices/0/fridge {\"Fridge\":{\"rapidFridge\":\"On\"}}", puts(server, 2).get(1));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		List<String> log = controlLog();
		// The log lines follow press order: freezer first, then fridge.
		assertTrue(log.get(0), log.get(0).endsWith("\tlcd-uuid-2\tRefrigerator\tRapidFreezerOff"));
		assertTrue(log.get(1), log.get(1).endsWith("\tlcd-uuid-2\tRefrigerator\tRapidFridgeOn"));
	}

	@Test
	public void aStateWithoutModeListShowsAndTakesTheNextNotificationsMode() throws Exception {
		// The mode-less state replaces open here.
		server = setUpFridge(STATE_WITHOUT_MODE_LIST);
		showsStateWithoutModeList(Robolectric.setupActivity(TizenLCDActivity.class));
	}
}
