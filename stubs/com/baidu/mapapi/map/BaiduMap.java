// Stand-in for the Baidu map SDK's BaiduMap: keeps the map's status and location layer, and tells its listener of each camera move.
package com.baidu.mapapi.map;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private int mMapType = MAP_TYPE_NORMAL;
	private MapStatus mMapStatus;
	private boolean mMyLocationEnabled;
	private MyLocationData mMyLocationData;
	private MyLocationConfiguration mMyLocationConfiguration;
	private OnMapStatusChangeListener mListener;

	BaiduMap() {
	}

	public void setMapType(int mapType) {
		mMapType = mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		mMyLocationConfiguration = configuration;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mListener = listener;
	}

	/** Null until the first move. */
	public MapStatus getMapStatus() {
		return mMapStatus;
	}

	/** The camera goes to the update's status at once; the listener hears start, change and finish. */
	public void animateMapStatus(MapStatusUpdate update) {
		mMapStatus = new MapStatus(update.mTarget, update.mZoom);
		if (mListener != null) {
			mListener.onMapStatusChangeStart(mMapStatus);
			mListener.onMapStatusChange(mMapStatus);
			mListener.onMapStatusChangeFinish(mMapStatus);
		}
	}

	public interface OnMapStatusChangeListener {

		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}
}
