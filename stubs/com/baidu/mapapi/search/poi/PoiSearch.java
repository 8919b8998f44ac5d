// Stand-in for the Baidu POI search service's PoiSearch: keyword-in-city search over the POI data file (PoiData), answered on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.core.PoiData;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private OnGetPoiSearchResultListener mListener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	/**
	 * The result holds the requested page (pageNum from 1) of the city's POIs whose name or address
	 * holds the keyword; getAllPoi() is null when that page is empty.
	 */
	public void searchInCity(PoiCitySearchOption option) {
		List<JSONObject> found = PoiData.inCity(option.mCity, option.mKeyword);
		int from = (option.mPageNum - 1) * option.mPageCapacity;
		List<PoiInfo> page = null;
		if (from < found.size()) {
			page = new ArrayList<>();
			for (JSONObject poi : found.subList(from, Math.min(found.size(), from + option.mPageCapacity))) {
				page.add(PoiData.toPoiInfo(poi));
			}
		}
		final PoiResult result = new PoiResult(page);
		final OnGetPoiSearchResultListener listener = mListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetPoiResult(result);
			}
		});
	}

	/** Releases the search: the listener is dropped. */
	public void destroy() {
		mListener = null;
	}
}
