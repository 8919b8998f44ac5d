// Stand-in for the Baidu map SDK's SDKInitializer: the map, location and search stand-ins need no setup, so it does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
