/*
 * Edits either the signed-in user's phone number or their nickname in a single text field. The
 * "from" extra set by updateInfo picks which one: 0 means phone and any other value means
 * nickname. onActivityCreate reads that extra and prefills the field from the session's UserInfo.
 * The title bar's right button runs onTitleRightClick, which validates the text and hands only
 * that one field to modifyInfo, which posts it. onModifyInfo, bound to the same URL by its
 * annotation, saves the returned user into the Session and closes the screen.
 */
package com.elralio.framework.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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
import com.elralio.framework.utils.ParamUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

public class UpdateUserInfoActivity extends BaseActivity {

	private EditText update_info;
	/**
	 * Read from the intent in onActivityCreate, and it decides which field onTitleRightClick
	 * validates and sends.
	 */
	private int from = 0;// 0修改手机号，其他修改昵称

	public static void updateInfo(Context c, int from) {

		Intent intent = new Intent(c, UpdateUserInfoActivity.class);
		// A non-Activity context such as the application has no task to start into, so NEW_TASK is
		// added; when launched from an Activity, this screen joins that Activity's task.
		if (!(c instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("from", from);
		c.startActivity(intent);

	}

	@Override
	public void onTitleRightClick() {
		// The text is trimmed, so input made only of spaces counts as empty and is rejected.
		String data = update_info.getText().toString().trim();
		if (from == 0) {
			if (TextUtils.isEmpty(data)) {
				showToast("请输入手机号");
				return;
			} else if (!ParamUtil.isMobileNum(data)) {
				showToast("您输入的手机号格式不正确");
				return;
			} else {
				// Phone is the second argument, and the other fields are empty strings, so
				// modifyInfo leaves them out of the request.
				modifyInfo(this, "", data, "", "", "", "", "");

			}

		} else {
			if (TextUtils.isEmpty(data)) {
				showToast("请输入昵称");
				return;
			}

			modifyInfo(this, "", "", "", data, "", "", "");

		}
	}
	@Override
	public void onClick(View view) {
	}
	@Override
	protected int getLayoutID() {
		return R.layout.activity_update_info;
	}
	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_TEXT);
		update_info = (EditText) findViewById(R.id.update_info);
		from = getIntent().getIntExtra("from", 0);
		UserInfo me = Session.getInstance().getUserInfo();
		if (from == 0) {
			getTitleBar().setCenterShow("手机号修改");
			update_info.setText(me != null && !TextUtils.isEmpty(me.phone) ? me.phone : "");

		} else {
			getTitleBar().setCenterShow("昵称");
			update_info.setText(me != null && !TextUtils.isEmpty(me.nickName) ? me.nickName : "");

		}

		getTitleBar().setRightShow("确定");
	}

	@Override
	public void onApiCompleted() {
	}

	/**
	 * 修改用户个人信息，空的字段不上传
	 */
	public void modifyInfo(
			Context c,
			// 生日
			String birthday,
			// 手机号
			String phone,
			// 性别
			String sex,
			// 昵称
			String nickName,
			// 年龄
			String age,
			// 邮箱
			String email,
			// 头像地址
			String photoImg
	) {
		// With no signed-in user nothing is sent and no progress dialog appears, so the click has
		// no effect.
		UserInfo me = Session.getInstance().getUserInfo();
		if (me != null) {
			APIParams p = new APIParams();
			p.put("userId", me.userId);
			if (!TextUtils.isEmpty(birthday)) {

				p.put("birthday", birthday);
			}
			if (!TextUtils.isEmpty(phone)) {

				p.put("phone", phone);
			}
			if (!TextUtils.isEmpty(sex)) {

				p.put("sex", sex);
			}
			if (!TextUtils.isEmpty(nickName)) {

				p.put("nickName", nickName);
			}
			if (!TextUtils.isEmpty(age)) {

				p.put("age", age);
			}
			if (!TextUtils.isEmpty(email)) {

				p.put("email", email);
			}
			if (!TextUtils.isEmpty(photoImg)) {

				p.putFile("photoImg", photoImg);
			}

			// The token comes from the "taken" preferences file, under the same key that getTaken
			// writes after a 9001 reply.
			p.put("token", PreferencesManager.getInstance("taken").get("taken"));
			showProgressDialog();
			APIManager.getInstance().doPost("https://203.0.113.10:8090/zhilang/notOpen/user/updateUserInfo", p, c);
		}

	}

	@APICallback(bean = UserInfoResult.class, url = "https://203.0.113.10:8090/zhilang/notOpen/user/updateUserInfo")
	public void onModifyInfo(APIResponse response, boolean issuccess) {
		if (issuccess) {
			showToast("修改信息成功");
			UserInfoResult ur = (UserInfoResult) response.getData();
			UserInfo data = ur.getData();
			Session.getInstance().saveUser(data);
			finish();
		} else {
			// Code 9001 starts a token fetch whose reply goes to getTaken, and 4008 hands over to
			// the app's re-login flow. Any other failure shows the server message, or a timeout
			// notice when that message is empty.
			if (response.getCode() == 9001) { // 您的信息修改失败
				showToast("您的信息修改失败");
				APIParams params = new APIParams();
				showProgressDialog();
				APIManager.getInstance().doGet("https://203.0.113.10:8090/zhilang/open/getToken", params, this);
			} else if (response.getCode() == 4008) {
				showToast("您登陆已失效，重新登陆");
				App.getApp().onReLogin();
			} else {
				if (TextUtils.isEmpty(response.getMessage())) {
					showToast("连接服务器超时，请重新提交");
				} else {
					showToast(response.getMessage());
				}

			}
		}

	}

	/**
	 * 获取Taken
	 **/
	@APICallback(bean = TakenResult.class, url = "https://203.0.113.10:8090/zhilang/open/getToken")
	public void getTaken(APIResponse response) {

		TakenResult tr = (TakenResult) response.getData();
		String taken = tr.datas.token;
		PreferencesManager.getInstance("taken").put("taken", taken);

	}

}
