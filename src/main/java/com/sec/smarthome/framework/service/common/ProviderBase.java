package com.sec.smarthome.framework.service.common;

import android.content.Context;
import android.os.Handler;

/**
 * Base of the providers: hands the results to the caller's handler (none when it is null).
 */
public class ProviderBase {

	protected Context context;
	protected Handler handler;

	public ProviderBase(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	protected void sendMessage(int what, Object obj) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}

	protected void sendEmptyMessage(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}
}
