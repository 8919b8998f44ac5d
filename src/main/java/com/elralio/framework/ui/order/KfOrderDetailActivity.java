/*
 * Shows one customer-service order, passed in whole as a serializable extra, so the page makes no
 * network request. Each field goes into a labeled text view, and the goods image is loaded by
 * ImageLoader from the server base joined to the order's image path. If the extra is missing, the
 * page shows a toast and closes.
 */
package com.elralio.framework.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elralio.framework.beans.KfOrderListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class KfOrderDetailActivity extends BaseActivity {


	/**
	 * No new-task flag is added, so the context must be an Activity; the list page's row click
	 * passes one.
	 */
	public static void open(Context context, KfOrderListResult.KfOrder order) {
		Intent intent = new Intent(context, KfOrderDetailActivity.class);
		intent.putExtra("order", order);
		context.startActivity(intent);
	}

	KfOrderListResult.KfOrder order;

	@Override
	public void onTitleRightClick() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_kforder_detail;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		order = (KfOrderListResult.KfOrder) getIntent().getSerializableExtra("order");
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("客服订单详情");

		TextView tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
		TextView tv_orderTitle = (TextView) findViewById(R.id.tv_orderTitle);
		TextView tv_orderWay = (TextView) findViewById(R.id.tv_orderWay);
		TextView tv_orderStartTime = (TextView) findViewById(R.id.tv_orderStartTime);
		TextView tv_orderReceiveName = (TextView) findViewById(R.id.tv_orderReceiveName);
		TextView tv_orderAddress = (TextView) findViewById(R.id.tv_orderAddress);
		TextView tv_orderDesc = (TextView) findViewById(R.id.tv_orderDesc);
		TextView tv_orderMoney = (TextView) findViewById(R.id.tv_orderMoney);

		TextView tv_goodDesc = (TextView) findViewById(R.id.tv_goodDesc);
		ImageView iv_good = (ImageView) findViewById(R.id.iv_good);

		// The views are looked up before this check, but they are only filled in the else branch,
		// because finish() does not stop this method from running on.
		if (order == null) {
			showToast("订单不存在");
			finish();
		} else {
			tv_orderNo.setText("订单编号: " + order.getOrderNo());
			tv_orderTitle.setText("订单标题: " + order.getOrderTitle());
			tv_orderWay.setText("线路: " + order.getTourismLine());
			tv_orderStartTime.setText("开始时间: " + order.getStartDate());
			tv_orderReceiveName.setText("收货人: " + order.getReceivePeople());
			tv_orderAddress.setText("地址: " + order.getReceiveAddress());
			tv_orderDesc.setText("订单描述: " + order.getOrderDesc());
			tv_orderMoney.setText("金额: ￥" + order.getMoney());

			tv_goodDesc.setText(order.getGoodsDesc());
			// The goods image path is appended straight to the server base, so it is expected to
			// start with a slash.
			ImageLoader.getInstance().displayImage("https://203.0.113.10:8090" + order.getGoodsImg(), iv_good);
		}
	}

	@Override
	public void onApiCompleted() {

	}
}
