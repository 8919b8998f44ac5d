/*
 * Application subclass that, in onCreate, records itself in static fields, then starts sharing,
 * push, the base framework, image loading, maps and location, and the chat helper in that order.
 * It answers the framework's need-login signal by finishing the current activity, clearing the
 * Session and opening the login screen with the finished activity's intent. Chat credentials are
 * read and written through the static hxSDKHelper.
 */
package com.elralio.framework.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.elralio.framework.APPManager;
import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.core.FrameworkConfig;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.location.LocationManager;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.utils.RndLog;

/**
 * 使用Application 来维护全局和初始化数据
 *
 */
public class App extends Application implements FrameworkConfig.OnNeedLoginListener {
	/**
	 * Set in onCreate; getApp returns null before that.
	 */
	private static App app;
	public static Context applicationContext;

	public static App getApp() {
		return app;
	}

	public final String PREF_USERNAME = "username";

	/**
	 * 当前用户nickname
	 */
	public static String currentUserNick = "";
	/**
	 * Created when the class loads, before onCreate runs; it is only initialized by the onInit
	 * call at the end of onCreate.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	@Override
	public void onCreate() {
		super.onCreate();

		// Assigned before any SDK starts, so code reached from those calls can already use
		// applicationContext and getApp.
		applicationContext = this;
		app = this;

		/**
		 * 初始化ShareSDK
		 */
		ShareSDK.initSDK(this);

		/**
		 * JPush 初始化
		 */
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this); // 初始化 JPush

		initKsfcFramework();

		ImageLoaderUtil.getInstance();

		// The map SDK is initialized before location updates are started.
		SDKInitializer.initialize(this);
		LocationManager.getInstance().startLocation();

		// 环信初始化
		hxSDKHelper.onInit(applicationContext);

	}


	/**
	 * 初始化基础框架
	 */
	private void initKsfcFramework() {

		// 初始化框架
		FrameworkConfig config = new FrameworkConfig();
		// The framework receives the config before its client fields and login listener are set on
		// it.
		KsfcFramework.init(this, config);
		KsfcFramework.setDebug(true);

		// 设置基本参数
		config.setClient_Name("android");
		config.setClient_meid(APPManager.getInstance().getIMEI());
		config.setClientVersion(APPManager.getInstance().getAppVersion());
		config.setPushID(JPushInterface.getRegistrationID(this));

		// 设置需要登录监听
		config.setNeedLoginListener(this);

	}

	@Override
	public void onNeedLogin() {
		RndLog.d("APP", "需要重新登录..");

		Intent sourceIntent = null;

		// 销毁当前页面
		Activity current = APPManager.getInstance().currentActivity();
		// If no activity is current, reLogin gets a null source intent.
		if (current != null) {
			RndLog.d("APP", "销毁当前页面..");
			sourceIntent = current.getIntent();
			current.finish();
		}

		// The session is cleared after the current page is finished and before the login screen
		// opens.
		Session.getInstance().clear();//退出登陆状态

		// 跳转到登录页面
		LoginActivity.reLogin(this, sourceIntent);
	}

	/**
	 * Same steps as onNeedLogin; public so other code can force a re-login.
	 */
	public void onReLogin() {
		RndLog.d("APP", "需要重新登录..");

		Intent sourceIntent = null;

		// 销毁当前页面
		Activity current = APPManager.getInstance().currentActivity();
		if (current != null) {
			RndLog.d("APP", "销毁当前页面..");
			sourceIntent = current.getIntent();
			current.finish();
		}
		Session.getInstance().clear();//退出登陆状态

		// 跳转到登录页面
		LoginActivity.reLogin(this, sourceIntent);
	}


	/**
	 * These credential accessors only delegate to hxSDKHelper; this class keeps no copy of the
	 * values.
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username){
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd){
		hxSDKHelper.setPassword(pwd);
	}

    /**
     * 退出登录
     */
    public void logout(boolean isGCM,final EMCallBack emCallBack) {
        hxSDKHelper.logout(isGCM,emCallBack);
    }

}
