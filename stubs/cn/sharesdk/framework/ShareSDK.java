// Stand-in for ShareSDK's initializer: sharing goes through Android's own chooser, so it only keeps the context.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context sContext;

	public static void initSDK(Context context) {
		sContext = context.getApplicationContext();
	}
}
