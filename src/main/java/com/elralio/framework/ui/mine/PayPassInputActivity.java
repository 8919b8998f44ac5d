/*
 * Collects a payment password and reports it as a PayPassEvent posted on the EventBus under the
 * "paypass" tag, rather than returning a result to the caller. A caller starts it with
 * inputPayPass and a request code, which comes back in the event so listeners can tell whose
 * request it answers. Confirming posts a success event carrying the typed text. Any other path
 * through finish posts a failure event with a null password.
 */
package com.elralio.framework.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import org.simple.eventbus.EventBus;

/**
 * 输入支付密码, 结果以 paypass 事件发出
 */
public class PayPassInputActivity extends BaseActivity {

	private EditText et_pass;
	private int requestCode;
	/**
	 * Set once an event has been posted, so each screen instance posts exactly one event.
	 */
	private boolean posted;

	public static void inputPayPass(Context context, String title, int requestCode) {
		Intent intent = new Intent(context, PayPassInputActivity.class);

		// Starting an activity from a non-Activity context requires the new task flag.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("title", title);
		intent.putExtra("requestCode", requestCode);
		context.startActivity(intent);
	}

	/**
	 * Payload of the "paypass" event; password is null when success is false.
	 */
	public static class PayPassEvent {
		private boolean success;
		private int requestCode;
		private String password;

		public PayPassEvent(boolean success, int requestCode, String password) {
			this.success = success;
			this.requestCode = requestCode;
			this.password = password;
		}

		public boolean isSuccess() {
			return success;
		}

		public int getRequestCode() {
			return requestCode;
		}

		public String getPassword() {
			return password;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			String pass = et_pass.getText().toString();
			if (TextUtils.isEmpty(pass)) {
				showToast("请输入支付密码");
				return;
			}
			// Set before finish so that the finish override does not post a second, cancelling
			// event.
			posted = true;
			EventBus.getDefault().post(new PayPassEvent(true, requestCode, pass), "paypass");
			finish();
			break;
		}
	}

	//返回即取消
	@Override
	public void finish() {
		// Any finish without a prior confirmation, such as going back, is reported as a cancel.
		if (!posted) {
			posted = true;
			EventBus.getDefault().post(new PayPassEvent(false, requestCode, null), "paypass");
		}
		super.finish();
	}

	@Override
	public void onTitleRightClick() {
	}

	@Override
	public void onApiCompleted() {
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_pay_pass_input;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow(getIntent().getStringExtra("title"));
		// Defaults to 0 when the starter passed no code.
		requestCode = getIntent().getIntExtra("requestCode", 0);
		et_pass = (EditText) findViewById(R.id.et_pass);
		setViewClick(R.id.bt_ok);
	}
}
