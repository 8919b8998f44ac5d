/*
 * Writes debug logs only when the framework reports debug mode; String.valueOf turns a null
 * message into the text "null".
 */
package com.elralio.framework.utils;

import android.util.Log;

import com.elralio.framework.core.KsfcFramework;

public class RndLog {

	public static void d(String tag, String msg) {
		if (KsfcFramework.isDebug()) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
