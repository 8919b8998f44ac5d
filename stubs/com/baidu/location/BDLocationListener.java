// Stand-in for the Baidu location SDK's BDLocationListener: receives each fix (null: the location failed).
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
