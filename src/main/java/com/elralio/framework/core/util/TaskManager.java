package com.elralio.framework.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行任务
 */
public class TaskManager {

	public static void fore(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	public static void foreDelay(Runnable task, long delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
	}
}
