/*
 * Shows the signed-in user's saved collections in a pull-to-refresh list and lets them cancel one.
 * A page request (15 per page) goes out on start, on pull-down (page 1) and on pull-up (next
 * page); onGetData feeds each reply to PageUtil, then replaces or extends the adapter's rows.
 * Swiping a row reveals a menu whose tap calls cancelCollect; its reply, onCancel, posts the
 * product id over EventBus and reloads page 1. Replies reach onGetData and onCancel through the
 * @APICallback url that matches each post, and onApiCompleted stops the refresh indicator after
 * each one.
 */
package com.elralio.framework.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.beans.CollectionListResult;
import com.elralio.framework.beans.LabelResult;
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
import com.elralio.framework.lib.widget.swipe.SwipeLayout;
import com.elralio.framework.lib.widget.swipe.adapter.KsfcBaseSwipeAdapter;
import com.elralio.framework.ui.product.ProductDetailActivity;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.NoScrollGridview;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class MyCollectionActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Holds paging state across requests: onGetData passes it every list reply, and
	 * onPullUpToRefresh asks it whether more pages exist and which page is current.
	 */
	PageUtil mPageUtil = new PageUtil();
	private PullToRefreshListView managerAddr_lv;
	private MyCollectionAdapter adapter;
	/**
	 * Collection whose cancel request is in flight. cancelCollect stores it so that onCancel,
	 * which gets only the response, can post its product id; a second cancel sent before the first
	 * reply replaces it.
	 */
	private CollectionListResult.Collection data;

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onTitleRightClick() {
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_manager_addr;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("我的收藏");
		initView();
	}

	private void initView() {
		managerAddr_lv = (PullToRefreshListView) findViewById(R.id.managerAddr_lv);
		// BOTH enables pull-down and pull-up, which arrive at onPullDownToRefresh and
		// onPullUpToRefresh.
		managerAddr_lv.setMode(PullToRefreshBase.Mode.BOTH);
		managerAddr_lv.getRefreshableView().setDividerHeight(
				WidgetUtil.dip2px(4));
		managerAddr_lv.setOnRefreshListener(this);
		// The adapter starts with no rows; the first onGetData reply fills it.
		adapter = new MyCollectionAdapter(null);
		managerAddr_lv.setAdapter(adapter);
		loadData(1);
		showProgressDialog();
	}

	/**
	 * Requests one page of 15 collections for the session user, with this activity as the callback
	 * target, so the reply lands in onGetData.
	 */
	private void loadData(int page) {
		APIParams params = new APIParams();
		params.put("userId", Session.getInstance().getUserId());
		params.put("token", getToken());
		params.put("pageNo", page);
		params.put("pageSize", 15);
		APIManager.getInstance()
				.doPost("https://203.0.113.10:8090/zhilang/notOpen/collection/getCollectionList", params, this);
	}

	@APICallback(bean = CollectionListResult.class, url = "https://203.0.113.10:8090/zhilang/notOpen/collection/getCollectionList")
	public void onGetData(APIResponse resp) {
		CollectionListResult res = (CollectionListResult) resp.getData();
		// The reply goes to PageUtil before the total is set and before isRefresh is asked, so
		// both read the page state of this reply.
		mPageUtil.onResponse(resp);
		mPageUtil.setLastCount(res.getDatas().getTotal());
		// A refresh reply replaces every row, as after a pull-down or after a cancel reloads page
		// 1. Any other page is appended if PageUtil finds data in it; otherwise the user is told
		// there is no more.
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
		// Runs after each request, list or cancel, so the pull indicator never stays spinning.
		managerAddr_lv.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No request goes out on this path, so onApiCompleted will not run; the indicator has to
		// be stopped here.
		if (!mPageUtil.isLoadMoreEnable()) {
			showToast("没有更多数据");
			TaskManager.fore(new Runnable() {

				@Override
				public void run() {
					managerAddr_lv.onRefreshComplete();
				}
			});

		} else {
			// Asks for the page after the last one recorded, e.g. page 2 once page 1 has loaded.
			loadData(mPageUtil.getCurrentPage() + 1);
		}
	}

	/**
	 * Binds each swipeable row: image, name, start point, publisher, deadline and a grid of
	 * labels. The swipe menu cancels the collection, and a tap on the row opens the product
	 * detail.
	 */
	class MyCollectionAdapter extends
			KsfcBaseSwipeAdapter<CollectionListResult.Collection> {

		public MyCollectionAdapter(List<CollectionListResult.Collection> data) {
			super(getApplicationContext(), R.layout.item_my_collection, data);
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.item_my_collection_swipe;
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper,
				final CollectionListResult.Collection data, SwipeLayout layout) {
			// The image field holds a path, which is appended to the server host.
			helper.displayImage(R.id.item_my_colletion_pic,
					"https://203.0.113.10:8090" + data.getProductSkeImg());
			helper.setText(R.id.item_my_collection_name, data.getProductName());
			helper.setText(R.id.item_my_collection_qidian,
					"起点: " + data.getStartAddr());
			helper.setText(R.id.item_my_collection_fqr,
					"发起人: " + data.getPublisher());
			helper.setText(R.id.item_my_collection_date, data.getEndTime() + "截止");
			// Labels arrive as one string. One leading and one trailing '|' are removed and the
			// rest is split on commas, so '|hiking,food|' gives 'hiking' and 'food'; each becomes
			// a chosen Label with id "1". An empty string gives an empty grid.
			String lableNames = data.getLableNames();
			List<LabelResult.Label> labels = new ArrayList<LabelResult.Label>();
			if (!TextUtils.isEmpty(lableNames)) {
				if (lableNames.startsWith("|")) {
					lableNames = lableNames.substring(1);
				}
				if (lableNames.endsWith("|")) {
					lableNames = lableNames.substring(0, lableNames.length() - 1);
				}
				String[] arr = lableNames.split(",");
				for (String str : arr) {
					LabelResult.Label label = new LabelResult.Label();
					label.lablaName = str;
					label.lableId = "1";
					label.isChoose = true;
					labels.add(label);
				}
			}
			NoScrollGridview item_my_collection_gv = (NoScrollGridview) helper
					.getView().findViewById(R.id.item_my_collection_gv);
			// A new label adapter is set on every bind, so a reused row shows only the labels of
			// the item now bound to it.
			item_my_collection_gv.setAdapter(new MyLabelAdapter(labels));
			helper.setOnClickListener(R.id.item_my_collection__menu,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							cancelCollect(data);
						}
					});
			helper.getView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ProductDetailActivity.openDetail(MyCollectionActivity.this,
							data.getProductId());
				}
			});
		}
	}

	/**
	 * Stores the collection for onCancel, then posts the delete request with its id.
	 */
	protected void cancelCollect(CollectionListResult.Collection collection) {
		this.data = collection;
		APIParams params = new APIParams();
		params.put("token", getToken());
		params.put("userId", Session.getInstance().getUserId());
		params.put("collectionId", collection.getId());
		showProgressDialog("正在取消");
		APIManager.getInstance().doPost("https://203.0.113.10:8090/zhilang/notOpen/collection/deleteCollection", params,
				this);
	}

	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8090/zhilang/notOpen/collection/deleteCollection")
	public void onCancel(APIResponse resp) {
		// Posts the product id under the tag cancel_id for EventBus subscribers, then reloads page
		// 1 so the cancelled row drops out.
		EventBus.getDefault().post(data.getProductId(), "cancel_id");
		showToast("取消成功");
		loadData(1);
	}

	/**
	 * Fills the label grid inside a collection row, one name per cell.
	 */
	class MyLabelAdapter extends KsfcBaseAdapter<LabelResult.Label> {

		public MyLabelAdapter(List<LabelResult.Label> data) {
			super(getApplicationContext(), R.layout.item_mime_mylabel3, data);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper, LabelResult.Label label) {
			helper.setText(R.id.item_mine_mylabel_t, label.lablaName);
		}

	}

}
