/*
 * Lets the user pick a sex with two radio buttons and submits it from the title bar's right
 * button. sexType holds the choice: it is seeded from the session user in onActivityCreate,
 * changed by the radio group listener and read by onTitleRightClick. modifyInfo posts the update;
 * onModifyInfo stores the returned user in the session on success, requests a fresh token on code
 * 9001 and starts re-login on 4008. getTaken saves that token in the "taken" preferences for later
 * requests.
 */
package com.elralio.framework.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elralio.framework.beans.TakenResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.beans.UserInfoResult;
import com.elralio.framework.common.App;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

public class SexActivity extends BaseActivity {
	private RadioButton sex_nan, sex_nv;
	private RadioGroup sex_rg;
	/**
	 * The default 1 is overwritten in onActivityCreate before any click can read it.
	 */
	private int sexType = 1;// 0:女,1:男

	@Override
	public void onTitleRightClick() {
		modifyInfo(this, sexType + "");
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_sex;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_TEXT);
		getTitleBar().setCenterShow("性别");
		getTitleBar().setRightShow("确定");
		sex_nan = (RadioButton) findViewById(R.id.sex_nan);
		sex_nv = (RadioButton) findViewById(R.id.sex_nv);
		UserInfo me = Session.getInstance().getUserInfo();
		if (me != null) {
			// Only an explicit "0" selects female; any other sex value, and a missing user, fall
			// back to male.
			if ("0".equals(me.sex)) {
				sex_nv.setChecked(true);
				sexType = 0;
			} else {
				sex_nan.setChecked(true);
				sexType = 1;
			}
		} else {
			sex_nan.setChecked(true);
			sexType = 1;
		}

		sex_rg = (RadioGroup) findViewById(R.id.sex_rg);

		// The listener is attached after the initial setChecked calls, so those do not trigger it;
		// that is why sexType is set by hand above.
		sex_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.sex_nan:
					sexType = 1;
					break;
				case R.id.sex_nv:
					sexType = 0;
					break;
				}
			}
		});
	}

	@Override
	public void onApiCompleted() {
	}

	/**
	 * 修改用户性别
	 * 
	 * @param context
	 * @param sex
	 *            修改 性别 0:女， 1:男 (null,不修改)
	 */
	public void modifyInfo(Context context, String sex) {
		UserInfo me = Session.getInstance().getUserInfo();

		// With no session user nothing is sent and no progress dialog is shown.
		if (me != null) {

			APIParams p = new APIParams();
			p.put("userId", me.userId);
			// A null or empty sex leaves the field out so it is not changed; from
			// onTitleRightClick it is always "0" or "1".
			if (!TextUtils.isEmpty(sex)) {
				p.put("sex", sex);
			}
			PreferencesManager m = PreferencesManager.getInstance("taken");
			String taken = m.get("taken");
			p.put("token", taken);

			showProgressDialog();

			APIManager.getInstance().doPost("https://203.0.113.10:8090/service/notOpen/user/updateUserInfo", p,
					context);
		}
	}

	@APICallback(bean = UserInfoResult.class, url = "https://203.0.113.10:8090/service/notOpen/user/updateUserInfo")
	public void onModifyInfo(APIResponse resp, boolean issuccess) {
		if (issuccess) {
			showToast("修改信息成功");
			UserInfoResult ur = (UserInfoResult) resp.getData();
			UserInfo data = ur.getData();
			Session.getInstance().saveUser(data);
			finish();
		} else {
			// On 9001 the change is reported as failed and a new token is fetched, but the update
			// is not resent, so the user has to confirm again.
			if (resp.getCode() == 9001) {
				showToast("您的信息修改失败");
				APIParams params = new APIParams();
				showProgressDialog();
				APIManager.getInstance().doGet(
						"https://203.0.113.10:8090/service/open/getToken",
						params, this);

			} else if (resp.getCode() == 4008) {
				// On 4008 the app-wide re-login flow is started instead of retrying.
				showToast("您登陆已失效，重新登陆");
				App.getApp().onReLogin();
			} else {
				if (TextUtils.isEmpty(resp.getMessage())) {
					showToast("连接服务器超时，请重新提交");
				} else {

					showToast(resp.getMessage());
				}
			}
		}
	}

	@APICallback(bean = TakenResult.class, url = "https://203.0.113.10:8090/service/open/getToken")
	public void getTaken(APIResponse response) {
		TakenResult tr = (TakenResult) response.getData();
		String taken = tr.datas.token;
		PreferencesManager p = PreferencesManager.getInstance("taken");
		// The token is stored under the same key that modifyInfo and SettingActivity read.
		p.put("taken", taken);
	}
}
