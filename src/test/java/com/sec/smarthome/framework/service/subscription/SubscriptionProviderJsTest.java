/*
 * Checks that PhoneRelevancy subscribes at the gateway with a notification address built from the
 * phone's Wi-Fi address.
 */
package com.sec.smarthome.framework.service.subscription;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;
import com.sec.smarthome.framework.common.SgwConfig;
import com.sec.smarthome.framework.ra.RemoteAccessConstants;
import com.sec.smarthome.framework.security.SSLswitch;
import com.sec.smarthome.framework.service.common.LocalServer;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionProviderJsTest {

	private LocalServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void phoneSubscribesWithItsWifiAddress() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server = new LocalServer();
		SSLswitch.setRunSSL(app, false);
		RemoteAccessConstants.isRA = false;
		SgwConfig.setGwAddress(server.hostAndPort());
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.1.2.23"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

		PhoneRelevancy.getInstance().setContext(app, false);
		PhoneRelevancy.getInstance().Subscribe();

		// PhoneRelevancy is given no handler here, so the test reads the request off the server
		// instead of waiting for a message.
		String request = server.nextRequest();
		// The check stops at the uuid value, which the test does not fix. The https scheme and
		// port 8893 are expected exactly as they stand.
		assertTrue(request, request.startsWith("POST /subscriptions {\"Subscription\":{\"notificationURI\":"
				+ "\"https://127.1.2.23:8893/notifications\",\"resourceURIs\":[\"/devices\"],\"uuid\":\""));
	}
}
