/*
 * Shows the user's own posted entries as a paged pull-to-refresh feed, with likes and an image
 * viewer. onActivityCreate wires pull-down to page 1 and pull-up to the next page, gated by
 * mPageUtil. It sends the first request and shows a loading indicator in the title bar. onGetData
 * hides that indicator, then either shows the error or replaces or appends rows. Tapping the like
 * label calls putLike or cancelLike depending on the entry's isLike flag. Their callbacks find the
 * entry by the contentId that was sent in the request. They update its flag and count in place,
 * redraw the list, and post the id on the event bus.
 */
package com.elralio.framework.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.BigPicActivity;
import com.elralio.framework.beans.StreetListResult;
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
import com.elralio.framework.ui.home.StreetDetailActivity;
import com.elralio.framework.utils.DateUtils;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.NineGridlayout;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;

public class MyStreetTangActivity extends BaseActivity {

	private PullToRefreshListView lv;

	private StreetTangAdapter mAdapter;

	/**
	 * Paging state shared by onGetData and the pull-up handler; it decides replace-versus-append
	 * and whether more pages exist.
	 */
	PageUtil mPageUtil = new PageUtil();

	@Override
	public void onTitleRightClick() {

	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_my_streettang;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("我的唐人街");

		lv = (PullToRefreshListView) findViewById(R.id.street_lv);
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Nothing is requested when no more pages remain, so onApiCompleted will not fire;
				// the pull is ended directly.
				if (!mPageUtil.isLoadMoreEnable()) {
					showToast("没有更多数据");
					TaskManager.fore(new Runnable() {
						@Override
						public void run() {
							lv.onRefreshComplete();
						}
					});
				} else {
					// For example, with current page 2 this asks for page 3.
					loadData(mPageUtil.getCurrentPage() + 1);
				}
			}
		});

		// onGetData writes into mAdapter, so mAdapter must be assigned, as it is a few lines
		// below, before any response is delivered.
		loadData(1);

		ListView innerLv = lv.getRefreshableView();
		innerLv.setDividerHeight(WidgetUtil.dip2px(10));

		mAdapter = new StreetTangAdapter(this, null);
		lv.setAdapter(mAdapter);

		// Hidden again at the top of onGetData, whether the request succeeded or not.
		getTitleBar().showLoading("加载中..");

	}

	@Override
	public void onApiCompleted() {
		// Ends the pull state after a request completes, so the list can be pulled again.
		lv.onRefreshComplete();
	}

	/**
	 * pageNo is sent as an int and pageSize as the string "15"; the reply arrives at onGetData
	 * through the matching url in its annotation.
	 */
	private void loadData(int page) {
		APIParams params = new APIParams();
		params.put("userId", Session.getInstance().getUserId());
		params.put("pageNo", page);
		params.put("pageSize", "15");
		params.put("token", getToken());

		APIManager.getInstance().doPost("https://203.0.113.10:8090/app/notOpen/content/getMyContentList", params, this);
	}

	@APICallback(bean = StreetListResult.class, url = "https://203.0.113.10:8090/app/notOpen/content/getMyContentList")
	public void onGetData(APIResponse resp, boolean success) {
		getTitleBar().hideLoading();
		if (!success) {
			resp.showErrorMsg();
		} else {
			StreetListResult res = (StreetListResult) resp.getData();
			mPageUtil.onResponse(resp);
			mPageUtil.setLastCount(res.getDatas().getTotal());
			// A refresh response replaces every row; a later page is appended, or a toast is shown
			// when it holds no data.
			if (mPageUtil.isRefresh(resp)) {
				mAdapter.replaceAll(res.getDatas().getRows());
			} else {
				if (mPageUtil.hasData(res.getDatas())) {
					mAdapter.addAll(res.getDatas().getRows());
				} else {
					showToast("没有更多数据");
				}
			}
		}
	}

	class StreetTangAdapter extends KsfcBaseAdapter<StreetListResult.Street> {

		public StreetTangAdapter(Context context, List<StreetListResult.Street> data) {
			super(context, R.layout.item_street_tang, data);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper, final StreetListResult.Street data) {
			helper.setText(R.id.tv_name, data.getNickName());
			// The photo path from the server is appended to the fixed server base to form the
			// image address.
			helper.displayImage(R.id.iv_head, "https://203.0.113.10:8090" + data.getPhoto());
			String time = "";
			// publishTime must match this pattern; the parsed milliseconds are passed as a string
			// to DateUtils.getTimeState. If parsing fails, time stays "" and tv_time is cleared
			// instead of keeping a reused row's old text.
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date publishDate;
			try {
				publishDate = f.parse(data.getPublishTime());
				time = DateUtils.getTimeState(publishDate.getTime() + "", null);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			helper.setText(R.id.tv_time, time);
			helper.setText(R.id.tv_content, data.getContent());
			helper.setText(R.id.tv_like, "赞(" + data.getLikeNum() + ")");
			helper.setText(R.id.tv_comment, "评论(" + data.getCommentNum() + ")");
			// isLike 0 shows black and any other value shows red; the same flag picks putLike or
			// cancelLike in the click handler below.
			if (data.getIsLike() == 0) {
				helper.setTextColorRes(R.id.tv_like, R.color.black);
			} else {
				helper.setTextColorRes(R.id.tv_like, R.color.red);
			}

			NineGridlayout ng_pic = (NineGridlayout) helper.getView(R.id.ng_pic);
			// The grid is hidden when the list is null or empty and shown otherwise.
			if (data.getImgList() == null || data.getImgList().size() == 0) {
				ng_pic.setVisibility(View.GONE);
			} else {
				ng_pic.setVisibility(View.VISIBLE);
			}
			ng_pic.setImagesData(data.getImgList());
			// Full image addresses are built once per bind and captured for the listener, so
			// BigPicActivity receives the tapped position together with every address; the list is
			// empty when there are no images.
			final List<String> strs = new ArrayList<String>();
			if (data.getImgList() != null) {
				for (int i = 0; i < data.getImgList().size(); i++) {
					strs.add("https://203.0.113.10:8090" + data.getImgList().get(i));
				}
			}
			ng_pic.setImgListener(new NineGridlayout.OnImgItemClickListener() {
				@Override
				public void onclick(int postion) {
					BigPicActivity.open(MyStreetTangActivity.this, postion, strs);
				}
			});

			helper.setOnClickListener(R.id.tv_comment, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StreetDetailActivity.openComment(MyStreetTangActivity.this, data);
				}
			});
			helper.setOnClickListener(R.id.tv_like, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (data.getIsLike() == 0) {
						putLike(data.getId());
					} else {
						cancelLike(data.getId());
					}
				}
			});
			helper.getView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StreetDetailActivity.openDetail(MyStreetTangActivity.this, data);
				}
			});
		}
	}

	// 点赞
	public void putLike(String id) {
		// Sends the entry id as contentId; onLike reads that value back from the request, not from
		// the response, to find the entry.
		APIParams params = new APIParams();
		params.put("userId", Session.getInstance().getUserId());
		params.put("token", getToken());
		params.put("contentId", id);

		APIManager.getInstance().doPost("https://203.0.113.10:8090/app/notOpen/like/putLike", params, this);
		showProgressDialog("正在提交");
	}

	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8090/app/notOpen/like/putLike")
	public void onLike(APIResponse resp) {
		String id = resp.getRequest().getParams().get("contentId");
		if (id != null) {
			List<StreetListResult.Street> dataList = mAdapter.getDataList();
			// Every entry with a matching id is updated; for example, a like count of 4 becomes 5
			// and the flag becomes 1, and then the list is redrawn.
			for (StreetListResult.Street street : dataList) {
				if (id.equals(street.getId())) {
					street.setIsLike(1);
					street.setLikeNum(street.getLikeNum() + 1);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
		// The id is posted under "myStreetLike" even when no loaded entry matched.
		EventBus.getDefault().post(id, "myStreetLike");
	}

	// 取消赞
	public void cancelLike(String id) {
		// Mirrors putLike; onCancelLike finds the entry through the contentId sent here.
		APIParams params = new APIParams();
		params.put("userId", Session.getInstance().getUserId());
		params.put("token", getToken());
		params.put("contentId", id);

		APIManager.getInstance().doPost("https://203.0.113.10:8090/app/notOpen/like/cancelLike", params, this);
		showProgressDialog("正在提交");
	}

	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8090/app/notOpen/like/cancelLike")
	public void onCancelLike(APIResponse resp) {
		String id = resp.getRequest().getParams().get("contentId");
		if (id != null) {
			List<StreetListResult.Street> dataList = mAdapter.getDataList();
			// Each matching entry gets flag 0 and its count reduced by one, for example from 5 to
			// 4.
			for (StreetListResult.Street street : dataList) {
				if (id.equals(street.getId())) {
					street.setIsLike(0);
					street.setLikeNum(street.getLikeNum() - 1);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
		// The id is posted under "myStreetDisLike", also when no entry matched.
		EventBus.getDefault().post(id, "myStreetDisLike");
	}
}
