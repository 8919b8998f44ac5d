package com.elralio.framework.location;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

/**
 * 定位结果
 */
public class KsFcLocation {

	private double latitude;
	private double longitude;
	private String province;
	private String city;
	private String district;
	private String addrStr;
	private String street;
	private String streetNumber;
	private String poiName;
	private BDLocation bdLocation;

	public KsFcLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public BDLocation getBdLocation() {
		return bdLocation;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public void setBdLocation(BDLocation bdLocation) {
		this.bdLocation = bdLocation;
	}

	public LatLng toLatLng() {
		return new LatLng(latitude, longitude);
	}

	@Override
	public String toString() {
		return "latitude:" + latitude + ", longitude:" + longitude + ", province:" + province + ", city:" + city
				+ ", district:" + district + ", addrStr:" + addrStr + ", street:" + street + ", streetNumber:"
				+ streetNumber + ", poiName:" + poiName;
	}
}
