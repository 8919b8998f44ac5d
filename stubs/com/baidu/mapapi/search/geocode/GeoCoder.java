// Stand-in for the Baidu geocoding service's GeoCoder: reverse geocoding over the POI data file (PoiData), answered on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.core.PoiData;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

	private OnGetGeoCoderResultListener mListener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	/** The result lists the POIs near the option's location, nearest first (empty when none is near). */
	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final List<PoiInfo> pois = new ArrayList<>();
		for (JSONObject poi : PoiData.near(option.mLocation)) {
			pois.add(PoiData.toPoiInfo(poi));
		}
		final OnGetGeoCoderResultListener listener = mListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(pois));
			}
		});
	}

	/** Releases the search: the listener is dropped. */
	public void destroy() {
		mListener = null;
	}
}
