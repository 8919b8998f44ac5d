/*
 * Drives NotificationUtil against Robolectric's shadow notification manager in one method, because
 * each cancel step depends on what the earlier posts left behind. It posts three notifications and
 * checks what the first one carries. It then checks which ones cancelAllPush,
 * cancelNotificationById and cancelAllNotification remove.
 */
package com.elralio.framework.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elralio.framework.AppTestBase;
import com.elralio.framework.MainActivity;
import com.elralio.framework.push.NotificationUtil;
import com.elralio.framework.push.Notify;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** NotificationUtil posts a notification for an Intent and cancels one, all pushes, all. */
public class NotifyJobTest extends AppTestBase {

	/**
	 * The content and ticker are the title plus a fixed suffix, so the checks on notification 1
	 * follow from its title alone.
	 */
	private static Notify notify(int id, String title) {
		Notify n = new Notify();
		n.notifyId = id;
		n.title = title;
		n.content = title + "内容";
		n.ticker = title + "提示";
		return n;
	}

	@Test
	public void postAndCancel() {
		Context c = RuntimeEnvironment.getApplication();
		ShadowNotificationManager shown = shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE));
		Intent open = new Intent(c, MainActivity.class);
		NotificationUtil.addNotificaction(c, open, notify(1, "推送"));
		Notify loud = notify(2, "通知");
		// Only notification 2 asks for sound and vibration, so notification 1 is the one checked
		// for having neither.
		loud.isVoice = loud.isVibrator = true;
		NotificationUtil.sendNotificaction(c, open, loud);
		// This one is posted with a null Intent; the size check of 2 expects that it never reaches
		// the manager.
		NotificationUtil.addNotificaction(c, null, notify(3, "无"));
		assertEquals(2, shown.size());
		Notification n = shown.getNotification(1);
		assertEquals("推送", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("推送内容", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("推送提示", n.tickerText.toString());
		// Masking keeps only the auto-cancel bit, so other flags on the notification cannot affect
		// the check.
		assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
		assertEquals(MainActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// sound and vibration only where the push asks for them
		assertNull(n.sound);
		assertNull(n.vibrate);
		assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
		assertNotNull(shown.getNotification(2).sound);
		assertNotNull(shown.getNotification(2).vibrate);

		// only what came as a push goes with cancelAllPush
		NotificationUtil.cancelAllPush(c);
		assertNull(shown.getNotification(1));
		assertNotNull(shown.getNotification(2));

		NotificationUtil.addNotificaction(c, open, notify(4, "推送"));
		// Notification 2 survived cancelAllPush and is removed here by its id. Notification 4
		// stays, so the count is 1.
		NotificationUtil.cancelNotificationById(c, 2);
		assertNull(shown.getNotification(2));
		assertEquals(1, shown.size());
		NotificationUtil.cancelAllNotification(c);
		assertEquals(0, shown.size());
	}
}
