/*
 * Callback interface with one method that takes the host, the subscription id and the parsed data.
 */
package com.sec.smarthome.framework.notification.receiver;

/**
 * Told of each notification that the receiver has accepted.
 */
public interface NotificationListener {

	void onNotiHandle(String notiHost, String subscriptionId, Object notiData);
}
