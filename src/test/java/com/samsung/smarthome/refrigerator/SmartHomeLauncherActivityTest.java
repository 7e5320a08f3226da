/*
 * Tests the launcher activity end to end. The launcher reads login extras, connects through the
 * NetworkTraversal relay to an HTTPS LocalServer, fetches the device list and opens the control
 * screen that the device description selects. The other tests cover the failure paths: a missing
 * token, a relay failure, a device list that never arrives, cancel, and the peer dropping out
 * while the control screen is shown. Connection work runs on real threads, so waitFor sleeps in
 * real time while idling the main looper. Delays inside the launcher are passed by advancing
 * simulated time with idleFor. tearDown resets every static flag, listener and singleton the
 * launcher touches.
 */
package com.samsung.smarthome.refrigerator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.samsung.smarthome.refrigerator.activity.Aw3FrigeMainActivity;
import com.samsung.smarthome.refrigerator.activity.BaseFragmentActivity;
import com.samsung.smarthome.refrigerator.activity.TransparentActivity;
import com.samsung.smarthome.refrigerator.constants.Defines;
import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;
import com.samsung.smarthome.refrigerator.singleton.devices.RefDeviceJs;
import com.sec.smarthome.framework.gateway.HomeGatewayService;
import com.sec.smarthome.framework.protocol.device.DeviceJs;
import com.sec.smarthome.framework.ra.NetworkTraversal;
import com.sec.smarthome.framework.ra.RemoteAccessConstants;
import com.sec.smarthome.framework.security.SSLswitch;
import com.sec.smarthome.framework.service.common.LocalServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmartHomeLauncherActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * HTTPS LocalServer that answers /devices and records each request line and Authorization
	 * header.
	 */
	private LocalServer fridge;

	/**
	 * Reads a PEM resource from /certs on the test classpath as trimmed ASCII. A missing resource
	 * gives a null stream, and readAllBytes then throws NullPointerException.
	 */
	private static String pem(String name) throws Exception {
		try (InputStream in = SmartHomeLauncherActivityTest.class.getResourceAsStream("/certs/" + name)) {
			return new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim();
		}
	}

	@Before
	public void setUp() throws Exception {
		// Starts in direct mode. launch() waits for this flag to turn true or for a popup to
		// appear.
		RemoteAccessConstants.isRA = false;
		// Starts from an empty DeviceJs, so a model id seen later can only have come from the
		// device list.
		RefDeviceJs.getInstance().setDeviceJs(new DeviceJs());
		// the fridge's TLS material; the launcher then sets the phone's own
		SSLswitch.setShp_certificates(pem("ca.pem"));
		SSLswitch.setCertChain(pem("ca.pem"));
		SSLswitch.setMyCert(pem("fridge.pem"));
		SSLswitch.setPrivateKey(pem("fridge-key.pem"));
		// Port 0 picks a free loopback port, and a backlog of 0 takes the system default.
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The server's TLS context is built from the certificate and key just set in SSLswitch.
		https.setHttpsConfigurator(new HttpsConfigurator(SSLswitch.getServerContext()));
		fridge = new LocalServer(https);
		// Device list reply. Its description AW3-TEST is what leads the first test to
		// Aw3FrigeMainActivity.
		fridge.answer("/devices", 200, "{\"Devices\":[{\"id\":\"0\",\"description\":\"AW3-TEST\"}]}");
		// Points the relay peer address at the local server.
		System.setProperty("relay.peer.address", fridge.hostAndPort());
	}

	@After
	public void tearDown() throws Exception {
		fridge.stop();
		System.clearProperty("relay.peer.address");
		// The callback handler is cleared before the core ends, and the PhoneRelevancy singleton
		// is nulled last, so the next test builds a fresh one.
		NetworkTraversal.getInstance().setScsUserCallbackHandler(null);
		NetworkTraversal.getInstance().terminateCore();
		RemoteAccessConstants.isRA = false;
		BaseFragmentActivity.isDialogShowing = false;
		HomeGatewayService.setExchangeListener(null);
		SSLswitch.setRunSSL(app, false);
		Defines.isFromLauncher = false;
		Field phoneRelevancy = PhoneRelevancy.class.getDeclaredField("g_sPhoneRelevancy");
		phoneRelevancy.setAccessible(true);
		phoneRelevancy.set(null, null);
	}

	/** The extras that the Smart Home app gives, without the one named. */
	private Intent smartHomeIntent(String missing) {
		// isLockScreenModeOn is always set to false. Every other extra comes from the pairs below.
		Intent intent = new Intent(app, SmartHomeLauncherActivity.class).putExtra("isLockScreenModeOn", false);
		// A flat array of name and value pairs: index i holds a name and i + 1 its value.
		String[] extras = {"token", "user-token-0001", "deviceToken", "ZnJpZGdlLXRva2VuLTAwMDE=", "userId", "user0001",
				"userEmail_pk", "user@example.com", "remoteDevicePeerId", "fridge-peer-0001", "groupId", "group-0001",
				"remoteDeviceDuid", "54880E40-2A8D-0000-0000-000000000000", "countryCode", "US",
				"mobilePeerId", "phone-peer-0001", "stringCountryCode", "US"};
		for (int i = 0; i < extras.length; i += 2) {
			// With missing set to null every pair is added, because equals on a non-null name
			// returns false for null.
			if (!extras[i].equals(missing)) {
				intent.putExtra(extras[i], extras[i + 1]);
			}
		}
		return intent;
	}

	/** Runs the main looper while real time passes, until the condition holds (at most 8 s). */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 400 rounds of 20 ms make the limit. Sleeping lets the background threads progress in
		// real time, and idle then runs whatever they posted to the main looper.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		// The condition is checked once more after the loop, so one met during the last round
		// still passes.
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Starts the launcher and lets it reach the device list (deviceStatus after 3 s). */
	private SmartHomeLauncherActivity launch(Intent intent) throws InterruptedException {
		// setup() drives the activity through create, start and resume before control returns
		// here.
		SmartHomeLauncherActivity launcher = Robolectric.buildActivity(SmartHomeLauncherActivity.class, intent)
				.setup().get();
		// Either remote access came up, or a popup appeared, as it does in the relay failure test.
		waitFor(() -> RemoteAccessConstants.isRA || ShadowDialog.getLatestDialog() != null);
		// Advances simulated time instead of sleeping, so delayed work that was posted runs at
		// once.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		return launcher;
	}

	@Test
	public void launchOpensTheControlScreenThatTheDescriptionSelects() throws Exception {
		SmartHomeLauncherActivity launcher = launch(smartHomeIntent(null));
		// The next activity is started from background callbacks, so the test polls for it.
		waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);

		Intent next = shadowOf(launcher).getNextStartedActivity();
		// The control screen receives the peer id, and the launcher finishes after starting it.
		assertEquals(Aw3FrigeMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("fridge-peer-0001", next.getStringExtra("remoteDevicePeerId"));
		assertTrue(launcher.isFinishing());
		assertEquals("AW3-TEST", RefDeviceJs.getInstance().getModelId());
		// Requests go on after the screen starts. The test waits for more than one before checking
		// for both the subscription and the device list request.
		waitFor(() -> fridge.requests.size() > 1);
		// The subscription must name a callback at /notifications on port 8893.
		assertTrue(fridge.requests.toString(), fridge.requests.stream()
				.anyMatch(r -> r.startsWith("POST /subscriptions ") && r.contains(":8893/notifications")));
		assertTrue(fridge.requests.toString(), fridge.requests.contains("GET /devices "));
		// The bearer value may appear anywhere in the recorded headers. It is not tied to a
		// particular request.
		assertTrue(fridge.authorizations.contains("Bearer fridge-token-0001"));
	}

	@Test
	public void peerDownOnTheControlScreenBringsTheDisconnectPopup() throws Exception {
		SmartHomeLauncherActivity launcher = launch(smartHomeIntent(null));
		waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		// The control screen is built from the very intent the launcher started.
		Aw3FrigeMainActivity screen = Robolectric.buildActivity(Aw3FrigeMainActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		// Makes the shadow activity manager report the control screen as the running top task.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = screen.getComponentName();
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));

		// Stopping the server takes the peer away. The screen responds by starting
		// TransparentActivity, and the relay no longer knows the peer's address.
		fridge.stop();
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

		assertEquals(TransparentActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertNull(NetworkTraversal.getInstance().getPeerAddress("fridge-peer-0001"));
	}

	@Test
	public void withoutATokenTheLauncherAsksToStartFromTheLauncher() {
		// No waiting is needed. Without a token the launcher shows a toast and finishes during
		// setup.
		SmartHomeLauncherActivity launcher = Robolectric.buildActivity(SmartHomeLauncherActivity.class,
				smartHomeIntent("token")).setup().get();

		assertEquals("Please turn from launcher!", ShadowToast.getTextOfLatestToast());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void relayFailureShowsTheFailedToConnectPopupWhoseOkClosesTheLauncher() throws Exception {
		// Without groupId the relay fails, and launch() returns once the popup exists.
		SmartHomeLauncherActivity launcher = launch(smartHomeIntent("groupId"));

		Dialog popup = ShadowDialog.getLatestDialog();
		assertNotNull(popup);
		// The popup is identified by its title text, not by its class.
		assertEquals(launcher.getString(R.string.REFM02_failedtoconnecttitle),
				((TextView) popup.findViewById(R.id.common_dialog_title_textview)).getText().toString());
		// Showing the popup does not finish the launcher. Only its OK button does, and no screen
		// is started.
		assertFalse(launcher.isFinishing());
		popup.findViewById(R.id.common_dialog_ok_button).performClick();
		assertTrue(launcher.isFinishing());
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}

	@Test
	public void noDeviceListWithin40SecondsShowsTheFailedToConnectPopup() throws Exception {
		// The device list now fails with 503, so no description ever selects a screen.
		fridge.answer("/devices", 503, "");
		SmartHomeLauncherActivity launcher = launch(smartHomeIntent(null));
		// launch() has only advanced 3 s by this point, so there is no popup yet.
		assertNull(ShadowDialog.getLatestDialog());

		// 3 s plus 37 s reaches the 40 s limit. The failed-to-connect popup then shows, and the
		// peer address is dropped.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(37));

		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertNull(NetworkTraversal.getInstance().getPeerAddress("fridge-peer-0001"));
	}

	@Test
	public void cancelClosesTheLauncherAndTheDeviceListOpensNoScreen() throws Exception {
		// Built without launch(), so cancel is clicked before the connection has finished.
		SmartHomeLauncherActivity launcher = Robolectric.buildActivity(SmartHomeLauncherActivity.class,
				smartHomeIntent(null)).setup().get();
		launcher.findViewById(R.id.cancel_button).performClick();
		assertTrue(launcher.isFinishing());

		// Work goes on after finishing: remote access still comes up, and the device list still
		// arrives and sets the model id.
		waitFor(() -> RemoteAccessConstants.isRA);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> "AW3-TEST".equals(RefDeviceJs.getInstance().getModelId()));
		// A launcher that is already finishing starts no screen.
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}
}
