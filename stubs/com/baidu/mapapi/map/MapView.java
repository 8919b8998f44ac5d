// Stand-in for the Baidu map SDK's MapView: a plain view (no map tiles are drawn) holding its BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap mMap = new BaiduMap();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8E6E1);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/** Stops reporting camera moves. */
	public void onDestroy() {
		mMap.setOnMapStatusChangeListener(null);
	}
}
