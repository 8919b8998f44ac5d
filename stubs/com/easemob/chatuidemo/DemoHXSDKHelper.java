// Stand-in for the Easemob chat demo's DemoHXSDKHelper: keeps the chat id and password in SharedPreferences; logout forgets them.
package com.easemob.chatuidemo;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;

public class DemoHXSDKHelper {

	private Context mContext;

	public void onInit(Context context) {
		mContext = context;
	}

	public String getHXId() {
		return prefs().getString("hxId", null);
	}

	public void setHXId(String hxId) {
		prefs().edit().putString("hxId", hxId).commit();
	}

	public String getPassword() {
		return prefs().getString("password", null);
	}

	public void setPassword(String password) {
		prefs().edit().putString("password", password).commit();
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		prefs().edit().remove("hxId").remove("password").commit();
		callback.onSuccess();
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences("hx", Context.MODE_PRIVATE);
	}
}
