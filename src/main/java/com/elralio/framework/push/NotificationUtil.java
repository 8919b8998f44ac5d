/*
 * Static helpers that post and cancel status-bar notifications through a NotificationManager that
 * is fetched lazily and cached. addNotificaction records each notifyId in a static list so
 * cancelAllPush can later cancel only those. On API levels above Honeycomb it builds the
 * notification with NotificationCompat through sendNotificaction; otherwise it fills a legacy
 * Notification by hand. Both paths create a PendingIntent keyed by notifyId with
 * FLAG_UPDATE_CURRENT, so reusing an id updates that intent's extras. onDestory drops the cached
 * manager, and the next call fetches it again.
 */
package com.elralio.framework.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.elralio.travel.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationUtil {

	/**
	 * 系统通知管理器
	 */
	public static NotificationManager manager = null;

	/**
	 * Vibration pattern in milliseconds: wait 200, vibrate 100, wait 200, vibrate 100.
	 */
	private static long[] vibrateLong = new long[] { 200, 100, 200, 100 }; // 手机震动
	/**
	 * Only ids posted through addNotificaction are recorded. Direct sendNotificaction calls are
	 * not recorded, so cancelAllPush leaves those notifications showing. A reused id is added
	 * again.
	 */
	private static List<Integer> pushIds = new ArrayList<Integer>(); // 推送通知id

	private static NotificationManager getNotificationManager(Context context) {
		// The manager fetched from the first context is reused for later calls, whatever context
		// they pass.
		if (manager == null) {
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return manager;
	}

	/**
	 * 更据id删除通知
	 * 
	 * @param context
	 * @param notificationId
	 */
	public static void cancelNotificationById(Context context, int notificationId) {
		getNotificationManager(context).cancel(notificationId);
	}

	/**
	 * 删除通知
	 * 
	 * @param context
	 */
	public static void cancelAllNotification(Context context) {
		getNotificationManager(context).cancelAll();
	}

	/**
	 * 取消所有推送通知
	 * 
	 * @param context
	 */
	public static void cancelAllPush(Context context) {
		if (pushIds.size() == 0) {
			return;
		}
		for (Integer i : pushIds) {
			getNotificationManager(context).cancel(i);
		}
		// Cleared after cancelling so a later call does not cancel the same ids again.
		pushIds.clear();
	}

	/**
	 * 添加推送
	 * 
	 * @param context
	 * @param i
	 * @param notification
	 */
		public static void addNotificaction(Context context, Intent i, Notify notification) {

			if (i == null) {
				return;
			}
			// Recorded before posting, on both the new and the legacy path.
			pushIds.add(notification.notifyId);
			// The comparison is strictly greater, so API level 11 itself takes the legacy path.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				sendNotificaction(context, i, notification);
			} else {
				NotificationManager manager = getNotificationManager(context);
				Notification n = new Notification();
				n.icon = R.drawable.icon;
				n.tickerText = notification.ticker;
				n.ledARGB = 0x01;
				// 声音
				if (notification.isVoice) {
					n.defaults = Notification.DEFAULT_SOUND;
				}
				// 手机震动
				if (notification.isVibrator) {
					n.vibrate = vibrateLong;
				}
				// Plain assignment here; the auto-cancel flag is OR-ed in below, so both flags end
				// up set.
				n.flags = Notification.FLAG_SHOW_LIGHTS;
				n.ledARGB = 0x00ff00;
				n.ledOffMS = 1000;
				n.ledOnMS = 1000;
				n.flags |= Notification.FLAG_AUTO_CANCEL;
				// The request code is notifyId, so different ids get separate PendingIntents,
				// while posting the same id again replaces the earlier intent's extras.
				PendingIntent contentIntent = PendingIntent.getActivity(context, notification.notifyId, i, PendingIntent.FLAG_UPDATE_CURRENT);
				n.setLatestEventInfo(context, notification.title, notification.content, contentIntent);
				manager.notify(notification.notifyId, n);
			}
		}

		/**
		 * 发送通知
		 * 
		 * @param context
		 * @param i
		 * @param notification
		 */
		@SuppressWarnings("deprecation")
		public static void sendNotificaction(Context context, Intent i, Notify notification) {
			if (i == null) {
				return;
			}
			NotificationManager manager = getNotificationManager(context);
			final NotificationCompat.Builder b = new NotificationCompat.Builder(context);
			// 标题
			b.setContentTitle(notification.title);
			// 点击后消失
			b.setAutoCancel(true);

			// 通知栏图标
			b.setSmallIcon(R.drawable.ic_launcher);
			// 设置指示灯
			b.setLights(0x00ff00, 1000, 1000);
			PendingIntent contentIntent = PendingIntent.getActivity(context, notification.notifyId, i, PendingIntent.FLAG_UPDATE_CURRENT);
			b.setContentIntent(contentIntent);
			// 设置声音
			if (notification.isVoice) {
				b.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			}
			// 手机震动
			if (notification.isVibrator) {
				b.setVibrate(vibrateLong);
			}
			b.setTicker(notification.ticker);
			b.setContentText(notification.content);
			Notification n = b.build();
			// Cancelling first makes an existing notification with this id be removed and posted
			// fresh, not updated in place.
			manager.cancel(notification.notifyId);
			manager.notify(notification.notifyId, n);

		}

		public static void onDestory() {
			// Clears only the cached reference; later calls fetch the manager again from their
			// context.
			manager = null;
		}

	}
