// Stand-in for the JPush push service's JPushInterface: gives this install a random registration id kept in SharedPreferences.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

	private static boolean sDebug;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void init(Context context) {
		SharedPreferences sp = prefs(context);
		if (!sp.contains("registrationId")) {
			sp.edit().putString("registrationId", UUID.randomUUID().toString().replace("-", "")).commit();
		}
		if (sDebug) {
			Log.d("JPush", "registrationId: " + getRegistrationID(context));
		}
	}

	/** "" until init has run. */
	public static String getRegistrationID(Context context) {
		return prefs(context).getString("registrationId", "");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}
}
