package com.sec.smarthome.framework.protocol.foundation.subnoti;

import java.util.ArrayList;

/**
 * A subscription: where the notifications for the resources go.
 */
public class SubscriptionJs {
	public String notificationURI;
	public ArrayList<String> resourceURIs;
	public String uuid;
}
