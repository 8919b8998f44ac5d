/*
 * Shows the signed-in user's messages in a pull-to-refresh list, fifteen per page.
 * onActivityCreate wires up the list and requests page 1. Pulling down requests page 1 again, and
 * pulling up requests the page after mPageUtil's current one. onGetData hands each response to
 * mPageUtil, which decides whether the rows replace the adapter contents or are appended.
 * onApiCompleted ends the refresh indicator after a request.
 */
package com.elralio.framework.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.beans.MessageListResult;
import com.elralio.framework.common.ApiConstant;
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
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.util.List;

/**
 *@className MsgCenterActivity
 *@Description 消息中心
 *@package com.elralio.framework.ui.mine
 */

public class MsgCenterActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView lv_msg;
	private MsgAdapter adapter;
	/**
	 * Paging state shared by the response handler and the pull-up handler; every message-list
	 * response is fed to it before its rows are used.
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
		return R.layout.activity_msg_center;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("消息中心");

		lv_msg = (PullToRefreshListView) findViewById(R.id.lv_msg);
		lv_msg.setMode(PullToRefreshBase.Mode.BOTH);
		lv_msg.setOnRefreshListener(this);
		// Starts with a null list; rows arrive only through replaceAll or addAll in onGetData.
		adapter = new MsgAdapter(null);
		lv_msg.setAdapter(adapter);
		showProgressDialog();
		loadData(1);
	}

	private void loadData(int page) {
		APIParams params = new APIParams();
		params.put("userId", Session.getInstance().getUserId());
		params.put("token", getToken());
		params.put("pageNo", page);
		// Fixed page size, so page 2 covers rows 16 to 30 of the server's list.
		params.put("pageSize", 15);
		// The page is also attached as a string extra, separate from the posted pageNo parameter.
		params.putExtra("pageNo", page + "");
		APIManager.getInstance().doPost(ApiConstant.GET_MESSAGE_LIST, params, this);
	}

	@APICallback(bean = MessageListResult.class, url = ApiConstant.GET_MESSAGE_LIST)
	public void onGetData(APIResponse resp) {
		MessageListResult res = (MessageListResult) resp.getData();
		// mPageUtil sees the response, and then the total, before isRefresh and hasData are asked
		// about it.
		mPageUtil.onResponse(resp);
		mPageUtil.setLastCount(res.getDatas().getTotal());
		if (mPageUtil.isRefresh(resp)) {
			adapter.replaceAll(res.getDatas().getRows());
		} else {
			if (mPageUtil.hasData(res.getDatas())) {
				adapter.addAll(res.getDatas().getRows());
			} else {
				showToast("没有更多数据");
			}
		}
	}

	@Override
	public void onApiCompleted() {
		lv_msg.onRefreshComplete();
	}

	class MsgAdapter extends KsfcBaseAdapter<MessageListResult.Message> {

		public MsgAdapter(List<MessageListResult.Message> data) {
			super(MsgCenterActivity.this, R.layout.item_msg, data);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper, MessageListResult.Message data) {
			helper.setText(R.id.tv_title, data.getTitle());
			helper.setText(R.id.tv_content, data.getContent());
			helper.setText(R.id.tv_time, data.getTime());
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When mPageUtil reports no further page, no request is sent, so onApiCompleted will not
		// fire for it; the indicator is stopped here through TaskManager.fore instead.
		if (!mPageUtil.isLoadMoreEnable()) {
			showToast("没有更多数据");
			TaskManager.fore(new Runnable() {
				@Override
				public void run() {
					lv_msg.onRefreshComplete();
				}
			});
		} else {
			// Asks for the page after the last one mPageUtil recorded, so current page 3 leads to
			// a request for page 4.
			loadData(mPageUtil.getCurrentPage() + 1);
		}
	}
}
