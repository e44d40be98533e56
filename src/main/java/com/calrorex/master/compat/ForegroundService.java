/*
 * Promotes a Service to the foreground on API 26 and above; on older versions start() returns
 * without doing anything. The first call creates one minimum-importance notification channel,
 * using double-checked locking on the volatile field so that concurrent callers register it only
 * once. Every call then posts a bare service-category notification under a new id.
 */
package com.calrorex.master.compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

/**
 * 在 API 26 及以上，通过 startForeground() 方法将 Service 拉升为前台 Service。
 */
public class ForegroundService {

	private static final String CHANNEL_ID = "master";

	private static volatile NotificationChannel sChannel;

	private static int sNotificationId;

	private ForegroundService() {
	}

	public static void start(Service service) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}

		if (sChannel == null) {
			synchronized (ForegroundService.class) {
				if (sChannel == null) {
					NotificationChannel channel = new NotificationChannel(
							CHANNEL_ID,
							"Foreground Service for Master",
							NotificationManager.IMPORTANCE_MIN
					);
					channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

					NotificationManager notificationManager =
							(NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.createNotificationChannel(channel);

					sChannel = channel;
				}
			}
		}

		service.startForeground(
				nextNotificationId(),
				new Notification.Builder(service, CHANNEL_ID).setCategory(Notification.CATEGORY_SERVICE).build()
		);
	}

	/**
	 * Pre-increment under the class lock makes ids start at 1. The counter is shared by every
	 * service that calls start(), so successive calls get 1, 2, 3 and so on.
	 */
	private static int nextNotificationId() {
		synchronized (ForegroundService.class) {
			return ++sNotificationId;
		}
	}
}
