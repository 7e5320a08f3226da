/*
 * Robolectric tests of HomeGatewayService serving HTTP and HTTPS on loopback. setUp picks a free
 * port, turns SSL off and sets SHPNotificationReceiver's static fridgeTempTime to 0. startService
 * takes the start intent queued by initService and runs create and a start command. send writes a
 * raw HTTP/1.1 request from a worker thread and idles the main looper until the answer is read.
 * The tests cover notifications reaching HomeGatewayReceiver's listener, with an older one
 * dropped, and PUT and GET of /devices/0/phone answered by PhoneRelevancy. They also cover an
 * HTTPS server with no exchange listener, which answers 404.
 */
package com.sec.smarthome.framework.gateway;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.smarthome.refrigerator.notification.SHPNotificationReceiver;
import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;
import com.sec.smarthome.framework.common.UtilForJson;
import com.sec.smarthome.framework.notification.receiver.HomeGatewayReceiver;
import com.sec.smarthome.framework.protocol.configuration.function.PhoneJs;
import com.sec.smarthome.framework.protocol.foundation.subnoti.NotificationJs;
import com.sec.smarthome.framework.security.SSLswitch;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import unnamed.AppSettingsHelper;
import unnamed.NativeBridge;

@RunWith(RobolectricTestRunner.class)
public class HomeGatewayServiceTest {

	private Application app;
	private int port;
	private ServiceController<HomeGatewayService> controller;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Binding to port 0 lets the system choose a free port; the socket is closed at once so
		// the service can bind that port itself.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		HomeGatewayServiceConfig.setPort(port);
		SSLswitch.setRunSSL(app, false);
		// the newest fridge temperature time kept from other tests
		Field fridgeTempTime = SHPNotificationReceiver.class.getDeclaredField("fridgeTempTime");
		// Set to 0 so the events sent here are not judged older than one kept from an earlier
		// test, which would drop them.
		fridgeTempTime.setAccessible(true);
		fridgeTempTime.setLong(null, 0);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.destroy();
		}
		// The receiver and exchange listeners are static, so they are cleared to keep one test's
		// callbacks from firing in another.
		HomeGatewayReceiver.setListener(null);
		HomeGatewayService.setExchangeListener(null);
		SSLswitch.setRunSSL(app, false);
	}

	private void startService() {
		// initService only queues the start; the queued intent is built into a controller so that
		// create and onStartCommand, with flags 0 and start id 1, run under the test's control.
		HomeGatewayService.initService(app, 2);
		Intent started = shadowOf(app).getNextStartedService();
		controller = Robolectric.buildService(HomeGatewayService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void notificationReachesTheScreenListenerAndAnOlderOneIsDropped() throws Exception {
		startService();
		List<NotificationJs> handled = new ArrayList<>();
		HomeGatewayReceiver.setListener((host, subscriptionID, data) -> handled.add((NotificationJs) data));

		// The event time 00:00:02 with desired temperature 4 reaches the listener once, parsed as
		// a NotificationJs.
		assertTrue(send(request("POST", "/notifications", null, fridgeEvent("2000-01-01T00:00:02", 4))).startsWith("HTTP/1.1 200"));
		assertEquals(1, handled.size());
		assertEquals(4f, handled.get(0).Events.get(0).Temperatures.get(0).desired, 0f);

		// An event stamped one second earlier still gets 200, but the listener is not called
		// again, so the older notification is dropped.
		assertTrue(send(request("POST", "/notifications", null, fridgeEvent("2000-01-01T00:00:01", 6))).startsWith("HTTP/1.1 200"));
		assertEquals(1, handled.size());
	}

	@Test
	public void fridgeCallsToThePhoneAreAnsweredByPhoneRelevancy() throws Exception {
		startService();
		PhoneRelevancy.getInstance().setContext(app, false);
		// Registers the synchronous exchange path, so HTTP calls to /devices/0/phone reach
		// PhoneRelevancy.
		new SHPNotificationReceiver().initHttpSyncExchangeListener();

		String reply = send(request("GET", "/devices/0/phone", null, null));
		assertTrue(reply, reply.startsWith("HTTP/1.1 200"));
		assertTrue(reply, reply.contains("Access-Control-Allow-Origin: *"));
		// The body starts after the first blank line; the offset skips the four bytes of CR LF CR
		// LF.
		PhoneJs phone = (PhoneJs) UtilForJson.Json2Obj(reply.substring(reply.indexOf("\r\n\r\n") + 4), PhoneJs.class);
		assertEquals("method : GET", phone.href);

		AppSettingsHelper.setMirroringEnabled(app, true);
		AppSettingsHelper.setMirroringPassword(app, "1234");
		String ready = "{\"Phone\":{\"mirroringStart\":\"Ready\"}}";
		// Through real HTTP, the mirroring password gives 200 and a wrong one gives 401.
		assertTrue(send(request("PUT", "/devices/0/phone", "1234", ready)).startsWith("HTTP/1.1 200"));
		assertTrue(send(request("PUT", "/devices/0/phone", "0000", ready)).startsWith("HTTP/1.1 401"));
	}

	@Test
	public void httpsServesWithTheGivenMaterialAndAnswers404WithoutAListener() throws Exception {
		// as the launcher's setservice() gives them
		String[] ciphers = "DHE-RSA-AES128-SHA,DHE-RSA-AES256-SHA,AES128-SHA,AES256-SHA".split(",");
		// The same list is used for the server and the client, so the test's SSL client can
		// negotiate with the service.
		SSLswitch.setServerCiphers(ciphers);
		SSLswitch.setClientCiphers(ciphers);
		SSLswitch.setShp_certificates(NativeBridge.getShpCertificates());
		SSLswitch.setCertChain(NativeBridge.getCertChain());
		SSLswitch.setMyCert(NativeBridge.getMyCert());
		SSLswitch.setPrivateKey(NativeBridge.getPrivateKey());
		SSLswitch.setPassword(NativeBridge.getKeyStorePassword());
		SSLswitch.setRunSSL(app, true);
		// With no exchange listener set, a GET to a phone path must be answered 404 over the SSL
		// connection.
		HomeGatewayService.setExchangeListener(null);
		startService();

		String reply = send(request("GET", "/devices/0/phone", null, null));
		assertTrue(reply, reply.startsWith("HTTP/1.1 404"));
	}

	private static String fridgeEvent(String eventTime, int desired) {
		return "{\"Events\":[{\"eventTime\":\"" + eventTime + "\",\"resourceURI\":\"/devices/0/temperatures/1\","
				+ "\"Temperatures\":[{\"id\":\"1\",\"desired\":" + desired + ",\"unit\":\"Celsius\"}]}]}";
	}

	private static String request(String method, String uri, String password, String body) {
		// Content-Length counts UTF-8 bytes rather than characters; Connection close makes the
		// server end the stream after its reply, which ends the read loop in exchange.
		byte[] content = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		return method + " " + uri + " HTTP/1.1\r\nHost: 127.0.0.1\r\nConnection: close\r\n"
				+ (password == null ? "" : "Password: " + password + "\r\n")
				+ (body == null ? "" : "Content-Type: application/json\r\nContent-Length: " + content.length + "\r\n")
				+ "\r\n" + (body == null ? "" : body);
	}

	/** Sends the request from another thread, running the main looper until the answer is read. */
	private String send(String request) throws Exception {
		FutureTask<String> reply = new FutureTask<>(() -> exchange(request));
		new Thread(reply).start();
		// Up to 500 rounds of idling and 10 ms sleeps, about 5 seconds; the one-second get then
		// fails the test if no answer came.
		for (int i = 0; i < 500 && !reply.isDone(); i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		String answer = reply.get(1, TimeUnit.SECONDS);
		// A last idle runs anything the handling posted to the main looper, so the assertions that
		// follow see its effects.
		shadowOf(getMainLooper()).idle();
		return answer;
	}

	private String exchange(String request) throws Exception {
		Socket socket;
		// Under SSL the socket comes from SSLswitch's client context with its client cipher
		// suites; otherwise it is a plain socket to the same port.
		if (SSLswitch.isRunSSL()) {
			SSLSocket sslSocket = (SSLSocket) SSLswitch.getClientContext().getSocketFactory().createSocket("127.0.0.1", port);
			sslSocket.setEnabledCipherSuites(SSLswitch.getClientCipherSuites());
			socket = sslSocket;
		} else {
			socket = new Socket("127.0.0.1", port);
		}
		try (Socket open = socket) {
			open.setSoTimeout(5000);
			open.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
			InputStream in = open.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read with a 4096-byte buffer returns -1 at the end of the stream, which happens once
			// the server closes the connection.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		}
	}
}
