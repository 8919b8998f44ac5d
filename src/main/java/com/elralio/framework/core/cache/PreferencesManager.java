package com.elralio.framework.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.elralio.framework.core.KsfcFramework;

/**
 * 按名称读写SharedPreferences
 */
public class PreferencesManager {
	private final SharedPreferences sp;

	private PreferencesManager(SharedPreferences sp) {
		this.sp = sp;
	}

	public static PreferencesManager getInstance(String name) {
		return new PreferencesManager(KsfcFramework.getContext().getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	/** 没有时返回"" */
	public String get(String key) {
		return sp.getString(key, "");
	}

	public void put(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
