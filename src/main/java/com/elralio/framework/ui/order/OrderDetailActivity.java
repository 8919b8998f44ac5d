/*
 * Shows one order fetched by id and offers payment or cancellation while the order awaits payment.
 * loadData requests the detail, and onGetData fills the text fields and stores the order in
 * mOrder, which the pay button reads. A successful cancel posts the order id as an
 * "orders_refresh" event and reloads the detail. A "pay_finish" event, which PayActivity posts
 * after a successful payment, also triggers a reload, so the status and the button row update.
 */
package com.elralio.framework.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elralio.framework.beans.OrderDetailResult;
import com.elralio.framework.beans.OrderListResult;
import com.elralio.framework.common.ApiConstant;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {

	private String orderId;
	/**
	 * Null until the first detail response arrives; the pay button reads the order number and
	 * money from it.
	 */
	private OrderListResult.Order mOrder;

	public static void openDetail(Context context, String orderId) {
		Intent intent = new Intent(context, OrderDetailActivity.class);

		// Starting an activity from a non-Activity context requires the new task flag.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("orderId", orderId);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_gopay:
			// Hands the order number and amount to the payment screen; the outcome comes back as
			// the "pay_finish" event handled below.
			PayActivity.goPay(this, mOrder.getOrderNo(), mOrder.getMoney());
			break;
		case R.id.bt_cancel:
			APIParams params = new APIParams();
			params.put("token", getToken());
			params.put("orderId", orderId);
			APIManager.getInstance().doPost(ApiConstant.ORDER_CANCEL, params, this);
			showProgressDialog("正在取消");
			break;
		}
	}

	@APICallback(bean = KsfcBaseResult.class, url = ApiConstant.ORDER_CANCEL)
	public void onCancel(APIResponse resp) {
		showToast("取消成功");
		// Lets any subscriber to "orders_refresh" update itself; this screen then reloads to show
		// the new status.
		EventBus.getDefault().post(orderId, "orders_refresh");
		loadData();
	}

	@Subcriber(tag = "pay_finish")
	public void onPaySuccess(String orderNo) {
		loadData();
	}

	private void loadData() {
		APIParams params = new APIParams();
		params.put("token", getToken());
		params.put("userId", Session.getInstance().getUserId());
		params.put("orderId", orderId);
		APIManager.getInstance().doPost(ApiConstant.ORDER_DETAIL, params, this);
		showProgressDialog();
	}

	@APICallback(bean = OrderDetailResult.class, url = ApiConstant.ORDER_DETAIL)
	public void onGetData(APIResponse resp) {
		OrderDetailResult res = (OrderDetailResult) resp.getData();
		mOrder = res.getDatas();
		setText(R.id.tv_orderNo, "订单编号: " + mOrder.getOrderNo());
		setText(R.id.tv_status, mOrder.getStatusString());
		// Type 1 is labelled as a standard route; every other type gets the crowdfunding label.
		setText(R.id.tv_style, mOrder.getProductType() == 1 ? "标准线路" : "众筹");
		setText(R.id.tv_title, mOrder.getProductName());
		setText(R.id.tv_way, "行程线路: " + mOrder.getRoute());
		setText(R.id.tv_starttime, "开团日期: " + mOrder.getStartTime());
		setText(R.id.tv_no, "商品编号: " + mOrder.getProductNo());
		setText(R.id.tv_createdate, "下单日期: " + mOrder.getCreateDate());
		setText(R.id.tv_count, "购买份数: " + mOrder.getSignUpNum() + "份");
		setText(R.id.tv_price, "成交价格: " + mOrder.getMoney() + "元");
		// 状态 1（待支付）时显示支付和取消按钮
		int visible = mOrder.getStatus() == 1 ? View.VISIBLE : View.GONE;
		findViewById(R.id.ll_buttons).setVisibility(visible);
	}

	/**
	 * Assumes each id belongs to a TextView in this layout.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onTitleRightClick() {
	}

	@Override
	public void onApiCompleted() {
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_order_detail;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("订单详情");
		orderId = getIntent().getStringExtra("orderId");
		setViewClick(R.id.bt_gopay);
		setViewClick(R.id.bt_cancel);
		loadData();
	}
}
