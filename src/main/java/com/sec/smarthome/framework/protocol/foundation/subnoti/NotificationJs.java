package com.sec.smarthome.framework.protocol.foundation.subnoti;

import java.util.ArrayList;

/**
 * A notification: the events of one change.
 */
public class NotificationJs {
	public ArrayList<EventJs> Events;
}
