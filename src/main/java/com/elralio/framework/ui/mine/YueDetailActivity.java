/*
 * Shows the signed-in user's balance records as a paged pull-to-refresh list. onActivityCreate
 * builds the list and loads page 1. Pulling down reloads page 1, and pulling up asks for the page
 * after the current one. onGetData, bound to the list URL by annotation, passes each reply to a
 * shared PageUtil, which decides whether the rows replace the list or are appended. onApiCompleted
 * ends the refresh animation after each request.
 */
package com.elralio.framework.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.beans.YuERecordsResult;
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

public class YueDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView tixiandetai_lv;
	private List<String> list;
	private YueAdapter adapter;
	/**
	 * Holds paging state across requests; onGetData updates it from every reply before asking
	 * whether the reply is a refresh or carries more rows.
	 */
	PageUtil mPageUtil = new PageUtil();

	@Override
	public void onTitleRightClick() {
		startActivity(AddNewAddrActivity.class);
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_tixian_detail;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("余额明细");

		initView();
		loadData(1);
		showProgressDialog();
	}

	private void initView() {
		tixiandetai_lv = (PullToRefreshListView) findViewById(R.id.tixiandetai_lv);
		tixiandetai_lv.setMode(PullToRefreshBase.Mode.BOTH);
		tixiandetai_lv.getRefreshableView().setDividerHeight(WidgetUtil.dip2px(4));
		tixiandetai_lv.setOnRefreshListener(this);
		// Created with null data; rows arrive later through replaceAll or addAll in onGetData.
		adapter = new YueAdapter(null);
		tixiandetai_lv.setAdapter(adapter);
	}

	@Override
	public void onApiCompleted() {
		tixiandetai_lv.onRefreshComplete();
	}

	private void loadData(int page) {
		APIParams params = new APIParams();
		params.put("userId", Session.getInstance().getUserId());
		params.put("token", getToken());
		params.put("pageNo", page);
		params.put("pageSize", 15);
		params.putExtra("pageNo", page + "");
		APIManager.getInstance().doPost("https://203.0.113.10:8090/zhilang/notOpen/accountRecord/getAccountRecordList", params, this);
	}

	@APICallback(bean = YuERecordsResult.class, url = "https://203.0.113.10:8090/zhilang/notOpen/accountRecord/getAccountRecordList")
	public void onGetData(APIResponse resp) {
		YuERecordsResult res = (YuERecordsResult) resp.getData();
		mPageUtil.onResponse(resp);
		mPageUtil.setLastCount(res.getDatas().getTotal());
		if (mPageUtil.isRefresh(resp)) {
			adapter.replaceAll(res.getDatas().getRows());
		} else {
			// When a later page comes back with no rows, the list keeps what it already shows and
			// the user is told there is no more data.
			if (mPageUtil.hasData(res.getDatas())) {
				adapter.addAll(res.getDatas().getRows());
			} else {
				showToast("没有更多数据");
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!mPageUtil.isLoadMoreEnable()) {
			showToast("没有更多数据");
			// No request is sent in this branch, so onApiCompleted will not close the refresh
			// view; it is closed here instead, posted as a task through TaskManager.fore rather
			// than called inline.
			TaskManager.fore(new Runnable() {
				@Override
				public void run() {
					tixiandetai_lv.onRefreshComplete();
				}
			});
		} else {
			// The next page is one past the page PageUtil last recorded, so after pages 1 and 2 a
			// pull-up asks for page 3.
			loadData(mPageUtil.getCurrentPage() + 1);
		}
	}

	class YueAdapter extends KsfcBaseAdapter<YuERecordsResult.YuERecord> {
		public YueAdapter(List<YuERecordsResult.YuERecord> data) {
			super(YueDetailActivity.this.getApplicationContext(), R.layout.item_yue_detail, data);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper, YuERecordsResult.YuERecord data) {
			helper.setText(R.id.item_yue_detail_date, data.getTime());
			// Type 1 records show as outgoing, with a minus sign in red, and every other type
			// shows as incoming, with a plus sign in green. For example, a changeNum of 50 reads
			// -50 for type 1 and +50 for type 2.
			if(data.getType()==1){
				helper.setText(R.id.item_yue_detail_money, "-" + data.getChangeNum());
				helper.setTextColor(R.id.item_yue_detail_money, Color.RED);
			}else{
				helper.setText(R.id.item_yue_detail_money, "+" + data.getChangeNum());
				helper.setTextColor(R.id.item_yue_detail_money,Color.GREEN);
			}

		}
	}
}
