/*
 * Keeps a process-wide record of open activities and reads device and app identifiers. One lazily
 * created instance holds the activity list in opening order, so the last element is the newest
 * activity still registered. Callers must pair each addActivity with a removeActivity, or
 * currentActivity can return a finished page. Both identifier methods read the application context
 * from KsfcFramework.
 */
package com.elralio.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elralio.framework.core.KsfcFramework;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用信息和已打开的页面
 */
public class APPManager {
	private static APPManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Synchronized on the class so that concurrent first calls create just one instance.
	 */
	public static synchronized APPManager getInstance() {
		if (instance == null) {
			instance = new APPManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 最后打开且未销毁的页面 */
	public Activity currentActivity() {
		// Returns null when nothing is registered.
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** 设备号, 无权限时用ANDROID_ID */
	public String getIMEI() {
		Context context = KsfcFramework.getContext();
		String id = null;
		try {
			// getDeviceId throws SecurityException without the phone-state permission. The catch
			// leaves id null, so the ANDROID_ID fallback below runs.
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			// 没有读取设备号的权限
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never returns null: when both sources give nothing, the result is an empty string.
		return id == null ? "" : id;
	}

	public String getAppVersion() {
		Context context = KsfcFramework.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string stands for an unknown version instead of an exception.
			return "";
		}
	}
}
