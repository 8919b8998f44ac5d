/*
 * Shows a paged list of products for a search keyword, which arrives in the "key" extra and also
 * becomes the title. Page 1 is requested on create and on pull-down, and pull-up asks for the next
 * page while PageUtil reports more rows. Answers are delivered to onGetData, matched by the
 * GET_PRODUCT_LIST url in its annotation. There, mPageUtil records the page and size of the
 * answered request together with the total, then rows either replace the adapter's contents (page
 * 1) or are appended. Event-bus ids tagged "add_id" and "cancel_id" are forwarded to the adapter
 * so the collect state of rows can change.
 */
package com.elralio.framework.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.adapter.TLAdapter;
import com.elralio.framework.beans.ProductListResult;
import com.elralio.framework.common.ApiConstant;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.KsfcFramework;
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

import org.simple.eventbus.Subcriber;

public class ProductListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView lv;
    private TLAdapter mAdapter;
    /**
     * Paging state shared by onGetData, which updates it, and onPullUpToRefresh, which reads it to
     * decide whether to load more and which page to ask for.
     */
    PageUtil mPageUtil = new PageUtil();
    private String key;

    public static void openList(Context context, String key) {
        Intent intent = new Intent(context, ProductListActivity.class);

        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an Activity.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("key", key);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTitleRightClick() {

    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_product_list;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        key = getIntent().getStringExtra("key");
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow(key);

        lv = (PullToRefreshListView) findViewById(R.id.lv);
        // BOTH enables pull-down, which reloads page 1, as well as pull-up, which loads the next
        // page.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(this);
        // The adapter starts without rows and is filled by replaceAll or addAll when answers
        // arrive.
        mAdapter = new TLAdapter(this, null);
        lv.setAdapter(mAdapter);
        loadData(1);
        showProgressDialog();
    }

    private void loadData(int page) {
        APIParams params = new APIParams();
        params.put("token", getToken());
        params.put("userId", Session.getInstance().getUserId());
        params.put("keyword", key);
        params.put("startAddr", KsfcFramework.getPreferencesManager("city").get("city"));
        // PageUtil later parses "pageNo" and "pageSize" back out of the request, so these key
        // names must stay as they are.
        params.put("pageNo", page);
        params.put("pageSize", 15);
        APIManager.getInstance().doPost(ApiConstant.GET_PRODUCT_LIST, params, this);
    }

    @APICallback(bean = ProductListResult.class, url = ApiConstant.GET_PRODUCT_LIST)
    public void onGetData(APIResponse resp) {
        ProductListResult res = (ProductListResult) resp.getData();
        // onResponse must run first, because isLoadMoreEnable combines the currentPage and
        // pageSize it stores with the total set on the next line.
        mPageUtil.onResponse(resp);
        mPageUtil.setLastCount(res.getDatas().getTotal());
        // A page-1 answer replaces the rows even when it brings none, which empties the list. A
        // later page is appended only if it has rows; otherwise the user sees a "no more data"
        // toast.
        if (mPageUtil.isRefresh(resp)) {
            mAdapter.replaceAll(res.getDatas().getRows());
        } else if (mPageUtil.hasData(res.getDatas())) {
            mAdapter.addAll(res.getDatas().getRows());
        } else {
            showToast("没有更多数据");
        }
    }

    /**
     * These tags must match the strings the posters use, or the adapter never hears about collect
     * changes.
     */
    @Subcriber(tag = "cancel_id")
    public void onCancel(String id) {
        mAdapter.onCancleCollect(id);
    }

    @Subcriber(tag = "add_id")
    public void onAdd(String id) {
        mAdapter.onCollect(id);
    }

    @Override
    public void onApiCompleted() {
        // Ends the pull indicator once a request finishes.
        lv.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When no page is left there is no request, so no onApiCompleted will end the pull-up; the
        // refresh is therefore completed here through TaskManager.fore.
        if (!mPageUtil.isLoadMoreEnable()) {
            showToast("没有更多数据");
            TaskManager.fore(new Runnable() {
                @Override
                public void run() {
                    lv.onRefreshComplete();
                }
            });
        } else {
            // Example: after page 2 was answered, currentPage is 2, so page 3 is requested.
            loadData(mPageUtil.getCurrentPage() + 1);
        }
    }
}
