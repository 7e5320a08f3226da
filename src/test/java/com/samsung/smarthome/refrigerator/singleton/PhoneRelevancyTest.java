/*
 * Robolectric tests of how PhoneRelevancy handles the fridge's PUT /devices/0/phone for findPhone,
 * callPhone and mirroringStart with Ready, Run and Pause. put builds the request and a proxied
 * HttpAsyncExchange, calls processPhoneRelevancy on the test thread and returns the status it set.
 * setUp stores separate kitchen and mirroring passwords, points the gateway at a LocalServer that
 * records outgoing notifications and registers the default alarm sound with ShadowMediaPlayer. It
 * then joins PhoneRelevancy with binding on and idles the looper. Control connections are checked
 * on a ServerSocket at CONTROL_PORT. tearDown stops the phone service, restores the gateway and
 * the static Defines addresses and sets both singletons to null.
 */
package com.samsung.smarthome.refrigerator.singleton;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.PowerManager;

import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.activity.CommonPopupActivity;
import com.samsung.smarthome.refrigerator.constants.Defines;
import com.samsung.smarthome.refrigerator.mirroring.MirroringStatusActivity;
import com.samsung.smarthome.refrigerator.remophone.RemophoneService;
import com.sec.smarthome.framework.common.SgwConfig;
import com.sec.smarthome.framework.ra.RemoteAccessConstants;
import com.sec.smarthome.framework.security.SSLswitch;
import com.sec.smarthome.framework.service.common.LocalServer;
import com.sec.smarthome.framework.service.device.DeviceProviderJs;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.FutureTask;

import org.apache.http2.HttpResponse;
import org.apache.http2.HttpVersion;
import org.apache.http2.message.BasicHttpEntityEnclosingRequest;
import org.apache.http2.message.BasicHttpResponse;
import org.apache.http2.nio.protocol.HttpAsyncExchange;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import unnamed.AppSettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class PhoneRelevancyTest {

	private final String loopback = InetAddress.getLoopbackAddress().getHostAddress();
	private Application app;
	private LocalServer server;
	private ServerSocket fridge;
	private String savedGateway;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Set before setContext binds the kitchen phone service below, and cleared again in
		// tearDown so other test classes are not affected.
		System.setProperty("robolectric.bindRealServices", "true");
		// Gives Build.MODEL a fixed value for the code under test.
		ShadowBuild.setModel("SM-G9TEST");
		AppSettingsHelper.setKitchenEnabled(app, true);
		// The kitchen feature's password, sent with callPhone requests as 1234; the mirroring one
		// below is 5678, so a mix-up between the two shows as 401.
		AppSettingsHelper.setKitchenPassword(app, "1234");
		AppSettingsHelper.setMirroringEnabled(app, true);
		AppSettingsHelper.setMirroringPassword(app, "5678");
		server = new LocalServer();
		// The gateway address is static, so the previous value is kept here and put back in
		// tearDown.
		savedGateway = SgwConfig.getGwAddress();
		SgwConfig.setGwAddress(server.hostAndPort());
		SSLswitch.setRunSSL(app, false);
		RemoteAccessConstants.isRA = false;
		// the phone's alarm sound
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		// as a control screen joins it: binds the kitchen phone service when the feature is on
		PhoneRelevancy.getInstance().setContext(app, true);
		// Runs the main-looper work left by setContext, such as delivering the bound service's
		// connection, before any test starts.
		shadowOf(getMainLooper()).idle();
	}

	@After
	public void tearDown() throws Exception {
		PhoneRelevancy.getInstance().StopPhoneService();
		if (fridge != null) {
			fridge.close();
		}
		server.stop();
		SgwConfig.setGwAddress(savedGateway);
		System.clearProperty("robolectric.bindRealServices");
		// These addresses are static and set by the tests, so they are put back so the next test
		// does not see this one's fridge address.
		Defines.IPONLY = "";
		Defines.IP = "";
		reset(PhoneRelevancy.class, "g_sPhoneRelevancy");
		reset(P2PConnectionManager.class, "gConnectionManager");
	}

	private static void reset(Class<?> type, String name) throws Exception {
		// Sets a private static field to null, so the next getInstance cannot return this test's
		// object.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	@Test
	public void networksAnswerGivesTheAddressThatCallPhoneConnectsToAndAWrongPasswordStopsIt() throws Exception {
		// server.answer registers a canned reply for that path; the body lists one network with
		// the loopback address and a MAC written with colons.
		server.answer("/devices/0/configuration/networks", 200,
				"{\"Networks\":[{\"ipAddress\":\"" + loopback + "\",\"macAddress\":\"A0:B1:C2:D3:E4:F5\"}]}");
		// The fetch reports to PhoneRelevancy's mDevicesListHandler, which is how Defines.IPONLY
		// gets set from the answer.
		new DeviceProviderJs(app, PhoneRelevancy.getInstance().mDevicesListHandler).getDeviceConfigurationNetworksById("0");
		// Polls up to 500 times 10 ms, about 5 seconds, idling the main looper each time so the
		// handler message can run once the reply arrives.
		for (int i = 0; i < 500 && !loopback.equals(Defines.IPONLY); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(loopback, Defines.IPONLY);
		// The stored MAC is lowercase with the colons removed, so A0:B1:C2:D3:E4:F5 becomes
		// a0b1c2d3e4f5.
		assertEquals("a0b1c2d3e4f5", PhoneRelevancy.getInstance().getDeviceMAC());
		// the fridge's side of the kitchen phone's control connection
		fridge = new ServerSocket(RemophoneService.CONTROL_PORT, 2, InetAddress.getLoopbackAddress());
		fridge.setSoTimeout(5000);

		// The right kitchen password returns 200, and the phone must then connect to CONTROL_PORT
		// at the address taken from the networks answer.
		assertEquals(200, put("{\"Phone\":{\"callPhone\":\"Ready\"}}", "1234"));
		Socket control = fridge.accept();

		// A wrong password returns 401 and also ends the control connection that is already open.
		assertEquals(401, put("{\"Phone\":{\"callPhone\":\"Ready\"}}", "0000"));
		assertClosed(control);
	}

	@Test
	public void findPhoneRunShowsTheAlarmPopupAndPauseTellsTheFridge() throws Exception {
		// the alarm's background loop waits, as it does while the alarm plays
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		// Run needs no password; it must answer 200 and start CommonPopupActivity for the alarm.
		assertEquals(200, put("{\"Phone\":{\"findPhone\":\"Run\"}}", null));
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(CommonPopupActivity.class.getName(), popup.getComponent().getClassName());

		assertEquals(200, put("{\"Phone\":{\"findPhone\":\"Pause\"}}", null));
		// Idling lets the main-looper work from Pause run, which sends the notification that the
		// server then records as a POST to /notifications.
		shadowOf(getMainLooper()).idle();
		String notification = server.nextRequest();
		assertTrue(notification, notification.startsWith("POST /notifications "));
		assertTrue(notification, notification.contains("\"findPhone\":\"Pause\""));
	}

	@Test
	public void callPhoneReadyBeforeTheServiceIsBoundBindsItAndConnects() throws Exception {
		// no control screen has joined yet, so nothing has bound the kitchen phone service
		reset(PhoneRelevancy.class, "g_sPhoneRelevancy");
		// Joined with binding off, so the callPhone Ready below has to bind the service itself.
		PhoneRelevancy.getInstance().setContext(app, false);
		// The address is set directly here instead of through a networks answer.
		Defines.IPONLY = loopback;
		fridge = new ServerSocket(RemophoneService.CONTROL_PORT, 2, InetAddress.getLoopbackAddress());
		fridge.setSoTimeout(5000);

		// on a worker thread, so that the main thread delivers the service's connection while the request waits
		FutureTask<Integer> ready = new FutureTask<>(() -> put("{\"Phone\":{\"callPhone\":\"Ready\"}}", "1234"));
		// The loop below keeps idling the main looper until the request returns, so the service
		// connection can be delivered while put waits for it.
		new Thread(ready).start();
		while (!ready.isDone()) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		// 200 is only returned after the bind completed, and the accept on the next line shows the
		// phone connected during the request.
		assertEquals(200, (int) ready.get());
		fridge.accept().close();
	}

	@Test
	public void findPhoneRunKeepsOneScreenLockThatTheMainScreensEndReleases() throws Exception {
		// taken as the control screen joined, the kitchen phone being on
		PowerManager.WakeLock joined = ShadowPowerManager.getLatestWakeLock();
		// The lock taken while joining is held before Run; found is the latest lock after Run.
		assertTrue(joined.isHeld());
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		assertEquals(200, put("{\"Phone\":{\"findPhone\":\"Run\"}}", null));
		PowerManager.WakeLock found = ShadowPowerManager.getLatestWakeLock();

		// Ending the main screens must release both the joining lock and whatever lock findPhone
		// Run left as the latest.
		PhoneRelevancy.getInstance().RestoreScreenDeepSleep();
		assertFalse(joined.isHeld());
		assertFalse(found.isHeld());
	}

	@Test
	public void mirroringRunAfterReadyOpensTheStatusScreenAndPauseCancelsIt() throws Exception {
		// Ready carries the mirroring password; the following Run carries none and is accepted
		// because of that Ready.
		assertEquals(200, put("{\"Phone\":{\"mirroringStart\":\"Ready\"}}", "5678"));
		assertEquals(200, put("{\"Phone\":{\"mirroringStart\":\"Run\"}}", null));
		Intent started = shadowOf(app).getNextStartedActivity();
		MirroringStatusActivity status = Robolectric.buildActivity(MirroringStatusActivity.class, started).setup().get();
		// a Ready is used once: Run again needs the password
		assertEquals(401, put("{\"Phone\":{\"mirroringStart\":\"Run\"}}", null));

		// Pause answers 200 and sets the open status screen's text to the canceled string.
		assertEquals(200, put("{\"Phone\":{\"mirroringStart\":\"Pause\"}}", null));
		assertEquals(app.getString(R.string.REFM02_wdf_canceled), status.popup_info_text.getText().toString());
	}

	/** The fridge's PUT /devices/0/phone on the main thread, where the gateway hands it over; the answer's status. */
	private int put(String body, String password) {
		// The password header is only added when one is given, so null tests the path with no
		// Password header.
		BasicHttpEntityEnclosingRequest request = new BasicHttpEntityEnclosingRequest("PUT", "/devices/0/phone");
		if (password != null) {
			request.addHeader("Password", password);
		}
		// The status starts at 0, so if processPhoneRelevancy never sets one, the test sees 0
		// rather than a real code.
		HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 0, null);
		// The proxy answers only getRequest and getResponse; every other method, such as
		// submitResponse, returns null and does nothing, so the status is read from the response
		// object afterwards.
		HttpAsyncExchange exchange = (HttpAsyncExchange) Proxy.newProxyInstance(HttpAsyncExchange.class.getClassLoader(),
				new Class<?>[] {HttpAsyncExchange.class},
				(proxy, method, args) -> method.getName().equals("getRequest") ? request
						: method.getName().equals("getResponse") ? response : null);
		PhoneRelevancy.getInstance().processPhoneRelevancy("/devices/0/phone", "PUT", body, exchange);
		return response.getStatusLine().getStatusCode();
	}

	// reads what the phone sent (empty keep-alive lines) until the end of the stream
	private static void assertClosed(Socket socket) throws Exception {
		// Unlike the RemophoneServiceTest version, any bytes are accepted; only the end of the
		// stream within 5 seconds counts.
		socket.setSoTimeout(5000);
		InputStream in = socket.getInputStream();
		long end = System.currentTimeMillis() + 5000;
		while (in.read() != -1) {
			assertTrue("still open", System.currentTimeMillis() < end);
		}
		socket.close();
	}
}
