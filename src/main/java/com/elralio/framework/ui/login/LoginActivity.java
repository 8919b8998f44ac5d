/*
 * Shows the login screen, checks the phone number and password, and posts them to the login
 * endpoint. The static launchers open this screen, optionally passing a tag or the screen to open
 * after login. onResume refills the fields from the "personInfo" preferences. A successful result
 * saves the user in the session, stores or clears the remembered credentials according to the
 * checkbox, starts a chat login with the lowercase MD5 of the password, and opens the next screen.
 * A 9001 failure fetches a token; getTaken stores it and calls login() again, which re-reads the
 * fields and posts once more.
 */
package com.elralio.framework.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.elralio.framework.MainActivity;
import com.elralio.framework.beans.TakenResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.beans.UserInfoResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.core.util.MD5;
import com.elralio.framework.utils.ParamUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import org.simple.eventbus.EventBus;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity {

	private EditText login_tel_edit, login_pwd_edit;
	private TextView login_resetPwd;
	private CheckBox login_rememberPwd;

	private Intent sourceIntent;

	/**
	 * Read from the "tag" extra; when it is 1, leaving through the title bar posts the
	 * "main_tabbar_refresh" event.
	 */
	private int tag = 0;

	/**
	 * 登陆以后结束当前Activity
	 */
	public static void login(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the
		// flag is added only in that case.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 登陆以后结束当前Activity
	 */
	public static void login(Context context, int tag) {
		Intent intent = new Intent(context, LoginActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("tag", tag);
		context.startActivity(intent);
	}

	/**
	 * 打开登陆界面，并传入来源Intent
	 */
	public static void reLogin(Context context, Intent sourceIntent) {
		Intent intent = new Intent(context, LoginActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("sourceIntent", sourceIntent);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_login;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		// Set only when launched through reLogin; null otherwise, which makes the success path
		// fall back to MainActivity.
		sourceIntent = getIntent().getParcelableExtra("sourceIntent");
		tag = getIntent().getIntExtra("tag", 0);
		getTitleBar().setCenterShow("登录");
		initView();
	}

	private void initView() {
		login_tel_edit = (EditText) findViewById(R.id.login_tel_edit);
		login_pwd_edit = (EditText) findViewById(R.id.login_pwd_edit);
		login_resetPwd = (TextView) findViewById(R.id.login_resetPwd);
		login_rememberPwd = (CheckBox) findViewById(R.id.login_rememberPwd);
		login_resetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		setViewClick(R.id.login_resetPwd);
		setViewClick(R.id.login_lg_bt);
		setViewClick(R.id.login_reg_bt);
		login_rememberPwd.setOnCheckedChangeListener(listener);
		ToggleButton tb = (ToggleButton) findViewById(R.id.tb_password_type);
		tb.setOnCheckedChangeListener(passTypeListener);

		findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login_tel_edit.setText("");
				login_pwd_edit.setText("");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These values are read on every resume, so the remembered credentials appear each time
		// the screen returns to the foreground.
		tel = PreferencesManager.getInstance("personInfo").get("userName");
		pwd = PreferencesManager.getInstance("personInfo").get("userPwd");
		login_tel_edit.setText(TextUtils.isEmpty(tel) ? "" : tel);
		login_pwd_edit.setText(TextUtils.isEmpty(pwd) ? "" : pwd);
		// The checkbox listener is attached in initView, so this call also updates isChecked when
		// the state changes. A saved password therefore makes isChecked true even if the user
		// never touches the box.
		login_rememberPwd.setChecked(!TextUtils.isEmpty(pwd));
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.login_resetPwd:// 忘记密码
			RegActivity.forgetPass(this);
			break;
		case R.id.login_lg_bt: // 登录
			login();
			break;
		case R.id.login_reg_bt: // 注册
			RegActivity.reg(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTitleRightClick() {

	}

	@Override
	public void onTitleLeftClick() {
		super.onTitleLeftClick();
		if (tag == 1) {
			// The event payload is an empty string; only the "main_tabbar_refresh" tag carries
			// meaning.
			EventBus.getDefault().post("", "main_tabbar_refresh");
		}
		finish();
	}

	private boolean isChecked = false;
	private String tel = "", pwd = "";

	CompoundButton.OnCheckedChangeListener passTypeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Starts with the password field so tmpEt is never null, even for an id the switch
			// does not list.
			EditText tmpEt = login_pwd_edit;
			switch (buttonView.getId()) {
			case R.id.tb_password_type:
				tmpEt = login_pwd_edit;
				break;

			default:
				break;
			}

			if (isChecked) {
				// When checked, the password is shown as plain text; when unchecked, it is masked
				// again.
				tmpEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				tmpEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			// Moves the cursor to the end of the text after the input type changes.
			tmpEt.setSelection(tmpEt.getText().toString().length());
		}
	};

	/**
	 * 登陆
	 */
	private void login() {

		// tel and pwd are kept in fields because the login callback later stores them and hashes
		// pwd for the chat login.
		tel = login_tel_edit.getText().toString().trim();
		pwd = login_pwd_edit.getText().toString().trim();

		// The checks run in order and the first failure shows its toast; for example, a valid
		// number with password "12345" stops at the length check. Passwords of 6 to 16 characters
		// after trimming are sent.
		if (TextUtils.isEmpty(tel)) {
			showToast("请输入手机号");
		} else if (!ParamUtil.isMobileNum(tel)) {
			showToast("您输入的手机号格式不正确");
		} else if (TextUtils.isEmpty(pwd)) {
			showToast("请输入密码");
		} else if (pwd.length() < 6) {
			showToast("密码不能低于6位");
		} else if (pwd.length() > 16) {
			showToast("密码不能大于16位");
		} else {
			APIParams params = new APIParams();
			params.put("loginName", tel);
			params.put("password", pwd);
			params.put("pushType", 2);
			params.put("pushId", JPushInterface.getRegistrationID(this));
			// Uses the token that getTaken saved under "taken" in the "taken" preferences.
			params.put("token", PreferencesManager.getInstance("taken").get("taken"));
			showProgressDialog();
			// The reply arrives at the method whose @APICallback url matches this one, which is
			// login(APIResponse, boolean).
			APIManager.getInstance().doPost("https://203.0.113.10:8090/app/open/user/login", params, this);
		}
	}

	@Override
	public void onApiCompleted() {

	}

	/**
	 * 登录
	 */
	@APICallback(bean = UserInfoResult.class, url = "https://203.0.113.10:8090/app/open/user/login")
	public void login(APIResponse r, boolean isuccess) {
		if (isuccess) {

			UserInfoResult data = (UserInfoResult) r.getData();
			final UserInfo userInfo = data.getData();
			Session.getInstance().saveUser(userInfo);// 缓存登录用户信息

			// isChecked mirrors the remember checkbox. When it is unchecked, all three keys are
			// overwritten with empty strings, so onResume later shows empty fields.
			if (isChecked) {
				PreferencesManager.getInstance("personInfo").put("userName", tel);
				PreferencesManager.getInstance("personInfo").put("userPwd", pwd);
				PreferencesManager.getInstance("personInfo").put("HX_PWD", MD5.encrypt(pwd).toLowerCase());
			} else {
				PreferencesManager.getInstance("personInfo").put("userName", "");
				PreferencesManager.getInstance("personInfo").put("userPwd", "");
				PreferencesManager.getInstance("personInfo").put("HX_PWD", "");
			}
			// The chat login runs asynchronously and its outcome is only logged. The next screen
			// opens without waiting for it.
			EMChatManager.getInstance().login(userInfo.userId, MD5.encrypt(pwd).toLowerCase(), new EMCallBack() {

				@Override
				public void onSuccess() {
					Log.e("onSuccess", "onSuccess");
				}

				@Override
				public void onProgress(int arg0, String arg1) {

				}

				@Override
				public void onError(int arg0, String arg1) {
					Log.e("onError", arg1);
				}
			});
			startActivity(sourceIntent != null ? sourceIntent : new Intent(this, MainActivity.class));
			finish();
		} else {
			// On code 9001, a token request is sent; getTaken then calls login() again. If the
			// server keeps returning 9001, this cycle repeats.
			if (r.getCode() == 9001) {//获取token后重新登录
				APIParams params = new APIParams();
				APIManager.getInstance().doGet("https://203.0.113.10:8090/app/open/getToken", params, this);
			} else {
				// An empty server message is treated as a timeout.
				if (TextUtils.isEmpty(r.getMessage())) {
					showToast("连接服务器超时，请重新登陆");
				} else {
					showToast(r.getMessage());
				}
			}
		}
	}

	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Keeps the checkbox state in a field so the login callback can read it.
			LoginActivity.this.isChecked = isChecked;
		}
	};

	/**
	 * token
	 */
	@APICallback(bean = TakenResult.class, url = "https://203.0.113.10:8090/app/open/getToken")
	public void getTaken(APIResponse response) {
		TakenResult tr = (TakenResult) response.getData();
		// Stores the token and retries the login, so the request that failed with 9001 is sent
		// again with the new token.
		String taken = tr.datas.token;// 接口访问的token
		PreferencesManager.getInstance("taken").put("taken", taken);
		login();
	}
}
