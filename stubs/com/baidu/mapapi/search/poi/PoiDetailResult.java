// Stand-in for the Baidu POI search SDK's PoiDetailResult: only a type here, as no caller asks for POI details.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
