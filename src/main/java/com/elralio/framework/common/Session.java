/*
 * Keeps the logged-in user as a JSON string in the session preferences, so it survives restarts;
 * every read parses that string again.
 */
package com.elralio.framework.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.core.cache.PreferencesManager;

/**
 * 登录用户: 以json存在本地, 重启后仍在
 */
public class Session {
	private static Session instance;

	public static synchronized Session getInstance() {
		if (instance == null) {
			instance = new Session();
		}
		return instance;
	}

	private PreferencesManager prefs() {
		return PreferencesManager.getInstance("session");
	}

	public void saveUser(UserInfo user) {
		prefs().put("user", JSON.toJSONString(user));
	}

	/** 未登录时返回null */
	public UserInfo getUserInfo() {
		String json = prefs().get("user");
		// Returns a new object on each call; changes to it are not stored until saveUser is called
		// with it.
		return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, UserInfo.class);
	}

	/** 未登录时返回"" */
	public String getUserId() {
		UserInfo user = getUserInfo();
		return user == null || user.userId == null ? "" : user.userId;
	}

	public void clear() {
		// Overwrites rather than removes the entry; TextUtils.isEmpty then makes getUserInfo
		// return null.
		prefs().put("user", "");
	}
}
