package com.sec.smarthome.framework.service.notification;

import android.content.Context;
import android.os.Handler;

import com.sec.smarthome.framework.common.UtilForJson;
import com.sec.smarthome.framework.protocol.foundation.subnoti.NotificationJs;
import com.sec.smarthome.framework.service.common.CommunicatorBase;
import com.sec.smarthome.framework.service.common.DataReceivedParseListener;
import com.sec.smarthome.framework.service.common.ProviderBase;

/**
 * Notifications to the device: 14000 notification posted.
 */
public class NotificationProviderJs extends ProviderBase implements DataReceivedParseListener {

	protected CommunicatorBase commJs = null;

	public NotificationProviderJs(Context context, Handler handler) {
		super(context, handler);

		commJs = new CommunicatorBase(context, this);
	}

	@Override
	public void OnSuccessDataReceivedParse(int what, Object data) {
		sendMessage(what, data);
	}

	@Override
	public void OnFailDataReceivedParse() {
		sendEmptyMessage(99000);
	}

	/** POST /notifications with the notification as it is ({"Events":[...]}). */
	public void postNotifications(NotificationJs notification) {
		commJs.sendRequest(14000, "POST", "/notifications", CommunicatorBase.JSON, UtilForJson.obj2Json(notification),
				null);
	}
}
