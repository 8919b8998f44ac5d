/*
 * Home tab listing products in a pull-to-refresh list, 15 per page, filtered by the city in the
 * "city" preferences. The title bar's left text shows that city, or else the last location's city,
 * and tapping it opens CityChoiceActivity. A location request saves the first city found, but only
 * while none is saved. loadData posts a page request, and onGetData (matched by URL) hands the
 * response to PageUtil, which decides whether to replace or append the adapter rows. EventBus
 * events reload page 1 or change an item's collect state; registration lasts from onViewCreated to
 * onDestroy.
 */
package com.elralio.framework.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.adapter.TLAdapter;
import com.elralio.framework.beans.ChoiceCityResult;
import com.elralio.framework.beans.ProductListResult;
import com.elralio.framework.common.BaseFragment;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.util.TaskManager;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.location.CityChoiceActivity;
import com.elralio.framework.location.KsFcLocation;
import com.elralio.framework.location.LocationManager;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class HomeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView lv;
    private TLAdapter mAdapter;
    /**
     * Tracks the current page and total count. onGetData writes it, and onPullUpToRefresh reads it
     * to choose the next page or stop.
     */
    PageUtil mPageUtil = new PageUtil();

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_homepage;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onApiCompleted() {

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        getTitleBar().setMode(TitleBar.TitleMode.TEXT_TEXT_NULL);
        getTitleBar().setCenterShow("唐郎");
        getTitleBar().setLeftShow("定位中");
        getTitleBar().setActionListener(new TitleBar.OnTitleActionListener() {
            @Override
            public void onTitleRightClick() {
            }

            @Override
            public void onTitleLeftClick() {
                startActivity(CityChoiceActivity.class);
            }

            @Override
            public void onTitleCenterClick() {
            }
        });
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(this);
        // Starts with no rows; onGetData fills it.
        mAdapter = new TLAdapter(getActivity(), null);
        lv.setAdapter(mAdapter);
        // Sent before the city label is resolved and before location finishes, so the first page
        // uses whatever city is saved at this moment, possibly none.
        loadData(1);
        getTitleBar().showLoading("加载中...");
        KsFcLocation location = LocationManager.getInstance().getLastLocation();
        if (TextUtils.isEmpty(KsfcFramework.getPreferencesManager("city").get("city"))) {
            if (location != null) {
                if (!TextUtils.isEmpty(location.getCity())) {
                    getTitleBar().setLeftShow(getCityStr(location.getCity()));
                }

            }
        } else {
            getTitleBar().setLeftShow(getCityStr(KsfcFramework.getPreferencesManager("city").get("city")));
        }

        LocationManager.getInstance().startLocation(new LocationManager.OnLocationReceive() {
            @Override
            public void onLoction(KsFcLocation location) {
                // As in the category screen, a saved city is never overwritten; only the first fix
                // with a city is stored and shown.
                if (TextUtils.isEmpty(KsfcFramework.getPreferencesManager("city").get("city"))) {
                    if (TextUtils.isEmpty(location.getCity())) {
                        getTitleBar().setLeftShow("定位失败");
                    } else {
                        KsfcFramework.getPreferencesManager("city").put("city", location.getCity());
                        getTitleBar().setLeftShow(getCityStr(location.getCity()));
                    }
                }
            }

            @Override
            public void onFail() {
                if (TextUtils.isEmpty(KsfcFramework.getPreferencesManager("city").get("city"))) {
                    getTitleBar().setLeftShow("定位失败");
                }
            }
        });
    }

    public String getCityStr(String city) {
        String tmpCity = city;
        // A name longer than 4 characters becomes its first 3 plus "...", so 5 characters show as
        // 3 plus "...". A 4-character name is kept whole.
        if (!TextUtils.isEmpty(city) && city.length() > 4) {
            tmpCity = city.substring(0, 3) + "...";
        }
        return tmpCity;
    }

    @Subcriber(tag = "city_choice")
    public void onChoiceCity(ChoiceCityResult.City city) {
        if (city != null) {
            getTitleBar().setLeftShow(getCityStr(city.getName()));
            // Starts again from page 1 after a city is chosen.
            loadData(1);
        }
    }

    @Subcriber(tag = "cancel_id")
    public void onCancel(String id) {
        // Null or empty ids are ignored; otherwise the adapter clears the collect state of the
        // item with this id.
        if (id == null || id.equals(""))
            return;
        mAdapter.onCancleCollect(id);
    }

    @Subcriber(tag = "add_id")
    public void onAdd(String id) {
        if (id == null || id.equals(""))
            return;
        mAdapter.onCollect(id);
    }

    private void loadData(int page) {
        APIParams params = new APIParams();
        params.put("token", getToken());
        params.put("userId", Session.getInstance().getUserId());
        params.put("pageNo", page);
        params.put("pageSize", 15);
        // Read from preferences on every request, so it is empty until some city has been saved.
        params.put("startAddr", KsfcFramework.getPreferencesManager("city").get("city"));
        APIManager.getInstance().doPost("https://203.0.113.10:8090/zhilang/open/product/getIndexProductList", params, this);
    }

    @APICallback(bean = ProductListResult.class, url = "https://203.0.113.10:8090/zhilang/open/product/getIndexProductList")
    public void onGetData(APIResponse resp, boolean success) {
        getTitleBar().hideLoading();
        // The refresh indicator is stopped on both success and failure, before the success check.
        lv.onRefreshComplete();
        getTitleBar().hideLoading();
        if (!success) {
            resp.showErrorMsg();
            return;
        }
        ProductListResult res = (ProductListResult) resp.getData();

        // Runs before the checks below, which read the same PageUtil state to tell a refresh from
        // a next page.
        mPageUtil.onResponse(resp);
        // 设置总共的item数量
        mPageUtil.setLastCount(res.getDatas().getTotal());
        // 刷新
        if (mPageUtil.isRefresh(resp)) {
            // A refresh replaces all rows, so pulling down does not duplicate items.
            mAdapter.replaceAll(res.getDatas().getRows());
        } else {
            if (mPageUtil.hasData(res.getDatas())) {
                mAdapter.addAll(res.getDatas().getRows());
            } else {
                // A later page with no data only shows a toast; the rows already shown stay.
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
        // When PageUtil reports no further pages, no request is sent. onGetData will not run, so
        // the indicator is closed here instead.
        if (!mPageUtil.isLoadMoreEnable()) {
            showToast("没有更多数据");
            TaskManager.fore(new Runnable() {

                @Override
                public void run() {
                    lv.onRefreshComplete();

                }
            });
        } else {
            // Requests the page after the current one; after page 2 has loaded, this asks for page
            // 3.
            loadData(mPageUtil.getCurrentPage() + 1);
        }
    }
}
