/*
 * Checks HomeGatewayReceiver.onReceive with an anonymous subclass that records every onUpdateDB
 * and onUpdateUI call with its host, subscription and parsed notification. The exchange methods
 * are stubs, because only notification intents are sent. Each intent carries notihost,
 * subscriptionID and notiData extras; a parseable notiData must reach both callbacks, and a bad or
 * missing one neither.
 */
package com.sec.smarthome.framework.notification.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sec.smarthome.framework.protocol.foundation.subnoti.NotificationJs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http2.HttpRequest;
import org.apache.http2.HttpResponse;
import org.apache.http2.nio.protocol.HttpAsyncExchange;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeGatewayReceiverTest {

	private final List<String> calls = new ArrayList<>();
	private final List<NotificationJs> notifications = new ArrayList<>();

	/**
	 * Both update callbacks add to the same lists, so their order and the objects they got can be
	 * compared.
	 */
	private final HomeGatewayReceiver receiver = new HomeGatewayReceiver() {
		@Override
		public void HttpAsyncExchange(String host, String uri, String method, String body,
				HttpAsyncExchange exchange) {
		}

		@Override
		public HttpResponse HttpSyncExchange(String uri, String method, HttpRequest request, HttpResponse response,
				String content) {
			return response;
		}

		@Override
		public void onUpdateUI(String notiHost, String subscriptionId, NotificationJs notification) {
			calls.add("UI " + notiHost + " " + subscriptionId);
			notifications.add(notification);
		}

		@Override
		public void onUpdateDB(String notiHost, String subscriptionId, NotificationJs notification) {
			calls.add("DB " + notiHost + " " + subscriptionId);
			notifications.add(notification);
		}
	};

	private static Intent notification(String notiData) {
		return new Intent(HomeGatewayReceiver.ACTION_NOTIFICATION)
				.putExtra("notihost", "127.0.0.1")
				.putExtra("subscriptionID", "/notifications")
				.putExtra("notiData", notiData);
	}

	@Test
	public void parsedNotificationGoesToTheDatabaseThenTheScreenAndABadOneToNeither() {
		receiver.onReceive(RuntimeEnvironment.getApplication(),
				notification("{\"Events\":[{\"eventTime\":\"2000-01-01T00:00:01\",\"resourceURI\":\"/devices/0/fridge\"}]}"));

		// The database callback comes first and the screen callback second, each with the same
		// host and subscription.
		assertEquals("[DB 127.0.0.1 /notifications, UI 127.0.0.1 /notifications]", calls.toString());
		// Both callbacks receive the same parsed object, not two separate parses.
		assertSame(notifications.get(0), notifications.get(1));
		assertEquals("/devices/0/fridge", notifications.get(0).Events.get(0).resourceURI);

		calls.clear();
		// Text that is not JSON, and a missing notiData, must reach neither callback and throw
		// nothing.
		receiver.onReceive(RuntimeEnvironment.getApplication(), notification("not json"));
		receiver.onReceive(RuntimeEnvironment.getApplication(), notification(null));
		assertTrue(calls.isEmpty());
	}
}
