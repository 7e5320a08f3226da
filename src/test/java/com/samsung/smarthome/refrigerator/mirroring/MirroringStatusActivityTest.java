/*
 * Robolectric tests of MirroringStatusActivity as PhoneRelevancy.StartMirroring opens it. setUp
 * points the gateway address at a fresh LocalServer with SSL and remote access off, so each Pause
 * notification the screen sends is recorded there for nextRequest. Connection states are fed
 * through P2PConnectionManager.updateThisDevice, and the tests read the heading, info text and
 * progress view. tearDown stops the server and sets both singletons' static fields to null by
 * reflection, so no instance carries over to the next test.
 */
package com.samsung.smarthome.refrigerator.mirroring;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.view.View;

import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.singleton.P2PConnectionManager;
import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;
import com.sec.smarthome.framework.common.SgwConfig;
import com.sec.smarthome.framework.ra.RemoteAccessConstants;
import com.sec.smarthome.framework.security.SSLswitch;
import com.sec.smarthome.framework.service.common.LocalServer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MirroringStatusActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private LocalServer fridge;

	@Before
	public void setUp() throws Exception {
		// A new server per test; its hostAndPort becomes the gateway address, so every request
		// sent by the code under test queues in it.
		fridge = new LocalServer();
		SSLswitch.setRunSSL(app, false);
		RemoteAccessConstants.isRA = false;
		SgwConfig.setGwAddress(fridge.hostAndPort());
		PhoneRelevancy.getInstance().setContext(app, false);
	}

	@After
	public void tearDown() throws Exception {
		fridge.stop();
		// Each pair is a singleton class and the name of its static instance field; setting it to
		// null needs setAccessible because the field is not public.
		for (Object[] singleton : new Object[][] {{PhoneRelevancy.class, "g_sPhoneRelevancy"},
				{P2PConnectionManager.class, "gConnectionManager"}}) {
			Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** The status screen as the fridge's mirroringStart Run opens it. */
	private ActivityController<MirroringStatusActivity> startMirroring() {
		// StartMirroring must answer 200 and queue the status screen's start; the screen is then
		// built from that same intent, so it gets whatever extras StartMirroring put in.
		assertEquals(200, PhoneRelevancy.getInstance().StartMirroring());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MirroringStatusActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(MirroringStatusActivity.class, started).setup();
	}

	private static void assertFridgeToldPause(LocalServer fridge) throws InterruptedException {
		// nextRequest takes the oldest recorded request; it must be a POST to /notifications whose
		// Events entry carries mirroringStart Pause.
		String request = fridge.nextRequest();
		assertTrue(request, request.startsWith("POST /notifications {\"Events\":[{"));
		assertTrue(request, request.contains("\"mirroringStart\":\"Pause\""));
	}

	private static WifiP2pDevice device(int status) {
		// Only the status field is set, since the tests vary the reported P2P state alone.
		WifiP2pDevice device = new WifiP2pDevice();
		device.status = status;
		return device;
	}

	@Test
	public void statusScreenShowsStateAndClosesWhenConnected() {
		MirroringStatusActivity screen = startMirroring().get();
		assertEquals(app.getString(R.string.REFM02_phone_mirroring), screen.headingTxt.getText().toString());
		assertEquals(app.getString(R.string.REFM02_wdf_waiting), screen.popup_info_text.getText().toString());
		View progress = screen.findViewById(R.id.common_dialog_progress);
		assertEquals(View.VISIBLE, progress.getVisibility());

		// AVAILABLE changes the text but keeps the screen open; only CONNECTED below hides the
		// progress view and finishes.
		P2PConnectionManager.getInstance().updateThisDevice(device(WifiP2pDevice.AVAILABLE));
		assertEquals(app.getString(R.string.REFM02_wdf_available), screen.popup_info_text.getText().toString());
		assertFalse(screen.isFinishing());

		P2PConnectionManager.getInstance().updateThisDevice(device(WifiP2pDevice.CONNECTED));
		assertEquals(app.getString(R.string.REFM02_wdf_connected), screen.popup_info_text.getText().toString());
		assertEquals(View.GONE, progress.getVisibility());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void cancelOrSixtySecondsStopMirroringAndTellTheFridge() throws Exception {
		ActivityController<MirroringStatusActivity> cancelled = startMirroring();
		// Cancel must finish the screen at once and send exactly one Pause to the fridge.
		cancelled.get().findViewById(R.id.common_dialog_cancel_button).performClick();
		assertTrue(cancelled.get().isFinishing());
		assertFridgeToldPause(fridge);
		// The cancelled screen is taken through pause, stop and destroy before the second one
		// starts, so the timeout half runs with a single live screen.
		cancelled.pause().stop().destroy();

		MirroringStatusActivity waiting = startMirroring().get();
		// idleFor advances the paused main looper's clock without real waiting; at 59 seconds the
		// screen must still be open.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertFalse(waiting.isFinishing());
		// The 60th second reaches the timeout, which finishes the screen with the canceled text
		// and sends a Pause.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(waiting.isFinishing());
		assertEquals(app.getString(R.string.REFM02_wdf_canceled), waiting.popup_info_text.getText().toString());
		assertFridgeToldPause(fridge);
		// Two Pauses were taken, one per screen, so an empty queue proves that neither the
		// destroyed screen nor the timeout sent a second one.
		assertTrue(fridge.requests.toString(), fridge.requests.isEmpty());
	}
}
