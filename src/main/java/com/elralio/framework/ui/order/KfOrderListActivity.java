/*
 * Shows the logged-in user's customer-service orders, fetched in one POST and put into a
 * pull-to-refresh list whose refresh gestures are turned off. When there is no session user, it
 * opens the login page instead of requesting. The adapter turns status codes into labels and shows
 * a pay button only on unpaid orders. Tapping a row opens KfOrderDetailActivity, and tapping the
 * pay button opens PayActivity with the order number and amount.
 */
package com.elralio.framework.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.beans.KfOrderListResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.util.List;

/**
 * 客服订单列表
 */
public class KfOrderListActivity extends BaseActivity  implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView my_order_lv;
	private KfOrderAdapter adapter;
	private List<KfOrderListResult.KfOrder> list;
	PageUtil mPageUtil = new PageUtil();

	@Override
	public void onTitleRightClick() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_kf_order;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("客服订单");
		initView();
		loadData();
	}

	/**
	 * Needs a session user; when there is none, no request is made and the login page is opened
	 * instead.
	 */
	private void loadData() {
		UserInfo me = Session.getInstance().getUserInfo();
		if (me == null) {
			startActivity(LoginActivity.class);
		} else {
			APIParams params = new APIParams();
			params.put("userId", me.userId);
			// The token comes from preferences under the key "taken", not from a getter on the
			// base class.
			params.put("token", PreferencesManager.getInstance("taken").get("taken"));
			// The response goes to onOrderListGet through the matching @APICallback URL on this
			// activity.
			APIManager.getInstance().doPost("https://203.0.113.10:8090/api/notOpen/kfOrder/findOrderList", params, this);
			showProgressDialog();
		}
	}

	@APICallback(bean = KfOrderListResult.class, url = "https://203.0.113.10:8090/api/notOpen/kfOrder/findOrderList")
	public void onOrderListGet(APIResponse resp) {
		KfOrderListResult res = (KfOrderListResult) resp.getData();
		// Replaces every row with the response's rows; there is no paging, so each load shows the
		// full result.
		adapter.replaceAll(res.getDatas().getRows());
	}

	private void initView() {
		my_order_lv = (PullToRefreshListView) findViewById(R.id.my_order_lv);
		// 禁用刷新
		my_order_lv.setMode(PullToRefreshBase.Mode.DISABLED);
		// Leaves a 10dp gap between order cards, converted to pixels for the screen density.
		my_order_lv.getRefreshableView().setDividerHeight(WidgetUtil.dip2px(10));
		my_order_lv.setOnRefreshListener(this);
		adapter = new KfOrderAdapter(list);
		my_order_lv.setAdapter(adapter);
	}

	@Override
	public void onApiCompleted() {
		// Called after each request ends; it resets the refresh widget even though refresh is
		// turned off.
		my_order_lv.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	class KfOrderAdapter extends KsfcBaseAdapter<KfOrderListResult.KfOrder> {
		public KfOrderAdapter(List<KfOrderListResult.KfOrder> data) {
			// The adapter holds the application context, not the activity, to inflate rows.
			super(KfOrderListActivity.this.getApplicationContext(), R.layout.item_kf_order, data);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper, final KfOrderListResult.KfOrder data) {
			helper.setText(R.id.item_my_order_name, data.getOrderTitle());
			helper.setText(R.id.item_my_order_date, data.getCreateDate());
			helper.setText(R.id.item_my_order_pri, data.getMoney()+"元");
			helper.setText(R.id.tv_ordernum, data.getOrderNo());
			helper.setText(R.id.tv_start_date,  data.getStartDate());
			helper.setText(R.id.item_my_order_way, data.getTourismLine());
			String status = "";
			// Codes other than 1, 2 and 3 leave the status label empty.
			switch (data.getStatus()) {
				case 1:
					status = "未支付";
					break;
				case 2:
					status = "已支付";
					break;
				case 3:
					status = "已完成";
					break;
			}
			// Visibility is set in both branches because row views are recycled; otherwise a paid
			// order could keep a pay button from an earlier unpaid row.
			if (data.getStatus() == 1) {
				helper.setVisible(R.id.kf_bt_gopay, true);
			} else {
				helper.setVisible(R.id.kf_bt_gopay, false);
			}
			helper.setOnClickListener(R.id.kf_bt_gopay, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The money string is parsed as a double, e.g. "199.00" becomes 199.0; text
					// that is not a number throws NumberFormatException on the click.
					PayActivity.goPay(KfOrderListActivity.this, data.getOrderNo(), Double.parseDouble(data.getMoney()));
				}
			});
			helper.setText(R.id.item_my_order_pay_state, status);
			helper.setOnClickListener(R.id.root, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					KfOrderDetailActivity.open(KfOrderListActivity.this, data);
				}
			});
		}

		@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8090/api/notOpen/order/cancelOrder")
		public void onCancel(APIResponse resp) {
			disMissDialog();
			loadData();
			showToast("取消成功");
		}
	}
}
