package com.elralio.framework.core.util;

import android.util.Log;

import com.elralio.framework.core.KsfcFramework;

public class NLog {

	public static void e(String tag, String msg) {
		if (KsfcFramework.isDebug()) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
