/*
 * Abstract broadcast receiver: onReceive turns the notification broadcast from HomeGatewayService
 * into a NotificationJs and passes it to onUpdateDB and then onUpdateUI. Subclasses also implement
 * the exchange callbacks. The static NotificationListener slot is kept here for other code to set
 * and read.
 */
package com.sec.smarthome.framework.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sec.smarthome.framework.common.UtilForJson;
import com.sec.smarthome.framework.protocol.foundation.subnoti.NotificationJs;

import org.apache.http2.HttpRequest;
import org.apache.http2.HttpResponse;
import org.apache.http2.nio.protocol.HttpAsyncExchange;

/**
 * Receives the notifications that the home gateway broadcasts, and is the gateway's exchange
 * listener for every other request that reaches it.
 */
public abstract class HomeGatewayReceiver extends BroadcastReceiver {

	private static final String TAG = "HomeGatewayReceiver";

	/**
	 * Action and extra keys shared with HomeGatewayService, which fills them;
	 * EXTRA_SUBSCRIPTION_ID carries the request uri with its query.
	 */
	public static final String ACTION_NOTIFICATION = "com.sec.smarthome.framework.notification.NOTIFICATION";
	public static final String EXTRA_NOTIHOST = "notihost";
	public static final String EXTRA_SUBSCRIPTION_ID = "subscriptionID";
	public static final String EXTRA_NOTIDATA = "notiData";

	/**
	 * Static and unsynchronized; onReceive does not call it.
	 */
	private static NotificationListener listener;

	public static void setListener(NotificationListener notificationListener) {
		listener = notificationListener;
	}

	public static NotificationListener getListener() {
		return listener;
	}

	/**
	 * A request other than a notification; the receiver answers it through the exchange, at once or
	 * later. Called on the main thread.
	 */
	public abstract void HttpAsyncExchange(String host, String uri, String method, String body,
			HttpAsyncExchange exchange);

	public abstract HttpResponse HttpSyncExchange(String uri, String method, HttpRequest request, HttpResponse response,
			String content);

	public abstract void onUpdateUI(String notiHost, String subscriptionId, NotificationJs notification);

	public abstract void onUpdateDB(String notiHost, String subscriptionId, NotificationJs notification);

	@Override
	public void onReceive(Context context, Intent intent) {
		String notiHost = intent.getStringExtra(EXTRA_NOTIHOST);
		String subscriptionID = intent.getStringExtra(EXTRA_SUBSCRIPTION_ID);
		NotificationJs notificationJs = null;
		try {
			// Any parse exception is logged and the notification is dropped, so a bad body never
			// reaches the subclass.
			notificationJs = (NotificationJs) UtilForJson.Json2Obj(intent.getStringExtra(EXTRA_NOTIDATA), NotificationJs.class);
		} catch (Exception e) {
			Log.e(TAG, "notification not parsed: " + e);
		}
		// A null result is dropped the same way.
		if (notificationJs == null) {
			return;
		}
		// The database method always runs first and the UI method second, both with the same three
		// values.
		onUpdateDB(notiHost, subscriptionID, notificationJs);
		onUpdateUI(notiHost, subscriptionID, notificationJs);
	}
}
