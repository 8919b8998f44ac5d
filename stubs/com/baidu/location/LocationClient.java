// Stand-in for the Baidu location SDK's LocationClient: the fix is the system property travel.location ("lat,lng"), its address that of the nearest POI in the POI data file; unset, the listeners get null.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiData;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<>();
	private LocationClientOption mOption = new LocationClientOption();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	/** Reports one fix (or null) to the listeners on the main thread, unless stopped first. */
	public void start() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation location = locate();
				for (BDLocationListener listener : new ArrayList<>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		mHandler.removeCallbacksAndMessages(null);
	}

	private BDLocation locate() {
		String setting = System.getProperty("travel.location");
		if (setting == null || setting.isEmpty()) {
			return null;
		}
		String[] parts = setting.split(",");
		BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(parts[0].trim());
		location.longitude = Double.parseDouble(parts[1].trim());
		List<JSONObject> near = PoiData.near(new LatLng(location.latitude, location.longitude));
		if (mOption.mIsNeedAddress && !near.isEmpty()) {
			JSONObject poi = near.get(0);
			location.province = poi.getString("province");
			location.city = poi.getString("city");
			location.district = poi.getString("district");
			location.street = poi.getString("street");
			location.streetNumber = poi.getString("streetNumber");
			location.addrStr = poi.getString("address");
		}
		return location;
	}
}
