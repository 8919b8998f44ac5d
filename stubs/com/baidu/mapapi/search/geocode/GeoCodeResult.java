// Stand-in for the Baidu geocoding SDK's GeoCodeResult (address to point): only a type here, as no caller geocodes forward.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
