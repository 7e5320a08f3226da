package com.samsung.smarthome.refrigerator.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.samsung.smarthome.refrigerator.R;

public class NotificationUtil {

	private final static int NOTIFICATION_ID = 1;

	public static void notify(Context context, String title, String message) {

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();		

		intent.putExtra("title", title);
		intent.putExtra("message", message);
		
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
		// replaced by the latest title and message.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		     
		Notification notification = new Notification(R.drawable.ic_launcher,
				title, // tickerText
               System.currentTimeMillis() // when 
        );
		notification.flags = 1207959573;
		notification.setLatestEventInfo(
				context, // context
				title, // 제목
				message, // 내용
				pendingIntent // 펜딩인텐트
		);

		// The fixed ID means each call replaces the previous notification instead of adding
		// another.
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
}
