/*
 * Tests how broadcast receivers react to device lists and notifications. A DEVICE_LIST broadcast
 * is compared against the mirroring and kitchen phone uuids held by PhoneRelevancy. Each phone
 * feature whose device is missing from the list is stopped, and mirroring also sends a pause
 * notification to the fridge, here a LocalServer reached through NetworkTraversal. setUp and
 * tearDown reset the PhoneRelevancy and P2PConnectionManager singletons by reflection, along with
 * other static network state, so no listener, uuid or flag carries over between tests. The last
 * two tests call SmartToolReceiver directly with a notification and with a device list.
 */
package com.samsung.smarthome.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonSyntaxException;
import com.samsung.smarthome.refrigerator.singleton.P2PConnectionManager;
import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;
import com.sec.smarthome.framework.common.SgwConfig;
import com.sec.smarthome.framework.common.network.NetworkConnInfo;
import com.sec.smarthome.framework.notification.receiver.HomeGatewayReceiver;
import com.sec.smarthome.framework.ra.NetworkTraversal;
import com.sec.smarthome.framework.ra.RemoteAccessConstants;
import com.sec.smarthome.framework.security.SSLswitch;
import com.sec.smarthome.framework.service.common.LocalServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	/**
	 * Action of the broadcast sent by the first three tests. Its optional devices extra carries
	 * the device list as JSON.
	 */
	private static final String DEVICE_LIST = "com.samsung.smarthome.refrigerator.action.DEVICE_LIST";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Records each stop reported by the mirroring and kitchen phone listeners, in order, so a test
	 * can check both which features stopped and in what sequence.
	 */
	private final List<String> stopped = new ArrayList<>();
	/**
	 * Local server that records the requests and Authorization headers it receives. A new one is
	 * made for each test and stopped in tearDown.
	 */
	private LocalServer fridge;

	@Before
	public void setUp() throws Exception {
		// Nulling the singleton fields makes getInstance build fresh objects, so no listener or
		// uuid from an earlier test survives.
		clear(PhoneRelevancy.class, "g_sPhoneRelevancy");
		clear(P2PConnectionManager.class, "gConnectionManager");
		fridge = new LocalServer();
		// TLS is off and remote access is on, and the relay peer address points at the local
		// server, so the receiver's notification reaches fridge through NetworkTraversal.
		SSLswitch.setRunSSL(app, false);
		RemoteAccessConstants.isRA = true;
		System.setProperty("relay.peer.address", fridge.hostAndPort());
		// Brings up the NetworkTraversal core that the outgoing request passes through. tearDown
		// ends it with terminateCore.
		NetworkTraversal.getInstance().initializeScs("group", "user", "mobile", 0, "token", null, 0, 0, null, null,
				null, null, 0, 0);
		// The mirroring listener receives a state and records it as "mirroring <state>". The
		// kitchen phone listener takes no argument.
		P2PConnectionManager.getInstance().setMirroringListener(state -> stopped.add("mirroring " + state));
		// The two-argument getInstance creates the singleton with the app context. Later calls use
		// the no-argument form to get it back.
		PhoneRelevancy.getInstance(app, false).setKitchenPhoneListener(() -> stopped.add("kitchen phone"));
		// Stored in upper case. The second test lists it in lower case, which shows that matching
		// ignores case.
		PhoneRelevancy.getInstance().setKitchenPhoneUuid("K-UUID-2");
	}

	@After
	public void tearDown() throws Exception {
		NetworkTraversal.getInstance().terminateCore();
		System.clearProperty("relay.peer.address");
		RemoteAccessConstants.isRA = false;
		// Static gateway details, the authorization value and the receiver listener outlive the
		// test's application, so they are reset here.
		SgwConfig.setGwRADetails("", "");
		NetworkConnInfo.setAUTHORIZATION_VALUE(null);
		HomeGatewayReceiver.setListener(null);
		fridge.stop();
		clear(PhoneRelevancy.class, "g_sPhoneRelevancy");
		clear(P2PConnectionManager.class, "gConnectionManager");
	}

	/**
	 * Sets a private static field to null. If the name is wrong, NoSuchFieldException fails the
	 * test.
	 */
	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/**
	 * sendBroadcast only queues delivery. Idling the main looper runs the receivers before the
	 * assertions look at the results.
	 */
	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deviceListWithoutTheirDevicesStopsMirroringAndKitchenPhoneAndTellsTheFridge() throws Exception {
		// Mirroring is active with a non-empty token. The third test shows that mirroring with an
		// empty token is left alone.
		PhoneRelevancy.getInstance().setMirroringDeviceInfo("M-UUID-1", "peer-1", "group-1", "user-token");

		// The list names only OTHER, so neither M-UUID-1 nor K-UUID-2 is present and both features
		// have to stop.
		broadcast(new Intent(DEVICE_LIST).putExtra("devices", "{\"Devices\":[{\"uuid\":\"OTHER\"}]}"));

		// Mirroring is cancelled first, then the kitchen phone is stopped.
		assertEquals("[mirroring Canceled, kitchen phone]", stopped.toString());
		// The fridge receives a notification on the phone configuration resource of device 0 that
		// pauses mirroring. It is authorized with the mirroring token as a bearer value.
		String request = fridge.nextRequest();
		assertTrue(request, request.startsWith("POST /notifications {\"Events\":[{\"resourceURI\":"
				+ "\"/devices/0/configuration/phone\",\"Phone\":{"));
		assertTrue(request, request.contains("\"mirroringStart\":\"Pause\""));
		assertEquals("Bearer user-token", fridge.authorizations.get(0));
	}

	@Test
	public void deviceListHoldingTheDevicesInAnyCaseKeepsBoth() {
		PhoneRelevancy.getInstance().setMirroringDeviceInfo("M-UUID-1", "peer-1", "group-1", "user-token");

		// Here the extra is a bare JSON array, not an object with a Devices key, and the uuids are
		// in lower case. Both forms are accepted, and both devices count as present.
		broadcast(new Intent(DEVICE_LIST).putExtra("devices", "[{\"uuid\":\"m-uuid-1\"},{\"uuid\":\"k-uuid-2\"}]"));

		assertTrue(stopped.toString(), stopped.isEmpty());
	}

	@Test
	public void noDeviceListStopsKitchenPhoneAndLeavesMirroringThatHasNoToken() {
		PhoneRelevancy.getInstance().setMirroringDeviceInfo("M-UUID-1", "peer-1", "group-1", "");

		// With no devices extra at all, the kitchen phone is stopped, but mirroring whose token is
		// empty is not cancelled.
		broadcast(new Intent(DEVICE_LIST));

		assertEquals("[kitchen phone]", stopped.toString());
	}

	@Test
	public void smartToolNotificationIsSpoiltByTheHiddenPatternAndReachesNoScreen() {
		List<Object> handled = new ArrayList<>();
		// Any notification that reached the gateway listener would be recorded here.
		HomeGatewayReceiver.setListener((host, subscription, data) -> handled.add(data));
		// The isnoti flag marks the intent as a notification. The data holds one event for
		// /devices/0.
		Intent notification = new Intent().putExtra("isnoti", true)
				.putExtra("data", "{\"Events\":[{\"eventTime\":\"2000-01-01T00:00:01\",\"resourceURI\":\"/devices/0\"}]}");

		// JsonSyntaxException escapes from onReceive, so nothing is passed on to the gateway
		// listener.
		assertThrows(JsonSyntaxException.class, () -> new SmartToolReceiver().onReceive(app, notification));

		assertTrue(handled.isEmpty());
		// No activity was started either.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void smartToolDeviceListKeepsNoDataForTheNextBroadcast() {
		SmartToolReceiver receiver = new SmartToolReceiver();
		Intent deviceList = new Intent().putExtra("data", "{\"Devices\":[{\"uuid\":\"OTHER\"}]}");
		// System.out is swapped for a buffer and restored in finally, even if onReceive throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// The same receiver instance handles the same intent twice, so any data kept from the
			// first call would show up in the output of the second.
			receiver.onReceive(app, deviceList);
			receiver.onReceive(app, deviceList);
		} finally {
			System.setOut(out);
		}

		// the receiver prints the data that it took from the broadcast: the same both times
		List<String> received = new ArrayList<>();
		for (String line : printed.toString().split("\n")) {
			// Only lines with this prefix, spelled as the receiver prints it, are kept. All other
			// output is ignored.
			if (line.startsWith("onreccived called :: ")) {
				received.add(line);
			}
		}
		// Exactly one such line per call.
		assertEquals(2, received.size());
		assertEquals(received.get(0), received.get(1));
	}
}
