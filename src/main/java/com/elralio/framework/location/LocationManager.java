/*
 * Wraps the Baidu location client in one shared instance that hands a single result to each
 * waiting listener. startLocation creates and configures the client on first use, queues the
 * listener and starts the client. onReceiveLocation converts the fix into a KsFcLocation kept for
 * getLastLocation, notifies and clears every queued listener, then stops the client.
 * startGetPoiName separately reverse-geocodes a given location and attaches the name of its first
 * nearby POI.
 */
package com.elralio.framework.location;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.utils.RndLog;

import java.util.ArrayList;
import java.util.List;

public class LocationManager implements BDLocationListener {

	private static final String TAG = "LocationManager";
	private static LocationManager INSTANCE = new LocationManager();

	private LocationClient m_LocationClient;

	private KsFcLocation mLocation;

	private ArrayList<OnLocationReceive> mListeners = new ArrayList<>();

	private LocationManager() {
	}

	public static LocationManager getInstance() {
		return INSTANCE;
	}

	public void startLocation() {
		startLocation(null);
	}

	/**
	 * Options are applied only when the client is first created; later calls just add the listener
	 * and start the client again. A null listener still starts a request, and its result only
	 * updates getLastLocation.
	 */
	public void startLocation(OnLocationReceive listener) {
		if (m_LocationClient == null) {
			m_LocationClient = new LocationClient(KsfcFramework.getContext());
			m_LocationClient.registerLocationListener(this);

			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
			option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
			option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
			option.setTimeOut(5 * 1000);// 设置超时时间为5s
			option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
			option.setIsNeedLocationDescribe(true); // 返回的定位结果包含地址描述
			option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向
			m_LocationClient.setLocOption(option);// 设置定位参数
		}

		if (listener != null) {
			mListeners.add(listener);
		}
		m_LocationClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix fails every waiting listener and clears the list, but leaves mLocation
		// unchanged and does not stop the client.
		if (location == null) {
			for (OnLocationReceive listener : mListeners) {
				if (listener != null) {
					listener.onFail();
				}
			}
			mListeners.clear();
			return;
		}

		// locType is only logged. Any non-null BDLocation becomes a result and goes to onLoction,
		// so listeners must check fields such as the city themselves.
		int locType = location.getLocType();

		mLocation = new KsFcLocation(location.getLatitude(), location.getLongitude());
		mLocation.setProvince(location.getProvince());
		mLocation.setCity(location.getCity());
		mLocation.setDistrict(location.getDistrict());
		mLocation.setAddrStr(location.getAddrStr());
		mLocation.setStreet(location.getStreet());
		mLocation.setStreetNumber(location.getStreetNumber());
        mLocation.setBdLocation(location);
		RndLog.d(TAG, "定位结果:" + mLocation.toString());
		RndLog.d(TAG, "定位locType:" + locType);
		for (OnLocationReceive listener : mListeners) {
			if (listener != null) {
				listener.onLoction(mLocation);
			}
		}
		// Listeners are cleared and the client stopped after the first non-null fix, so a request
		// ends there even though the scan span would repeat every 5000 ms.
		mListeners.clear();
		stopLocation();
	}

	/**
	 * 开始获取poi
	 * 
	 * @param location
	 * @param listener
	 */
	public void startGetPoiName(final KsFcLocation location,
			final OnLocationReceive listener) {
		if (location == null) {
			throw new IllegalArgumentException("location 不能为空");
		}
		final GeoCoder geoCoder = GeoCoder.newInstance();
		OnGetGeoCoderResultListener ll = new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// The geocoder is destroyed as soon as its answer arrives, so each call creates
				// and frees its own instance. Only the first POI's name is used; no POI or an
				// empty name reports onFail.
				geoCoder.destroy();
				List<PoiInfo> poiList = result.getPoiList();
				String poiName = null;
				if (poiList != null && poiList.size() > 0) {
					PoiInfo info = poiList.get(0);
					poiName = info.name;
				}
				if (listener != null) {
					if (TextUtils.isEmpty(poiName)) {
						listener.onFail();
					} else {
						location.setPoiName(poiName);
						listener.onLoction(location);
					}
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}
		};
		geoCoder.setOnGetGeoCodeResultListener(ll);
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location(location.toLatLng());
		geoCoder.reverseGeoCode(option);

	}

	public void stopLocation() {
		if (m_LocationClient != null) {
			m_LocationClient.stop();

		}
		// Clearing here also drops listeners that other screens registered and that are still
		// waiting, so they never get a callback.
		mListeners.clear();
	}

	public KsFcLocation getLastLocation() {
		return mLocation;
	}

	public static interface OnLocationReceive {
		void onLoction(KsFcLocation location);

		void onFail();
	}

}
