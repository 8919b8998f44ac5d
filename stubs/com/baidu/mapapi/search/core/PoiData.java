// Stand-in for the Baidu search server's place data: the POIs of pois.json (class path), queried by distance or by city and keyword.
package com.baidu.mapapi.search.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiData {

	/** Farther POIs are not "near": the three cities lie far apart, so this keeps to one city. */
	private static final double NEAR_METERS = 50000;

	private static List<JSONObject> sPois;

	private static synchronized List<JSONObject> pois() {
		if (sPois == null) {
			try (InputStream in = PoiData.class.getResourceAsStream("pois.json")) {
				sPois = JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8), JSONObject.class);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return sPois;
	}

	/** The POIs within NEAR_METERS of the point, nearest first. */
	public static List<JSONObject> near(final LatLng point) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject poi : pois()) {
			if (distance(point, poi) <= NEAR_METERS) {
				list.add(poi);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(distance(point, a), distance(point, b));
			}
		});
		return list;
	}

	/** The POIs of the city whose name or address holds the keyword, in file order. */
	public static List<JSONObject> inCity(String city, String keyword) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject poi : pois()) {
			if (poi.getString("city").equals(city)
					&& (poi.getString("name").contains(keyword) || poi.getString("address").contains(keyword))) {
				list.add(poi);
			}
		}
		return list;
	}

	public static PoiInfo toPoiInfo(JSONObject poi) {
		PoiInfo info = new PoiInfo();
		info.name = poi.getString("name");
		info.address = poi.getString("address");
		info.location = new LatLng(poi.getDoubleValue("lat"), poi.getDoubleValue("lng"));
		return info;
	}

	/** Great-circle distance in meters. */
	private static double distance(LatLng p, JSONObject poi) {
		double lat1 = Math.toRadians(p.latitude), lat2 = Math.toRadians(poi.getDoubleValue("lat"));
		double dLat = lat2 - lat1, dLng = Math.toRadians(poi.getDoubleValue("lng") - p.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
