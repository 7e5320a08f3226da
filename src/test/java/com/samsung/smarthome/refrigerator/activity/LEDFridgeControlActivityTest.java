/*
 * Drives the LED fridge control screen against a local server on loopback, and holds the static
 * helpers that the dongle and LCD screen tests import. setUpFridge must run before an activity is
 * created, because it resets the shared singletons, points the gateway address at the server and
 * loads the device the screen first draws. tearDownFridge undoes that after each test. Commands
 * are checked as PUT lines the server recorded, and actions as lines in the control log. Device
 * updates are pushed with deliver, which hands a notification to the listener the screen
 * registered and then runs the main looper.
 */
package com.samsung.smarthome.refrigerator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.common.logs.LogManager;
import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;
import com.samsung.smarthome.refrigerator.singleton.devices.RefDeviceJs;
import com.sec.smarthome.framework.common.SgwConfig;
import com.sec.smarthome.framework.common.UtilForJson;
import com.sec.smarthome.framework.notification.receiver.HomeGatewayReceiver;
import com.sec.smarthome.framework.protocol.device.DeviceJs;
import com.sec.smarthome.framework.protocol.foundation.subnoti.NotificationJs;
import com.sec.smarthome.framework.ra.RemoteAccessConstants;
import com.sec.smarthome.framework.security.SSLswitch;
import com.sec.smarthome.framework.service.common.LocalServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FridgeRapidController;

@RunWith(RobolectricTestRunner.class)
public class LEDFridgeControlActivityTest {

	/**
	 * Created for each test by setUpFridge and stopped in tearDown; its recorded requests are what
	 * puts reads.
	 */
	private LocalServer server;

	/** Fresh singletons, a fridge on loopback without TLS, and the device that the screen shows. */
	static LocalServer setUpFridge(String deviceJson) throws Exception {
		// Clearing comes first because the device is set into RefDeviceJs at the end, so clearing
		// after that would drop it.
		clear(RefDeviceJs.class, "refDeviceJs");
		clear(PhoneRelevancy.class, "g_sPhoneRelevancy");
		// Drops any handler that an earlier test's screen left on the shared controller.
		FridgeRapidController.getInstance().setHandler(null);
		LocalServer server = new LocalServer();
		// Plain connections and no remote access, so requests go straight to the server at the
		// address set next.
		SSLswitch.setRunSSL(RuntimeEnvironment.getApplication(), false);
		RemoteAccessConstants.isRA = false;
		SgwConfig.setGwAddress(server.hostAndPort());
		// The JSON becomes the device the screens read when they are created, so this must run
		// before Robolectric.setupActivity.
		RefDeviceJs.getInstance().setDeviceJs((DeviceJs) UtilForJson.Json2Obj(deviceJson, DeviceJs.class));
		return server;
	}

	static void tearDownFridge(LocalServer server) throws Exception {
		server.stop();
		// Unregisters the finished screen's listener so a later deliver cannot reach it.
		HomeGatewayReceiver.setListener(null);
		clear(RefDeviceJs.class, "refDeviceJs");
		clear(PhoneRelevancy.class, "g_sPhoneRelevancy");
	}

	static void clear(Class<?> singleton, String instance) throws Exception {
		// Reflection nulls the private static instance field; the name must match the singleton's
		// declaration or getDeclaredField throws NoSuchFieldException.
		Field field = singleton.getDeclaredField(instance);
		field.setAccessible(true);
		field.set(null, null);
	}

	static void deliver(String eventJson) {
		// Wraps one event in an Events array, e.g. {"Fridge":...} becomes
		// {"Events":[{"Fridge":...}]}; getListener returns what the open screen registered, so an
		// activity must exist before this is called.
		HomeGatewayReceiver.getListener().onNotiHandle("fridge", "subscription-1",
				UtilForJson.Json2Obj("{\"Events\":[" + eventJson + "]}", NotificationJs.class));
		// Runs the UI work the listener posted, so assertions right after see the updated views
		// and the closed dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The requests that changed the fridge (PUT), waiting for the given number. */
	static List<String> puts(LocalServer server, int count) throws Exception {
		// Polls up to 500 times at 10 ms, about 5 seconds, because the PUT is sent off the test
		// thread; if fewer than count arrive it returns what it has, and the caller's assertion
		// then shows them.
		List<String> puts = List.of();
		for (int i = 0; i < 500 && puts.size() < count; i++) {
			Thread.sleep(10);
			// Copies the requests first so the filter reads a snapshot while the server may still
			// append.
			puts = new ArrayList<>(server.requests).stream().filter(r -> r.startsWith("PUT")).toList();
		}
		return puts;
	}

	static List<String> controlLog() throws Exception {
		return Files.readAllLines(new File(RuntimeEnvironment.getApplication().getFilesDir(), LogManager.LOG_FILE_NAME).toPath());
	}

	static int image(ImageView view) {
		// Compares images by the resource id the drawable was created from, so tests assert
		// R.drawable values rather than bitmaps.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static int image(Activity activity, int id) {
		return image((ImageView) activity.findViewById(id));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Mode is an empty object with no modes list; the whole-valued temperatures are expected on
	 * screen as -4 and 38, without decimals.
	 */
	static final String STATE_WITHOUT_MODE_LIST = "{\"id\":\"0\",\"Mode\":{},\"Temperatures\":["
			+ "{\"id\":\"0\",\"desired\":-4.0,\"unit\":\"Celsius\"},{\"id\":\"1\",\"desired\":38.0,\"unit\":\"Celsius\"}]}";

	/** The LCD and dongle screens show a state whose mode block has no list and take the next notification's mode. */
	static void showsStateWithoutModeList(Activity activity) {
		assertEquals("-4", text(activity, R.id.freezer_temp));
		assertEquals("38", text(activity, R.id.fridge_temp));

		// The event carries only the freezer temperature and a mode list, so the fridge value
		// stays at 38 and the selector takes CV_CHILL.
		deliver("{\"Temperatures\":[{\"id\":\"0\",\"desired\":-6.0,\"unit\":\"Celsius\"}],\"Mode\":{\"modes\":[\"CV_CHILL\"]}}");
		assertEquals("-6", text(activity, R.id.freezer_temp));
		assertEquals(activity.getString(R.string.REFM02_cool_select_chill), text(activity, R.id.cool_selector));
	}

	@Before
	public void setUp() throws Exception {
		// Celsius and rapidFreezing Off, so a press of power_freeze must request On.
		server = setUpFridge("{\"id\":\"0\",\"uuid\":\"led-uuid-7\",\"Fridge\":{\"rapidFreezing\":\"Off\"},"
				+ "\"Temperatures\":[{\"id\":\"0\",\"desired\":-19.0,\"unit\":\"Celsius\"},{\"id\":\"1\",\"desired\":3.0,\"unit\":\"Celsius\"}]}");
	}

	@After
	public void tearDown() throws Exception {
		tearDownFridge(server);
	}

	@Test
	public void powerFreezeGoesToTheFridgeIsLoggedAndWaitsForTheNextNotification() throws Exception {
		LEDFridgeControlActivity activity = Robolectric.setupActivity(LEDFridgeControlActivity.class);
		// Lets work posted during creation run before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Both compartments use the same inner ids, so the value and unit views are found through
		// their parent layouts.
		TextView fridgeTemp = activity.findViewById(R.id.frige_main_layout).findViewById(R.id.compartment_setting_temp_value);
		TextView freezerTemp = activity.findViewById(R.id.freezer_main_layout).findViewById(R.id.compartment_setting_temp_value);
		ImageView freezerUnit = activity.findViewById(R.id.freezer_main_layout).findViewById(R.id.compartment_setting_temp_unit);
		assertEquals("3", fridgeTemp.getText().toString());
		assertEquals("-19", freezerTemp.getText().toString());
		assertEquals(R.drawable.ref_ic_freezer_c_on, image(freezerUnit));

		activity.findViewById(R.id.power_freeze).performClick();

		// From Off the press asks for On, sent to /devices/0/fridge with only the changed field.
		assertEquals(List.of("PUT /devices/0/fridge {\"Fridge\":{\"rapidFreezing\":\"On\"}}"), puts(server, 1));
		assertTrue(controlLog().get(0).endsWith("\tled-uuid-7\tRefrigerator\tRapidFreezerOn"));
		// The loading dialog stays up until a notification confirms the change.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());

		// The unit switches to Fahrenheit here, so the unit icon must follow the notification, not
		// the initial state.
		deliver("{\"Fridge\":{\"rapidFreezing\":\"On\"},\"Temperatures\":[{\"id\":\"0\",\"desired\":-4.0,\"unit\":\"Fahrenheit\"}]}");

		assertFalse(loading.isShowing());
		assertTrue(activity.findViewById(R.id.power_freeze).isSelected());
		assertEquals("-4", freezerTemp.getText().toString());
		assertEquals(R.drawable.ref_ic_freezer_f_on, image(freezerUnit));
	}

	@Test
	public void withoutANotificationTheDeviceListIsReadAfter20SecondsAndClosesTheDialog() throws Exception {
		LEDFridgeControlActivity activity = Robolectric.setupActivity(LEDFridgeControlActivity.class);
		activity.findViewById(R.id.power_freeze).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		// The answer for the device-list read after the wait; rapidFreezing On here is what marks
		// the button selected.
		server.answer("/devices", 200, "{\"Devices\":[{\"id\":\"0\",\"Fridge\":{\"rapidFreezing\":\"On\"}}]}");

		// At 19 s the dialog is still open; 4 more seconds pass the 20 s wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
		assertTrue(loading.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// The list is read off the main thread, so the loop sleeps and idles until its result
		// closes the dialog, for at most about 5 s.
		for (int i = 0; i < 500 && loading.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertFalse(loading.isShowing());
		assertTrue(activity.findViewById(R.id.power_freeze).isSelected());
	}
}
