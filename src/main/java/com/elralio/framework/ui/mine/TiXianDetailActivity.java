/*
 * Shows the user's withdrawal records in a pull-to-refresh list, fetched 15 per page.
 * onActivityCreate loads page 1, pulling down reloads page 1 and pulling up asks for the page
 * after PageUtil's current one. Each response passes through PageUtil, whose answer decides
 * whether rows replace the list or are appended, and onApiCompleted ends the pull animation.
 * TixianAdapter renders each record with a masked card number and a status label.
 */
package com.elralio.framework.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.beans.TixianRecordsResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.util.TaskManager;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.util.List;

public class TiXianDetailActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView tixiandetai_lv;
	private TixianAdapter adapter;
	/**
	 * Holds paging state across requests; it is updated from every response in onGetData.
	 */
	PageUtil mPageUtil = new PageUtil();

	@Override
	public void onTitleRightClick() {
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_tixian_detail;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("提现明细");

		initView();
		showProgressDialog();
		loadData(1);
	}

	private void loadData( int page) {
		APIParams params = new APIParams();
		params.put("userId", Session.getInstance().getUserId());
		params.put("token",getToken());
		params.put("pageNo", page);
		params.put("pageSize", 15);
		// The page is also attached as an extra string, separate from the posted pageNo field.
		params.putExtra("pageNo", page + "");
		APIManager.getInstance().doPost("https://203.0.113.10:8090/service/notOpen/takeMoney/getTakeMoneyList",
				params, this);

	
	}

	private void initView() {
		tixiandetai_lv = (PullToRefreshListView) findViewById(R.id.tixiandetai_lv);
		// BOTH enables pull-down refresh and pull-up load-more on the same list.
		tixiandetai_lv.setMode(PullToRefreshBase.Mode.BOTH);
		tixiandetai_lv.getRefreshableView().setDividerHeight(
				WidgetUtil.dip2px(4));
		tixiandetai_lv.setOnRefreshListener(this);

		// The adapter starts without data; rows arrive with the first response.
		adapter = new TixianAdapter(null);
		tixiandetai_lv.setAdapter(adapter);
	}

	@APICallback(bean = TixianRecordsResult.class, url = "https://203.0.113.10:8090/service/notOpen/takeMoney/getTakeMoneyList")
	public void onGetData(APIResponse resp) {
		TixianRecordsResult res = (TixianRecordsResult) resp.getData();
		// onResponse and setLastCount run first, so the refresh check and hasData work on state
		// updated with this response's total.
		mPageUtil.onResponse(resp);
		mPageUtil.setLastCount(res.getDatas().getTotal());
		// A refresh replaces all rows; otherwise the page is appended, or a no-more-data toast is
		// shown when it holds no data.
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

	@Override
	public void onApiCompleted() {
		// Runs after each request, ending the pull animation for the initial load as well as for
		// pulls.
		tixiandetai_lv.onRefreshComplete();
	}

	class TixianAdapter extends KsfcBaseAdapter<TixianRecordsResult.TixianRecord> {

		public TixianAdapter(List<TixianRecordsResult.TixianRecord> data) {
			super(TiXianDetailActivity.this.getApplicationContext(),
					R.layout.item_tixian_detail, data);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper, TixianRecordsResult.TixianRecord data) {
			// Keeps the last four characters, so 6222020200112233 is shown as **** **** **** 2233;
			// the card number needs at least four characters.
			String lastFour = data.getBankNumber().substring(
					data.getBankNumber().length() - 4,
					data.getBankNumber().length());
			helper.setText(R.id.item_tx_detail_bank_cord, "银行卡号: **** **** **** "
					+ lastFour);
			helper.setText(R.id.item_tx_detail_bank_name,
					"银行名称:" + data.getBankName());
			helper.setText(R.id.item_tx_detail_tel, "电话号码:" + data.getPhone());
			helper.setText(R.id.item_tx_detail_edu, "提现金额:" + data.getTakeMoney()
					+ "元");
			// Status 1 shows under review, 2 shows accepted, and every other value shows paid.
			helper.setText(
					R.id.item_tx_detail_state,
					"提现状态:"
							+ (data.getStatus() == 1 ? "审核中" : (data.getStatus() == 2 ? "已受理"
									: "已打款")));
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When no further page exists no request is sent, so onApiCompleted will not end the pull;
		// the refresh is completed here instead.
		if (!mPageUtil.isLoadMoreEnable()) {
			showToast("没有更多数据");
			TaskManager.fore(new Runnable() {
				@Override
				public void run() {
					tixiandetai_lv.onRefreshComplete();
				}
			});
		} else {
			// The next page is one past PageUtil's current page, e.g. 2 after page 1 was loaded.
			loadData(mPageUtil.getCurrentPage() + 1);
		}
	}
}
