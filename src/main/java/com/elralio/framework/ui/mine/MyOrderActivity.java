/*
 * Shows the signed-in user's orders in a pull-to-refresh list, fetched 15 at a time. Page 1 is
 * requested on start, on pull-down, after a cancel succeeds and on the "pay_finish" and
 * "orders_refresh" bus events. A pull-up asks for the next page only when mPageUtil allows it.
 * onGetData passes each response to mPageUtil, then either replaces the adapter's rows or appends
 * them. OrderAdapter binds each order and sends row taps to the detail screen, the pay button to
 * PayActivity and the cancel button to cancelOrder.
 */
package com.elralio.framework.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.beans.OrderListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.core.util.TaskManager;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.ui.order.OrderDetailActivity;
import com.elralio.framework.ui.order.PayActivity;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.util.List;

import org.simple.eventbus.Subcriber;

public class MyOrderActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	@Override
	public void onTitleRightClick() {

	}

	private PullToRefreshListView my_order_lv;

	/**
	 * Paging state shared by onGetData and onPullUpToRefresh; it decides replace-versus-append and
	 * whether a next page may be requested.
	 */
	PageUtil mPageUtil = new PageUtil();

	private OrderAdapter adapter;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_my_order;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("我的订单");



		initView();
	}
	private void initView(){
		my_order_lv = (PullToRefreshListView) findViewById(R.id.my_order_lv);
		// BOTH enables both callbacks below: pull-down reloads page 1 and pull-up asks for the
		// next page.
		my_order_lv.setMode(PullToRefreshBase.Mode.BOTH);
		my_order_lv.getRefreshableView().setDividerHeight(WidgetUtil.dip2px(10));

		my_order_lv.setOnRefreshListener(this);
		// Starts with no list; rows arrive only through replaceAll or addAll in onGetData.
		adapter = new OrderAdapter(this, null);
		my_order_lv.setAdapter(adapter);
		loadData(1);
		showProgressDialog();
	}


	@Override
	public void onApiCompleted() {
		// Ends the list's pull state once the API layer reports a request finished, so the list
		// can be pulled again.
		my_order_lv.onRefreshComplete();
	}

	/**
	 * pageNo is sent as an int and pageSize as the string "15"; the reply is delivered to
	 * onGetData, whose annotation names the same url.
	 */
	private void loadData(int pageNo) {
		APIParams params = new APIParams();

		params.put("userId",Session.getInstance().getUserId());
		params.put("pageNo",pageNo);
		params.put("pageSize","15");
		params.put("token", getToken());

		APIManager.getInstance().doPost("https://203.0.113.10:8090/app/notOpen/order/getOrderList", params, this);
	}

	@APICallback(bean=OrderListResult.class,url="https://203.0.113.10:8090/app/notOpen/order/getOrderList")
	public void onGetData(APIResponse resp) {
		OrderListResult res = (OrderListResult) resp.getData();
		// The response goes to mPageUtil before isRefresh is asked; the server total is then
		// stored for the later isLoadMoreEnable check.
		mPageUtil.onResponse(resp);
		mPageUtil.setLastCount(res.getDatas().getTotal());
		// A refresh response, such as page 1 after a pull-down, replaces all rows; a later page is
		// appended, or only a toast is shown when it holds no data.
		if (mPageUtil.isRefresh(resp)) {
			adapter.replaceAll(res.getDatas().getRows());
		} else {
			if (mPageUtil.hasData(res.getDatas())) {
				adapter.addAll(res.getDatas().getRows());
			}else{
				showToast("没有更多数据");
			}
		}
	}

	class OrderAdapter extends KsfcBaseAdapter<OrderListResult.Order> {

		public OrderAdapter(Context context, List<OrderListResult.Order> data) {
			super(context, R.layout.item_my_order, data);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper, final OrderListResult.Order data) {
			helper.setText(R.id.item_my_order_style, data.getProductType()==1?"标准线路":"众筹");//1 标准线路，其他 众筹
			helper.setText(R.id.tv_title, data.getProductName());
			helper.setText(R.id.tv_status, data.getStatusString());
			helper.setText(R.id.tv_way, data.getRoute());// 行程线路
			helper.setText(R.id.tv_starttime, data.getStartTime());// 开团日期
			helper.setText(R.id.tv_no, data.getProductNo());// 商品编号
			helper.setText(R.id.tv_createdate, data.getCreateDate());// 下单日期
			helper.setText(R.id.tv_price, data.getMoney()+"元");// 成交价格
			helper.setText(R.id.tv_count, data.getSignUpNum()+"份");// 购买份数

			// 状态 1（待支付）时显示支付和取消按钮
			helper.setVisible(R.id.bt_gopay, false);
			helper.setVisible(R.id.bt_cancel, false);

			// Both buttons are hidden above before this switch, because list rows are reused;
			// otherwise a row last bound to a status-1 order would keep its buttons. Only status 1
			// shows them again.
			switch (data.getStatus()) {
			case 1:
				helper.setVisible(R.id.bt_gopay, true);
				helper.setVisible(R.id.bt_cancel, true);
				break;
			default:
				break;
			}
			
			// Detail and cancel identify the order by getId, while payment uses getOrderNo and the
			// amount.
			helper.getView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OrderDetailActivity.openDetail(MyOrderActivity.this, data.getId());
				}
			});
			helper.setOnClickListener(R.id.bt_gopay, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PayActivity.goPay(MyOrderActivity.this, data.getOrderNo(), data.getMoney());
				}
			});
			helper.setOnClickListener(R.id.bt_cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelOrder(data);
				}
			});
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No request is sent on this branch, so onApiCompleted will not run; the pull is ended
		// here instead.
		if (!mPageUtil.isLoadMoreEnable()) {
			showToast("没有更多数据");
			TaskManager.fore(new Runnable() {
				@Override
				public void run() {
					my_order_lv.onRefreshComplete();
				}
			});
		} else {
			// For example, with current page 2 this requests page 3.
			loadData(mPageUtil.getCurrentPage() + 1);
		}
	}

	/**
	 * The posted id is not read; both bus events simply reload page 1 so that status changes
	 * appear.
	 */
	@Subcriber(tag = "pay_finish")
	public void onPaySuccess(String id){
		loadData(1);
	}
	@Subcriber(tag = "orders_refresh")
	public void onOrdersRefresh(String id){
		loadData(1);
	}

	protected void cancelOrder(OrderListResult.Order data) {
		APIParams params = new APIParams();
		params.put("token", getToken());
		params.put("orderId", data.getId());

		// The reply goes to onCancel; the dialog shows "正在取消" while the request is pending.
		APIManager.getInstance().doPost("https://203.0.113.10:8090/app/notOpen/order/cancelOrder", params, this);
		showProgressDialog("正在取消");
	}

	@APICallback(bean=KsfcBaseResult.class,url="https://203.0.113.10:8090/app/notOpen/order/cancelOrder")
	public void onCancel(APIResponse resp) {
		// Reloads page 1 so the cancelled order shows its new status.
		loadData(1);
		showToast("取消成功");
	}
}
