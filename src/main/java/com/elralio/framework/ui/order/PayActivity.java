/*
 * Pays an order from the account balance. goPay passes in the order number and amount, which the
 * screen displays. Tapping pay opens PayPassInputActivity with request code REQUEST_PAY, and the
 * password returns as a "paypass" event. Only a successful event carrying this request code
 * triggers the balance payment request. On success the order number is posted as "pay_finish" and
 * the screen closes.
 */
package com.elralio.framework.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elralio.framework.common.ApiConstant;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.ui.mine.PayPassInputActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 订单支付(余额支付)
 */
public class PayActivity extends BaseActivity {

	/**
	 * Tags this screen's password requests, so "paypass" events that answer another screen are
	 * ignored.
	 */
	private static final int REQUEST_PAY = 999;
	private String orderNo;

	public static void goPay(Context context, String orderNo, double money) {
		Intent intent = new Intent(context, PayActivity.class);

		// Needed when starting from a non-Activity context.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("orderNo", orderNo);
		intent.putExtra("money", money);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_pay:
			PayPassInputActivity.inputPayPass(this, "请输入支付密码", REQUEST_PAY);
			break;
		}
	}

	@Subcriber(tag = "paypass")
	public void onPassInput(PayPassInputActivity.PayPassEvent event) {
		// A cancelled input (success false, null password) sends nothing.
		if (event.isSuccess() && event.getRequestCode() == REQUEST_PAY) {
			APIParams params = new APIParams();
			params.put("token", getToken());
			params.put("userId", Session.getInstance().getUserId());
			params.put("orderNo", orderNo);
			params.put("payPwd", event.getPassword());
			APIManager.getInstance().doPost(ApiConstant.BANLANCE_PAY, params, this);
			showProgressDialog("正在支付");
		}
	}

	@APICallback(bean = KsfcBaseResult.class, url = ApiConstant.BANLANCE_PAY)
	public void onPay(APIResponse resp) {
		showToast("支付成功");
		// Subscribers to "pay_finish", such as the order detail screen, reload when this arrives.
		EventBus.getDefault().post(orderNo, "pay_finish");
		finish();
	}

	@Override
	public void onTitleRightClick() {
	}

	@Override
	public void onApiCompleted() {
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_pay;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("支付");
		orderNo = getIntent().getStringExtra("orderNo");
		// Defaults to 0 when no amount was passed, and is shown as is, so 12.5 appears as ￥12.5.
		double money = getIntent().getDoubleExtra("money", 0);
		((TextView) findViewById(R.id.tv_orderNo)).setText("订单编号: " + orderNo);
		((TextView) findViewById(R.id.tv_money)).setText("￥" + money);
		setViewClick(R.id.bt_pay);
	}
}
