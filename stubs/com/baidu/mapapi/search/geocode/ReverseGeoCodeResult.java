// Stand-in for the Baidu geocoding SDK's ReverseGeoCodeResult: the POIs around the looked-up point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class ReverseGeoCodeResult {

	private final List<PoiInfo> mPoiList;

	ReverseGeoCodeResult(List<PoiInfo> poiList) {
		mPoiList = poiList;
	}

	public List<PoiInfo> getPoiList() {
		return mPoiList;
	}
}
