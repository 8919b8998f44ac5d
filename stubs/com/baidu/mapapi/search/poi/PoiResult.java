// Stand-in for the Baidu POI search SDK's PoiResult: the POIs found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {

	private final List<PoiInfo> mAllPoi;

	PoiResult(List<PoiInfo> allPoi) {
		mAllPoi = allPoi;
	}

	/** Null when nothing was found. */
	public List<PoiInfo> getAllPoi() {
		return mAllPoi;
	}
}
