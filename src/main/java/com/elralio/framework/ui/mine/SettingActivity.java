/*
 * Settings screen that shows the size of the image disk cache, clears that cache, checks for a
 * newer app version, opens the dialer and logs the user out. Clicks registered in initView through
 * setViewClick arrive at onClick, which dispatches on the view id. Requests go through
 * APIManager.doPost with this activity as receiver, and each APICallback annotation carries the
 * same url string as its doPost call, so the two must stay identical for a response to be paired
 * with its handler. setting_Memory is filled in initView and refreshed after clearCache deletes
 * files.
 */
package com.elralio.framework.ui.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elralio.framework.APPManager;
import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.beans.VersionResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.core.util.TaskManager;
import com.elralio.framework.lib.dialog.IOSDialog;
import com.elralio.framework.utils.ApkUpdater;
import com.elralio.framework.utils.IoUtils;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;

import java.io.File;

public class SettingActivity extends BaseActivity {
	/**
	 * setting_tel supplies the number dialed by the contact row; setting_Memory shows the cache
	 * size.
	 */
	private TextView setting_Memory, setting_tel;

	@Override
	public void onTitleRightClick() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_clear:
			clearCache();
			break;
		case R.id.setting_version:// 检查版本
			checkVersion();

			break;
		case R.id.setting_about:// 关于
			startActivity(AboutUsActivity.class);

			break;
		case R.id.setting_contact_us:// 联系我们
			// The number is read from the displayed text, so whatever the layout shows is what
			// gets dialed.
			String number = setting_tel.getText().toString().trim();
			callUs(number);
			break;
		case R.id.setting_exit:
			UserInfo me = Session.getInstance().getUserInfo();
			// Logout is offered only when a session user exists; otherwise a not-logged-in toast
			// is shown and no request is sent.
			if (me != null) {
				showQuitDialog();
			} else {
				showToast("您尚未登陆");
			}
			break;
		}

	}

	// 联系我们
	private void callUs(String number) {
		Uri uri = Uri.parse("tel:" + number);
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call
		// itself.
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(intent);
	}

	/**
	 * 检查版本
	 */
	private void checkVersion() {
		APIParams params = new APIParams();
		params.put("type", 1);
		String taken = getToken();
		params.put("token", taken);
		String versionNO = APPManager.getInstance().getAppVersion();
		// The key spelling vertionNo is what the server receives; changing it changes the request.
		params.put("vertionNo", versionNO);
		APIManager.getInstance().doPost("https://203.0.113.10:8090/service/open/base/getVertion", params,
				this);
		showProgressDialog();
	}

	@APICallback(bean = VersionResult.class, url = "https://203.0.113.10:8090/service/open/base/getVertion")
	public void onVersion(APIResponse resp) {
		VersionResult res = (VersionResult) resp.getData();
		// A max value of 1 counts as up to date; any other value starts an ApkUpdater built with
		// the fixed version string "1.0.1" and an empty description, and only the download url
		// comes from the response.
		if (res.getDatas().getMax() == 1) {
			showToast("已是最新版本");
		} else {
			String desc = "";
			ApkUpdater u = new ApkUpdater(this, "1.0.1", 1, desc,
					res.getDatas().getDownLoadUrl(), 0);
			u.start();
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_setting;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("系统设置");
		initView();
	}

	private void initView() {
		setting_Memory = (TextView) findViewById(R.id.setting_Memory);
		setting_tel = (TextView) findViewById(R.id.setting_tel);
		// The shown size covers only the image loader's disk cache directory; the Crops folder
		// removed in clearCache is not counted.
		DiskCache cache = ImageLoaderUtil.getImageLoader().getDiscCache();
		File file = cache.getDirectory();
		String dirSizeStr = IoUtils.getDirSizeStr(file);
		setting_Memory.setText(dirSizeStr);
		setViewClick(R.id.setting_clear);
		setViewClick(R.id.setting_version);
		setViewClick(R.id.setting_exit);
		setViewClick(R.id.setting_about);
		setViewClick(R.id.setting_contact_us);
	}

	@Override
	public void onApiCompleted() {
	}

	private void clearCache() {
		showProgressDialog("正在清除");
		// The deletion runs after a 500 ms delay, so the progress dialog stays visible briefly,
		// and the dialog is dismissed before the files are deleted.
		TaskManager.foreDelay(new Runnable() {

			@Override
			public void run() {
				disMissDialog();
				DiskCache cache = ImageLoaderUtil.getImageLoader()
						.getDiscCache();
				File file = cache.getDirectory();
				IoUtils.deleteFile(file);
				// A Crops folder at the root of external storage is removed too, but only when it
				// exists and is a directory.
				File cropsDir = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + "Crops");
				if (cropsDir.exists() && cropsDir.isDirectory()) {
					IoUtils.deleteFile(cropsDir);
				}
				// The size is recomputed on the same directory after deletion, so the label shows
				// what remains.
				String dirSizeStr = IoUtils.getDirSizeStr(file);
				setting_Memory.setText(dirSizeStr);

			}
		}, 500);
	}

	private void showQuitDialog() {
		IOSDialog exitDialog = new IOSDialog.Builder(SettingActivity.this)
				.setTitle("退出").setMessage("确定退出应用吗?")
				.setNegativeButton("取消", null)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						APIParams params = new APIParams();
						// The token comes from the "taken" preferences under key "taken", the same
						// store SexActivity.getTaken writes.
						PreferencesManager p = PreferencesManager
								.getInstance("taken");
						String taken = p.get("taken");
						params.put("token", taken);
						showProgressDialog();
						APIManager.getInstance().doPost("https://203.0.113.10:8090/service/notOpen/user/logout",
								params, SettingActivity.this);

					}
				}).create();
		exitDialog.show();
	}

	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8090/service/notOpen/user/logout")
	public void exitLogin(APIResponse resp, boolean issuccess) {

		// Success and the codes 9001 and 4008 are all handled as logged out: the session is
		// cleared and the screen closes. Any other failure keeps the session and shows the server
		// message, or a timeout text when that message is empty.
		if (issuccess) {
			showToast("退出登录成功");
			Session.getInstance().clear();

			finish();
		} else {
			if (resp.getCode() == 9001) {
				showToast("退出登录成功");
				Session.getInstance().clear();
				finish();
			} else if (resp.getCode() == 4008) {
				showToast("退出登录成功");
				Session.getInstance().clear();
				finish();
			} else {
				if (TextUtils.isEmpty(resp.getMessage())) {
					showToast("连接服务器超时");
				} else {
					showToast(resp.getMessage());
				}
			}
		}

	}
}
