/*
 * Shows the app version and an about text fetched from the server. onActivityCreate binds the
 * views first and then posts a request with type "1" and the token. The callback writes to
 * about_content, so initView must run before getData.
 */
package com.elralio.framework.ui.mine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elralio.framework.beans.AboutUsResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

/**
 *@className AboutUsActivity
 *@Description 关于我们页面
 *@package com.elralio.framework.ui.mine
 */

public class AboutUsActivity extends BaseActivity {
	private TextView about_version,about_content;

	@Override
	public void onTitleRightClick() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_aboutus;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("关于我们");
		initView();
		getData();
	}
	
	private void getData(){
		APIParams params=new APIParams();
		params.put("type", "1");
		params.put("token", getToken());
		APIManager.getInstance().doPost("https://203.0.113.10:8090/app/open/base/getContextList", params, this);
	}
	
	@APICallback(bean=AboutUsResult.class,url="https://203.0.113.10:8090/app/open/base/getContextList")
	public void onAboutUsGet(APIResponse resp){
		AboutUsResult result=(AboutUsResult) resp.getData();
		// Only the first row of the returned list is shown.
		about_content.setText(result.getDatas().getRows().get(0).getContext());
	}

	private void initView() {
		about_version=(TextView) findViewById(R.id.about_version);
		about_content=(TextView) findViewById(R.id.about_content);
		about_version.setText("版本号"+getAppVersionName(this));
		
		
	}

	@Override
	public void onApiCompleted() {
	}
	
	/**
	 * Joins the version name and version code with a dot, so name "1.2" with code 5 gives "1.2.5".
	 * A null or empty name returns "". If the lookup throws, the defaults remain and the result is
	 * ".1".
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		int versioncode=1;
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			versioncode=pi.versionCode;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName+"."+versioncode;
	}
}
