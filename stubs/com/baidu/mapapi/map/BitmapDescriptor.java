// Stand-in for the Baidu map SDK's BitmapDescriptor: an icon for the map, kept as its drawable resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}
}
