/*
 * Runs both account registration and password reset from one screen, picked by the boolean
 * "isforget" intent extra that the two static launchers set or leave out. onClick reads and trims
 * the phone, code and password fields, validates them, and posts either an SMS code request or a
 * register or reset request. Results come back to methods annotated with APICallback, each matched
 * to its request by URL. A failure with response code 9001 triggers a token request, and getTaken
 * stores the new token under "taken", where later requests read it. A 60-second MyCount countdown
 * locks the get-code button between sends.
 */
package com.elralio.framework.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.elralio.framework.beans.TakenResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.beans.UserInfoResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.utils.ParamUtil;
import com.elralio.framework.utils.UIUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

/**
 *@className RegActivity
 *@Description 注册页面
 *@package com.elralio.framework.ui.login
 */

public class RegActivity extends BaseActivity {
	private EditText reg_tel_edit, reg_code_edit, reg_pwd_edit, reg_rePwd_edit;
	private Button reg_getCode_bt;
	/**
	 * Set once in onActivityCreate and read later to pick the title, button text, SMS bizcode,
	 * endpoint and password parameter name.
	 */
	private boolean isForget = false;
	/**
	 * tel, code and pwd are reread from the edit fields at the start of every onClick, so they
	 * hold the values as of the latest click.
	 */
	private String tel = "", code = "", pwd = "", rePwd = "";
	/**
	 * Holds the most recent countdown so onDestroy can cancel it before its callbacks touch the
	 * button of a finished activity.
	 */
	private MyCount mc;

	/**
	 * Adds no extra, so getBooleanExtra falls back to false and the screen opens in registration
	 * mode.
	 */
	public static void reg(Context context) {
		Intent intent = new Intent(context, RegActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Sets the "isforget" extra that onActivityCreate reads to switch the screen into
	 * password-reset mode.
	 */
	public static void forgetPass(Context context) {
		Intent intent = new Intent(context, RegActivity.class);
		intent.putExtra("isforget", true);
		context.startActivity(intent);
	}
	@Override
	public void onTitleRightClick() {

	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_regist;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		isForget = getIntent().getBooleanExtra("isforget", false);
		if (isForget) {
			getTitleBar().setCenterShow("找回密码");
			UIUtil.setTextView(RegActivity.this, R.id.reg_bt, "找回");
		} else {
			getTitleBar().setCenterShow("注册");
			UIUtil.setTextView(RegActivity.this, R.id.reg_bt, "注册");
		}
		initView();
	}

	private void initView() {
		reg_tel_edit = (EditText) findViewById(R.id.reg_tel_edit);
		reg_code_edit = (EditText) findViewById(R.id.reg_code_edit);
		reg_pwd_edit = (EditText) findViewById(R.id.reg_pwd_edit);
		reg_rePwd_edit = (EditText) findViewById(R.id.reg_rePwd_edit);
		reg_getCode_bt = (Button) findViewById(R.id.reg_getCode_bt);

		// Both buttons are handled in onClick, which switches on the view id.
		setViewClick(R.id.reg_getCode_bt);//获取验证码
		setViewClick(R.id.reg_bt);//注册

		ToggleButton tb_password_type = (ToggleButton)findViewById(R.id.tb_password_type);
		tb_password_type.setOnCheckedChangeListener(passTypeListener);

		// Empties the phone, code and password fields in one tap.
		findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reg_pwd_edit.setText("");
				reg_tel_edit.setText("");
				reg_code_edit.setText("");

			}
		});
	}

	/**
	 * The switch maps only tb_password_type, and the default keeps reg_pwd_edit, so any button
	 * wired to this listener toggles the password field.
	 */
	CompoundButton.OnCheckedChangeListener passTypeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			EditText tmpEt = reg_pwd_edit;
			switch (buttonView.getId()) {
				case R.id.tb_password_type:
					tmpEt = reg_pwd_edit;
					break;
				default:
					break;
			}

			// Checked shows the password as plain text, and unchecked masks it again; the text
			// class is combined with the variation in both cases.
			if (isChecked) {
				tmpEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				tmpEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			// Changing the input type can move the caret, so it is put back after the last
			// character.
			tmpEt.setSelection(tmpEt.getText().toString().length());
		}
	};

	@Override
	public void onApiCompleted() {
	}

	@Override
	public void onClick(View v) {
		// Values are trimmed, so a field holding only spaces counts as empty.
		tel = reg_tel_edit.getText().toString().trim();
		code = reg_code_edit.getText().toString().trim();
		pwd = reg_pwd_edit.getText().toString().trim();
		switch (v.getId()) {
			case R.id.reg_getCode_bt://获取验证码
				if (TextUtils.isEmpty(tel)) {
					showToast("请输入手机号");
				} else if (!ParamUtil.isMobileNum(tel)) {
					showToast("请输入正确的手机号");
				} else {
					// 60,000 ms in 1,000 ms ticks, started before the request is sent, so the
					// button locks even if the send fails.
					mc = new MyCount(1000 * 60, 1000);
					mc.start();
					APIParams params = new APIParams();
					params.put("loginName", tel);
					// Reads the token from the same "taken" preferences that getTaken writes.
					params.put("token", PreferencesManager.getInstance("taken").get("taken"));
					// bizcode tells the server which flow the code is for, so the code must be
					// requested in the same mode as the later submit.
					params.put("bizcode", isForget ? "resetLoginPwd" : "register");
					APIManager.getInstance().doPost("https://203.0.113.10:8090/app/open/sms/sendCode", params,
							this);
				}
				break;
			case R.id.reg_bt://注册/找回
				if (TextUtils.isEmpty(tel)) {
					showToast("请输入手机号");
				} else if (!ParamUtil.isMobileNum(tel)) {
					showToast("请输入正确的手机号");
				} else if (TextUtils.isEmpty(code)) {
					showToast("请输入验证码");
				} else if (TextUtils.isEmpty(pwd)) {
					showToast("请输入密码");
				} else if (pwd.length()<6) {
					showToast("密码不能低于6位");
				} else if (pwd.length()>16) {
					showToast("密码不能大于16位");
				} else {
					APIParams p = new APIParams();
					p.put("loginName", tel);
					p.put("smscode", code);
					p.put("token", PreferencesManager.getInstance("taken").get("taken"));
					// Both flows send the phone, SMS code and token; only the password key and the
					// endpoint differ.
					if (!isForget) {
						p.put("password", pwd);
						APIManager.getInstance().doPost("https://203.0.113.10:8090/app/open/user/register", p,
								this);
					} else {
						p.put("newPwd", pwd);
						APIManager.getInstance().doPost("https://203.0.113.10:8090/app/open/user/resetLoginPwd", p,
								this);
					}
				}
				break;
		}
	}

	/**
	 * On success, stores the returned UserInfo in Session and closes the screen. On a 9001
	 * failure, it only fetches a new token and does not resend the registration, so the user has
	 * to submit again.
	 */
	@APICallback(bean = UserInfoResult.class, url = "https://203.0.113.10:8090/app/open/user/register")
	public void onReg(APIResponse response, boolean isSuccess) {
		if (isSuccess) {
			showToast("注册成功");
			UserInfoResult user = (UserInfoResult) response.getData();
			UserInfo userInfo = user.getData();
			Session.getInstance().saveUser(userInfo);
			finish();
		} else {
			if(response.getCode()==9001){
				showToast("注册失败");
				APIParams params = new APIParams();
				showProgressDialog();
				APIManager.getInstance().doGet("https://203.0.113.10:8090/app/open/getToken", params, this);
			}else{
				// An empty server message falls back to a timeout text asking the user to register
				// again.
				if(TextUtils.isEmpty(response.getMessage())){
					showToast("连接服务器超时，请重新注册");
				}else{
					showToast(response.getMessage());
				}
			}

		}
	}

	/**
	 * Mirrors onReg for the reset endpoint, and a successful reset also saves the returned user to
	 * Session.
	 */
	@APICallback(bean = UserInfoResult.class, url = "https://203.0.113.10:8090/app/open/user/resetLoginPwd")
	public void onFindPwd(APIResponse response, boolean isSuccess) {
		if (isSuccess) {
			showToast("找回密码成功");
			UserInfoResult user = (UserInfoResult) response.getData();
			UserInfo userInfo = user.getData();
			Session.getInstance().saveUser(userInfo);
			finish();
		} else {
			if(response.getCode()==9001){
				showToast("找回密码失败");
				APIParams params = new APIParams();
				showProgressDialog();
				APIManager.getInstance().doGet("https://203.0.113.10:8090/app/open/getToken", params, this);
			}else{
				if(TextUtils.isEmpty(response.getMessage())){
					showToast("连接服务器超时，请重新获取");
				}else{
					showToast(response.getMessage());
				}
			}
		}
	}

	/**
	 * On success, shows the server's own message. Failures follow the same three branches as
	 * onReg: token refresh for 9001, then the server message, then the timeout text.
	 */
	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8090/app/open/sms/sendCode")
	public void onSms(APIResponse resp, boolean isSuccess) {
		if (!isSuccess) {
			if(resp.getCode()==9001){
				showToast("验证码获取失败，请重新获取");
				APIParams params = new APIParams();
				showProgressDialog();
				APIManager.getInstance().doGet("https://203.0.113.10:8090/app/open/getToken", params, this);
			}else{
				if(TextUtils.isEmpty(resp.getMessage())){
					showToast("连接服务器超时，请重新获取");
				}else{
					showToast(resp.getMessage());
				}
			}
		} else {
			showToast(resp.getMessage());
		}
	}
	
	/**
	 * Takes no success flag and stores the token from the response data under "taken", overwriting
	 * the previous one.
	 */
	@APICallback(bean = TakenResult.class, url = "https://203.0.113.10:8090/app/open/getToken")
	public void getTaken(APIResponse response){
		TakenResult tr = (TakenResult) response.getData();
		String taken = tr.datas.token;
		PreferencesManager.getInstance("taken").put("taken", taken);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mc != null) {
			mc.cancel();
		}
	}

	/**
	 * onTick disables the button and shows the whole seconds left, so 59,400 ms shows 59. onFinish
	 * enables it again with retry text.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			reg_getCode_bt.setText("重新获取验证码");
			reg_getCode_bt.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			reg_getCode_bt.setClickable(false);
			reg_getCode_bt.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}

	}
}
