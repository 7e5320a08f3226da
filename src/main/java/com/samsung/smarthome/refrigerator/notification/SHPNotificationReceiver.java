package com.samsung.smarthome.refrigerator.notification;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.smarthome.refrigerator.singleton.PhoneRelevancy;
import com.samsung.smarthome.refrigerator.singleton.devices.RefDeviceJs;
import com.sec.smarthome.framework.notification.receiver.HomeGatewayReceiver;
import com.sec.smarthome.framework.protocol.device.function.TemperatureJs;
import com.sec.smarthome.framework.protocol.foundation.subnoti.EventJs;
import com.sec.smarthome.framework.protocol.foundation.subnoti.NotificationJs;

import java.util.ArrayList;

import org.apache.http2.HttpRequest;
import org.apache.http2.HttpResponse;
import org.apache.http2.nio.protocol.HttpAsyncExchange;

/**
 * Notification을 받는 Receiver
 */
public class SHPNotificationReceiver extends HomeGatewayReceiver {

	 public static final String TAG ="### NotificationReceiverForSHP";
	
	public static NotificationJs previousnotiData;
	
	/**
	 * Time of the newest accepted event for each kind. These are static, so they are shared by
	 * every receiver instance in the process.
	 */
	private static long fridgeTempTime =0;
	private static long freezerTempTime=0;
	private static long rapidFridgeTime = 0;
	private static long rapidFreezerTime = 0;
		
	private RefDeviceJs refDeviceJs = RefDeviceJs.getInstance();

	public void initHttpSyncExchangeListener(){
		com.sec.smarthome.framework.gateway.HomeGatewayService.setExchangeListener(this);
	}
	@Override
	public void HttpAsyncExchange(String host, String uri,
			String method, String body,
			HttpAsyncExchange exchange){

		Log.e(TAG, "SHPNotificationReceiver : HttpAsyncExchange action: " 
					+ host 
					+ ", uri: " 
					+ uri 
					+ ", method: " 
					+ method 
					+ ", data: " 
					+ body);
		try{
		// Exceptions are caught so a failure in relevancy handling does not leave this callback.
		PhoneRelevancy.getInstance().processPhoneRelevancy(uri, method, body, exchange);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public HttpResponse HttpSyncExchange(String uri, String method, HttpRequest request, HttpResponse response,
			String content){
	
		Log.e(TAG, "SHPNotificationReceiver : HttpSyncExchange uri: " 
				+ uri 
				+ ", method: " 
				+ method 
				+ ", content: " 
				+ content);
		
		return response;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			// A failure in the base receiver is logged and swallowed.
			super.onReceive(context, intent);			
		}catch(Exception e){
			e.printStackTrace();
		}		
		Log.i(TAG, "SHPNotificationReceiver : onReceive");
	}

	@Override
	public void onUpdateUI(String notiHost, String subscriptionId,
			NotificationJs notification) {
		Log.i(TAG, "SHPNotificationReceiver : onUpdateUI action: " + notiHost + ", uri: " + subscriptionId + ", notiData: " + notification);

	}

	@Override
	public void onUpdateDB(String notiHost, String subscriptionId,
			NotificationJs notification) {
		Log.i(TAG, "onUpdateDB : onUpdateDB : onUpdateDB");

		try{
			// A null notification throws here and ends in the catch below.
			ArrayList<EventJs> events=notification.Events;
			// A null event list returns early, so the listener is not called and the final log is
			// skipped.
			if(null==events){
				return;				
			}else{
				for (EventJs eventjs:events){
					if(null!=eventjs){
						// An empty or unparsable eventTime gives 0, which is rejected once any
						// later time has been stored.
						long time = convertTime(eventjs.eventTime);
						if(null!=eventjs.Temperatures){
							for(TemperatureJs temperatureJs:eventjs.Temperatures){
								if(null!=temperatureJs&&null!=temperatureJs.id){
									if(temperatureJs.id.equals(refDeviceJs.ID_1_FRIDGE)){
										if(null!=temperatureJs.desired){
											// An event older than the last one stored for the same
											// kind drops the whole notification, including the
											// listener call below. Equal times pass. Timestamps
											// already stored from earlier events in this batch are
											// kept.
											if(fridgeTempTime>time){
												Log.i(TAG, "noti time delay fridgeTempTime: " + fridgeTempTime + ", time : " + time);
												return;
											} else{
												fridgeTempTime=time;
											}
									 	}
									}else if(temperatureJs.id.equals(refDeviceJs.ID_0_FREEZER)){
										if(null!=temperatureJs.desired){
											if(freezerTempTime>time){
												Log.i(TAG, "noti time delay freezerTempTime: " + freezerTempTime + ", time : " + time);
												return;
											} else{
												freezerTempTime=time;
											}
									 	}
									}
								}
							}
						}
						if(null!=eventjs.Fridge){
						 	if(null!=eventjs.Fridge.rapidFridge){
						 		if(rapidFridgeTime>time){
						 			Log.i(TAG, "noti time delay rapidFridgeTime: " + rapidFridgeTime + ", time : " + time);
								 	return;
								
						 		}else{
						 			rapidFridgeTime  = time;
						 		}
						 	}
						 	if(null!=eventjs.Fridge.rapidFreezing){
						 		if(rapidFreezerTime>time){
						 			Log.i(TAG, "noti time delay rapidFreezerTime: " + rapidFreezerTime + ", time : " + time);
								 	return;
								
						 		}else{
						 			rapidFreezerTime  = time;
						 		}
						 	}
							if(null!=eventjs.Fridge.filterState) {
								Log.d(TAG, "event.Fridge.filterState:" + eventjs.Fridge.filterState);
								refDeviceJs.setDeviceFridgeFilterState(eventjs.Fridge.filterState);
							}							 	
						}
						refDeviceJs.setDeviceJs(refDeviceJs.getDeviceJs());
					
					}
				}
				// This is reached only when no stale event was found.
				HomeGatewayReceiver.getListener().onNotiHandle(notiHost, subscriptionId, notification);

			}

		}catch(Exception e){
			Log.i(TAG, "onUpdateDB : onUpdateDB222222");
			e.printStackTrace();
		}
		Log.i(TAG, "SHPNotificationReceiver : onUpdateDB action: " + notiHost + ", uri: " + subscriptionId + ", notiData: " + notification);
	}
	/**
	 * Removes '-', 'T' and ':' so that "2015-03-04T10:20:30" becomes 20150304102030. The result
	 * only orders events and is not an epoch time. Any other character, such as a zone suffix,
	 * makes parsing fail and 0 is returned.
	 */
	public long convertTime(String eventTime){
		long time =0;

		if(TextUtils.isEmpty(eventTime)){
			Log.e(TAG, "eventTime is NULL");
		} else{
			try{
				time=Long.parseLong(eventTime.replaceAll("-", "").replaceAll("T", "").replaceAll(":", ""));

			}catch(NumberFormatException e){
				Log.e(TAG, "parsing error");				
			}
		}


		return time;	
	}
}
