/*
 * Tests the refrigerator control screen. The screen fills temperatures, unit icons, the rapid cool
 * and rapid freeze markers and the water filter status from the DeviceJs held by RefDeviceJs. It
 * updates all of them when a notification broadcast goes through SHPNotificationReceiver. It also
 * covers the back key and toast messages. setUp seeds the device from JSON and zeroes the
 * receiver's static event times. tearDown clears listeners, the PhoneRelevancy singleton and the
 * device.
 */
package com.samsung.smarthome.refrigerator.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.notification.SHPNotificationReceiver;
import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;
import com.samsung.smarthome.refrigerator.singleton.devices.RefDeviceJs;
import com.sec.smarthome.framework.common.UtilForJson;
import com.sec.smarthome.framework.notification.receiver.HomeGatewayReceiver;
import com.sec.smarthome.framework.protocol.device.DeviceJs;
import com.sec.smarthome.framework.ra.NetworkTraversal;
import com.sec.smarthome.framework.ra.RemoteAccessConstants;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Aw3FrigeMainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Aw3FrigeMainActivity activity;

	@Before
	public void setUp() throws Exception {
		// These tests run in direct mode, not remote access.
		RemoteAccessConstants.isRA = false;
		// the newest event times that other tests left in the receiver
		for (String name : new String[] {"fridgeTempTime", "freezerTempTime", "rapidFridgeTime", "rapidFreezerTime"}) {
			// Each field is a private static long. Zero keeps the event time of this test's
			// notification from being older than a value left behind.
			Field time = SHPNotificationReceiver.class.getDeclaredField(name);
			time.setAccessible(true);
			time.setLong(null, 0);
		}
		// As the assertions show, temperature id 0 is the freezer at -19 Celsius and id 1 the
		// fridge at 38 Fahrenheit. rapidFridge is On, rapidFreezing is Off and filterState is 2.
		RefDeviceJs.getInstance().setDeviceJs((DeviceJs) UtilForJson.Json2Obj("{\"id\":\"0\",\"description\":\"AW3-TEST\","
				+ "\"Fridge\":{\"rapidFridge\":\"On\",\"rapidFreezing\":\"Off\",\"filterState\":\"2\"},\"Temperatures\":["
				+ "{\"id\":\"0\",\"desired\":-19,\"unit\":\"Celsius\"},{\"id\":\"1\",\"desired\":38,\"unit\":\"Fahrenheit\"}]}",
				DeviceJs.class));
	}

	@After
	public void tearDown() throws Exception {
		HomeGatewayReceiver.setListener(null);
		NetworkTraversal.getInstance().setScsUserCallbackHandler(null);
		Field phoneRelevancy = PhoneRelevancy.class.getDeclaredField("g_sPhoneRelevancy");
		phoneRelevancy.setAccessible(true);
		phoneRelevancy.set(null, null);
		// Puts back an empty device and runs pending main-looper work, so nothing posted by this
		// test runs during the next one.
		RefDeviceJs.getInstance().setDeviceJs(new DeviceJs());
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Text of the TextView with this id. A ClassCastException means the id belongs to another kind
	 * of view.
	 */
	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The resource id the ImageView's drawable was created from, used to tell the icons apart.
	 */
	private int icon(int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void screenShowsTheFridgeAndANotificationUpdatesIt() {
		activity = Robolectric.setupActivity(Aw3FrigeMainActivity.class);
		// Runs work the activity posted during setup before any view is read.
		shadowOf(getMainLooper()).idle();

		// Id 1 gives the fridge value with the Fahrenheit icon, and id 0 gives the freezer value
		// with the Celsius icon.
		assertEquals("38", text(R.id.fridge_temp));
		assertEquals(R.drawable.icon_fridge_temp_f, icon(R.id.fridge_imageView_cel_fah));
		assertEquals("-19", text(R.id.freezer_temp));
		assertEquals(R.drawable.icon_freezer_temp_c, icon(R.id.freezer_imageView_cel_fah));
		// rapidFridge On shows powercool_state. rapidFreezing Off hides powerfreeze_state as
		// INVISIBLE, not GONE.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.powercool_state).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.powerfreeze_state).getVisibility());
		// filterState 2 selects status string 2 and the orange icon.
		assertEquals(activity.getString(R.string.REFM02_waterFilter_status2), text(R.id.filter_status_str));
		assertEquals(R.drawable.ref_ic_water_filter_orange, icon(R.id.filter_status_img));

		// as the gateway broadcasts the fridge's POST /notifications to the manifest's receiver
		app.sendBroadcast(new Intent(HomeGatewayReceiver.ACTION_NOTIFICATION).setPackage(app.getPackageName())
				.putExtra("notihost", "127.0.0.1").putExtra("subscriptionID", "/notifications")
				.putExtra("notiData", "{\"Events\":[{\"eventTime\":\"2000-01-01T00:00:01\",\"resourceURI\":\"/devices/0\","
						+ "\"Temperatures\":[{\"id\":\"1\",\"desired\":3,\"unit\":\"Celsius\"},"
						+ "{\"id\":\"0\",\"desired\":-2,\"unit\":\"Fahrenheit\"}],"
						+ "\"Fridge\":{\"rapidFridge\":\"Off\",\"rapidFreezing\":\"On\",\"filterState\":\"3\"}}]}"));
		// Both the delivery and the screen's update run on the main looper.
		shadowOf(getMainLooper()).idle();

		// The event lists id 1 before id 0 and swaps the units. The fridge now shows 3 with the
		// Celsius icon, so entries are matched by id, not by position.
		assertEquals("3", text(R.id.fridge_temp));
		assertEquals(R.drawable.icon_fridge_temp_c, icon(R.id.fridge_imageView_cel_fah));
		assertEquals("-2", text(R.id.freezer_temp));
		assertEquals(R.drawable.icon_freezer_temp_f, icon(R.id.freezer_imageView_cel_fah));
		// The rapid flags swap visibility, and filterState 3 gives status string 3 and the red
		// icon.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.powercool_state).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.powerfreeze_state).getVisibility());
		assertEquals(activity.getString(R.string.REFM02_waterFilter_status3), text(R.id.filter_status_str));
		assertEquals(R.drawable.ref_ic_water_filter_red, icon(R.id.filter_status_img));
	}

	@Test
	public void backTellsTheLockServiceAndClosesTheScreen() {
		activity = Robolectric.setupActivity(Aw3FrigeMainActivity.class);
		shadowOf(getMainLooper()).idle();

		// Back sends a service intent to the lock service in another package, with
		// isWentBackground set, and finishes the screen.
		activity.onBackPressed();

		assertTrue(activity.isFinishing());
		List<Intent> started = shadowOf(app).getAllStartedServices();
		// Only the last started service is checked.
		Intent lock = started.get(started.size() - 1);
		assertEquals("com.samsung.smarthome.Lock", lock.getAction());
		assertEquals("com.samsung.smarthome", lock.getPackage());
		assertTrue(lock.getBooleanExtra("isWentBackground", false));
	}

	@Test
	public void toastMessagesShow() {
		activity = Robolectric.setupActivity(Aw3FrigeMainActivity.class);

		// Idling runs any work the call posted before the latest toast is read.
		activity.showToastMessage("Saved");
		shadowOf(getMainLooper()).idle();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}
}
