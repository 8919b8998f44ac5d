/*
 * Sets or resets the payment password for the signed-in user after an SMS code check. The code
 * button starts a 60-second countdown and posts a send-SMS request for the session phone number.
 * Submit validates the code and the two password fields locally before posting the reset. onSms
 * reports the SMS outcome and, on response code 9001, requests TAKEN, whose token getTaken writes
 * into the "taken" preferences. onReset closes the screen on success.
 */
package com.elralio.framework.ui.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elralio.framework.beans.TakenResult;
import com.elralio.framework.common.ApiConstant;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

/**
 *@className PayPwdActivity
 *@Description 设置/找回支付密码
 *@package com.elralio.framework.ui.mine
 */

public class PayPwdActivity extends BaseActivity {
	private EditText et_code, et_pwd, et_rePwd;
	private Button bt_getCode;
	/**
	 * Copied from the session user at creation and used both in the hint text and as the SMS login
	 * name.
	 */
	private String phone;

	@Override
	public void onTitleRightClick() {
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_pay_pwd;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("支付密码");
		phone = Session.getInstance().getUserInfo().phone;
		((TextView) findViewById(R.id.tv_phone)).setText("验证码将发送至: " + phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_rePwd = (EditText) findViewById(R.id.et_rePwd);
		bt_getCode = (Button) setViewClick(R.id.bt_getCode);
		setViewClick(R.id.bt_submit);
	}

	@Override
	public void onApiCompleted() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_getCode:// 获取验证码
			// The countdown starts as soon as the button is tapped, before the SMS response
			// arrives, so the button is locked for 60 seconds whatever the outcome.
			new MyCount(1000 * 60, 1000).start();
			APIParams params = new APIParams();
			params.put("loginName", phone);
			params.put("token", getToken());
			params.put("bizcode", "resetPayPwd");
			APIManager.getInstance().doPost(ApiConstant.SEND_SMS, params, this);
			break;
		case R.id.bt_submit:
			String code = et_code.getText().toString().trim();
			String pwd = et_pwd.getText().toString().trim();
			String rePwd = et_rePwd.getText().toString().trim();
			// The checks run in order and stop at the first failure: missing code, missing
			// password, a length other than 6 after trimming, then a mismatch with the repeated
			// entry.
			if (TextUtils.isEmpty(code)) {
				showToast("请输入验证码");
			} else if (TextUtils.isEmpty(pwd)) {
				showToast("请输入支付密码");
			} else if (pwd.length() != 6) {
				showToast("支付密码为6位数字");
			} else if (!pwd.equals(rePwd)) {
				showToast("两次输入的密码不一致");
			} else {
				APIParams p = new APIParams();
				p.put("userId", Session.getInstance().getUserId());
				p.put("token", getToken());
				p.put("code", code);
				p.put("payPwd", pwd);
				APIManager.getInstance().doPost(ApiConstant.PAYWD_RESET, p, this);
				showProgressDialog("正在提交");
			}
			break;
		}
	}

	@APICallback(bean = KsfcBaseResult.class, url = ApiConstant.PAYWD_RESET)
	public void onReset(APIResponse resp) {
		showToast("支付密码设置成功");
		finish();
	}

	@APICallback(bean = KsfcBaseResult.class, url = ApiConstant.SEND_SMS)
	public void onSms(APIResponse resp, boolean isSuccess) {
		if (!isSuccess) {
			if (resp.getCode() == 9001) {
				showToast("验证码获取失败，请重新获取");
				showProgressDialog();
				// Sent with empty parameters; no SMS is resent here, so the user has to tap the
				// code button again.
				APIManager.getInstance().doGet(ApiConstant.TAKEN, new APIParams(), this);
			} else if (TextUtils.isEmpty(resp.getMessage())) {
				showToast("连接服务器超时，请重新获取");
			} else {
				showToast(resp.getMessage());
			}
		} else {
			showToast(resp.getMessage());
		}
	}

	@APICallback(bean = TakenResult.class, url = ApiConstant.TAKEN)
	public void getTaken(APIResponse response) {
		TakenResult tr = (TakenResult) response.getData();
		// Stored under the key "taken" in the "taken" preferences file.
		PreferencesManager.getInstance("taken").put("taken", tr.datas.token);
	}

	/**
	 * Drives the code button label during the countdown; a new instance is created on every tap.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The button becomes clickable again only when the full countdown ends.
			bt_getCode.setText("重新获取验证码");
			bt_getCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Kept unclickable on every tick. With 59000 ms left the label shows 59, since integer
			// division drops the remainder.
			bt_getCode.setClickable(false);
			bt_getCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}
	}
}
