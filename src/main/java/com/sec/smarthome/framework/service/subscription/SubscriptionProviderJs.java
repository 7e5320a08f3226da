package com.sec.smarthome.framework.service.subscription;

import android.content.Context;
import android.os.Handler;

import com.sec.smarthome.framework.common.UtilForJson;
import com.sec.smarthome.framework.protocol.foundation.subnoti.SubscriptionJs;
import com.sec.smarthome.framework.service.common.CommunicatorBase;
import com.sec.smarthome.framework.service.common.DataReceivedParseListener;
import com.sec.smarthome.framework.service.common.ProviderBase;

import java.util.Collections;

/**
 * The subscriptions of the device: 13000 subscription posted.
 */
public class SubscriptionProviderJs extends ProviderBase implements DataReceivedParseListener {

	protected CommunicatorBase commJs = null;

	public SubscriptionProviderJs(Context context, Handler handler) {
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

	/** POST /subscriptions with {"Subscription":{...}}. */
	public void postSubscriptions(SubscriptionJs subscription) {
		commJs.sendRequest(13000, "POST", "/subscriptions", CommunicatorBase.JSON,
				UtilForJson.obj2Json(Collections.singletonMap("Subscription", subscription)), null);
	}
}
