/*
 * Static holder for the application Context and FrameworkConfig; init must run before requests,
 * because APIManager.send and deliver skip client parameters and login notification while
 * getConfig returns null.
 */
package com.elralio.framework.core;

import android.content.Context;

import com.elralio.framework.core.cache.PreferencesManager;

/**
 * 基础框架入口: 保存全局Context和配置
 */
public class KsfcFramework {
	private static Context context;
	private static FrameworkConfig config;
	/**
	 * False until setDebug(true) is called.
	 */
	private static boolean debug;

	public static void init(Context ctx, FrameworkConfig cfg) {
		context = ctx;
		config = cfg;
	}

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static Context getContext() {
		return context;
	}

	public static FrameworkConfig getConfig() {
		return config;
	}

	public static PreferencesManager getPreferencesManager(String name) {
		return PreferencesManager.getInstance(name);
	}
}
