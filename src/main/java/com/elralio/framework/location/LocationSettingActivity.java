/*
 * Shows a map for picking a place, with lists of nearby and searched POIs, centred on the current
 * fix. On create it wires the views and asks LocationManager for a fix. The result moves the map's
 * my-location marker and camera, bobs the centre pin, and reverse-geocodes nearby POIs. Each time
 * the map stops moving, the new centre is reverse-geocoded again, so the nearby list follows the
 * map. Typing searches POIs by keyword in the city of the last fix, and tapping any POI puts its
 * name in the search box and moves the map there.
 */
package com.elralio.framework.location;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.elralio.framework.common.BaseActivity;
import com.elralio.travel.R;

import java.util.List;

public class LocationSettingActivity extends BaseActivity implements BaiduMap.OnMapStatusChangeListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private ListView lv_currentPois, lv_searchPois;
	private EditText et_search;
	private ImageView iv_findme, iv_center;
	private PoiAdapter mSearchPoiAdapter;
	BitmapDescriptor locationIco = BitmapDescriptorFactory
			.fromResource(R.drawable.my_location);
	private PoiAdapter mCurrentLocPoiAdapter;

	@Override
	public void onApiCompleted() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onTitleLeftClick() {
		finish();
	}

	@Override
	public void onTitleRightClick() {
		// The right title button shows the text now in the search box as a toast, or a prompt when
		// the box is empty.
		String text = et_search.getText().toString();
		if (TextUtils.isEmpty(text)) {
			showToast("您还没有选择");
		} else {
			showToast("当前选择位置:" + text);

		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_set_location;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setCenterShow("定位");
		mMapView = (MapView) findViewById(R.id.mapview);
		lv_currentPois = (ListView) findViewById(R.id.lv_currentPois);
		lv_searchPois = (ListView) findViewById(R.id.lv_searchPois);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(mTextWatcher);
		iv_findme = (ImageView) findViewById(R.id.iv_findme);
		iv_center = (ImageView) findViewById(R.id.iv_center);

		iv_findme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMyLocation();
			}
		});

		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PoiInfo info = null;
				// One listener serves both lists and tells them apart by the parent view. Only a
				// pick from the search list hides that list.
				if (parent == lv_currentPois) {
					info = mCurrentLocPoiAdapter.getItem(position);
				} else {
					info = mSearchPoiAdapter.getItem(position);
					lv_searchPois.setVisibility(View.GONE);

				}
				hideInputMethod();
				// The watcher is removed while the name is set; otherwise the new text would start
				// another keyword search and reopen the search list.
				et_search.removeTextChangedListener(mTextWatcher);
				et_search.setText(info.name);
				et_search.addTextChangedListener(mTextWatcher);
				// Animating to zoom 16 at the POI ends in onMapStatusChangeFinish, which refreshes
				// the nearby list around that POI.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(info.location, 16);
				mBaiduMap.animateMapStatus(u);

			}
		};
		lv_currentPois.setOnItemClickListener(onItemClickListener);
		lv_searchPois.setOnItemClickListener(onItemClickListener);
		initMap();
	}

	private void initMap() {
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);// 打开定位
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setOnMapStatusChangeListener(this);
		getMyLocation();

	}

	private void getMyLocation() {
		showProgressDialog("获取当前位置..");
		// The button stays disabled until LocationManager answers, so repeated taps cannot queue
		// more requests.
		iv_findme.setEnabled(false);
		LocationManager.getInstance().startLocation(
				new LocationManager.OnLocationReceive() {

					@Override
					public void onLoction(KsFcLocation location) {
						iv_findme.setEnabled(true);
						disMissDialog();
						showMyLocation(location);
						showMyLocationAnim();

						// Besides this explicit lookup, the camera move from showMyLocation also
						// ends in onMapStatusChangeFinish, which looks up the new centre again.
						getPoisOfLocation(new LatLng(location.getLatitude(),
								location.getLongitude()));

					}

					@Override
					public void onFail() {
						iv_findme.setEnabled(true);
						disMissDialog();
					}
				});
	}

	private void showMyLocationAnim() {
		// The pin moves 25 px up over 450 ms. Because fillAfter is left unset, it snaps back when
		// the animation ends, which gives a single hop.
		float startY = 0;
		float toY = startY-25;
		TranslateAnimation anim = new TranslateAnimation(0, 0,
				startY,toY);
		anim.setDuration(450);// 设置动画持续时间
		anim.setRepeatCount(0);// 设置循环次数
		anim.setFillBefore(true);
		iv_center.startAnimation(anim);

	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every edit that leaves text starts a new POI search and shows the search list;
			// clearing the box only hides the list.
			if (TextUtils.isEmpty(s)) {
				lv_searchPois.setVisibility(View.GONE);
			} else {
				lv_searchPois.setVisibility(View.VISIBLE);
				getPoisOfKeyword(s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 根据关键字获取poi
	 * 
	 * @param text
	 */
	private void getPoisOfKeyword(final String text) {
		if (!TextUtils.isEmpty(text)) {
			KsFcLocation lastLocation = LocationManager.getInstance().getLastLocation();
			// Searching needs the city of the last fix. With none, a toast asks the user to set
			// the city and no search is made.
			if (lastLocation == null || TextUtils.isEmpty(lastLocation.getCity())) {
				showToast("未定位到当前城市，请手动设置");
			} else {
				final PoiSearch poiSearch = PoiSearch.newInstance();
				PoiCitySearchOption option = new PoiCitySearchOption();
				option.keyword(text);
				option.city(lastLocation.getCity());
				option.pageCapacity(20);
				option.pageNum(1);

				OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {

					@Override
					public void onGetPoiResult(PoiResult result) {
						// Each search uses its own PoiSearch, freed as soon as it answers. The
						// adapter is created on the first accepted result and refilled with
						// replaceAll after that.
						poiSearch.destroy();
						// An answer for an older text, or a null result, leaves the results on screen.
						if (text.equals(et_search.getText().toString()) && result.getAllPoi() != null) {
							if (mSearchPoiAdapter == null) {
								mSearchPoiAdapter = new PoiAdapter(
										getApplicationContext(), result
												.getAllPoi());
								lv_searchPois.setAdapter(mSearchPoiAdapter);
							} else {
								mSearchPoiAdapter.replaceAll(result.getAllPoi());

							}

						}
					}

					@Override
					public void onGetPoiDetailResult(PoiDetailResult result) {
					}
				};
				poiSearch.setOnGetPoiSearchResultListener(listener);
				poiSearch.searchInCity(option);
			}
		}
	}

	/**
	 * 根据位置获取poi
	 * 
	 * @param latlng
	 */
	protected void getPoisOfLocation(LatLng latlng) {
		final GeoCoder geoCoder = GeoCoder.newInstance();

		OnGetGeoCoderResultListener ll = new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				geoCoder.destroy();
				List<PoiInfo> poiList = result.getPoiList();
				// An empty or missing POI list hides the nearby list instead of leaving old
				// entries. As with the search adapter, this one is created once and then refilled.
				if (poiList != null && poiList.size() > 0) {
					lv_currentPois.setVisibility(View.VISIBLE);
					if (mCurrentLocPoiAdapter == null) {
						mCurrentLocPoiAdapter = new PoiAdapter(
								getApplicationContext(), poiList);
						lv_currentPois.setAdapter(mCurrentLocPoiAdapter);
					} else {
						mCurrentLocPoiAdapter.replaceAll(poiList);
					}
				} else {
					lv_currentPois.setVisibility(View.GONE);
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}
		};
		geoCoder.setOnGetGeoCodeResultListener(ll);
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location(latlng);
		geoCoder.reverseGeoCode(option);
	}

	/**
	 * 显示我的位置
	 * 
	 * @param location
	 */
	protected void showMyLocation(KsFcLocation location) {
		// Accuracy comes from the BDLocation radius, which onReceiveLocation sets on every
		// location it delivers; direction is fixed at 0.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getBdLocation().getRadius())
				.direction(0.0f)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);

		MyLocationConfiguration config = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, locationIco);
		mBaiduMap.setMyLocationConfigeration(config);

		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
				new LatLng(location.getLatitude(), location.getLongitude()), 16f);

		mBaiduMap.animateMapStatus(u);
	}

	@Override
	protected void onDestroy() {
		// Stopping the shared request also drops other screens' waiting listeners. The my-location
		// layer is turned off before super.onDestroy, and the map view is destroyed after it.
		LocationManager.getInstance().stopLocation();
		mBaiduMap.setMyLocationEnabled(false);
		super.onDestroy();
		mMapView.onDestroy();
		mMapView = null;
		mBaiduMap = null;
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		LatLng center = mapStatus.target;
		getPoisOfLocation(center);
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}
}
