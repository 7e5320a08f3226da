/*
 * Checks that a SmartToolReceiver broadcast fills the RefDeviceJs singleton's device and then
 * opens the LED fridge control screen, all inside Robolectric's application.
 */
package com.sec.smarthome.framework.protocol.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.smarthome.receiver.SmartToolReceiver;
import com.samsung.smarthome.refrigerator.activity.LEDFridgeControlActivity;
import com.samsung.smarthome.refrigerator.singleton.devices.RefDeviceJs;
import com.sec.smarthome.framework.protocol.foundation.attributetype.OnType;
import com.sec.smarthome.framework.protocol.foundation.attributetype.TemperatureUnitType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DevicesJsTest {

	@Test
	public void smartToolDeviceListIsParsedIntoTheDevice() {
		Application app = RuntimeEnvironment.getApplication();

		// The broadcast goes straight to a new receiver with isnoti false and an empty data extra,
		// yet the test expects the device fields below to be set.
		new SmartToolReceiver().onReceive(app, new Intent().putExtra("isnoti", false).putExtra("data", ""));

		DeviceJs device = RefDeviceJs.getInstance().getDeviceJs();
		assertEquals("0", device.id);
		assertEquals("54880E40-2A8D-0000-0000-000000000000", device.uuid);
		assertEquals("15K_REF_LED_T9000", device.description);
		assertEquals(OnType.On, device.Fridge.rapidFreezing);
		assertEquals("0", device.TemperatureList.get(0).id);
		// A delta of 0 demands an exact float match; -23 and 5 are exactly representable, so the
		// check holds.
		assertEquals(-23f, device.TemperatureList.get(0).desired, 0f);
		assertEquals(5f, device.TemperatureList.get(1).desired, 0f);
		assertEquals(TemperatureUnitType.Celsius, device.TemperatureList.get(1).unit);
		// getNextStartedActivity takes the oldest intent the application started, so this fails
		// with a NullPointerException if the receiver started no screen.
		assertEquals(LEDFridgeControlActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
