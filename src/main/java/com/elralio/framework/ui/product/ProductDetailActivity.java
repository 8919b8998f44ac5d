/*
 * Shows a product's details in a list header, with the product's question list below it, and
 * offers favouriting, asking, signing up and support. On creation and on each pull down, two
 * requests start: loadProduct fills the header and mProduct, and loadData fetches a 15-row page of
 * questions. mPageUtil decides whether that page replaces the list or extends it. Actions need
 * both the loaded product and a signed-in user. Favourite changes update mProduct locally and post
 * "add_id" or "cancel_id", and a "prod_ask" event reloads the first question page.
 */
package com.elralio.framework.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.adapter.TLAdapter;
import com.elralio.framework.beans.ProdQResult;
import com.elralio.framework.beans.ProductListResult;
import com.elralio.framework.beans.ProductResult;
import com.elralio.framework.common.ApiConstant;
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
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * Pull gestures drive both the header and the question list through the two refresh callbacks.
 */
public class ProductDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView lv;
    private ImageView iv_pic;
    private TextView tv_title;
    private TextView tv_prod_type;
    private TextView tv_prod_status;
    private TextView tv_way;
    private TextView tv_price;
    private LinearLayout ll_tags;
    private TextView tv_endtime;
    private TextView tv_publisher;
    private TextView tv_prodNo;
    private ProgressBar progress;
    private TextView tv_current;
    private TextView tv_success;
    private TextView tv_max;
    private ImageView iv_collect;
    private Button bt_signup;
    private Button bt_support;
    /**
     * Read from the launching intent and sent with every product, favourite and question request.
     */
    private String productId;
    /**
     * Null until the first detail response arrives; onClick ignores all taps while it is null.
     */
    ProductListResult.Product mProduct;
    QAdapter mAdapter;
    /**
     * Paging state for the question list only; product detail responses do not pass through it.
     */
    PageUtil mPageUtil = new PageUtil();

    public static void openDetail(Context context, String productId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);

        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("productId", productId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (mProduct == null) {
            return;
        }
        // An empty user id means nobody is signed in, so any action opens the login screen
        // instead.
        if (TextUtils.isEmpty(Session.getInstance().getUserId())) {
            LoginActivity.login(this);
            return;
        }
        switch (v.getId()) {
            case R.id.ll_collect:
                collect();
                break;
            case R.id.bt_ask:
                AskActivity.ask(this, productId);
                break;
            case R.id.bt_signup:
                // Type 1 uses the standard sign-up; any other type uses the crowdfunding sign-up.
                if (mProduct.getProductType() == 1) {
                    ProductBuyActivity.standardSignUp(this, mProduct);
                } else {
                    ProductBuyActivity.zcSignUp(this, mProduct);
                }
                break;
            case R.id.bt_support:
                ProductBuyActivity.zcSupport(this, mProduct);
                break;
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("产品详情");
        productId = getIntent().getStringExtra("productId");

        lv = (PullToRefreshListView) findViewById(R.id.lv);
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(this);
        initHeader();
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        setViewClick(R.id.ll_collect);
        setViewClick(R.id.bt_ask);
        bt_signup = (Button) setViewClick(R.id.bt_signup);
        bt_support = (Button) setViewClick(R.id.bt_support);

        // Starts empty; question rows arrive through onGetData.
        mAdapter = new QAdapter(this, null);
        lv.setAdapter(mAdapter);
        loadProduct();
        loadData(1);
        showProgressDialog();
    }

    private void initHeader() {
        // The header is inflated on its own and added to the list, so the product info scrolls
        // together with the questions.
        View header = View.inflate(this, R.layout.activity_product_detail_head, null);
        iv_pic = (ImageView) header.findViewById(R.id.iv_pic);
        tv_title = (TextView) header.findViewById(R.id.tv_title);
        tv_prod_type = (TextView) header.findViewById(R.id.tv_prod_type);
        tv_prod_status = (TextView) header.findViewById(R.id.tv_prod_status);
        tv_way = (TextView) header.findViewById(R.id.tv_way);
        tv_price = (TextView) header.findViewById(R.id.tv_price);
        ll_tags = (LinearLayout) header.findViewById(R.id.ll_tags);
        tv_endtime = (TextView) header.findViewById(R.id.tv_endtime);
        tv_publisher = (TextView) header.findViewById(R.id.tv_publisher);
        tv_prodNo = (TextView) header.findViewById(R.id.tv_prodNo);
        progress = (ProgressBar) header.findViewById(R.id.pb);
        tv_current = (TextView) header.findViewById(R.id.tv_current);
        tv_success = (TextView) header.findViewById(R.id.tv_success);
        tv_max = (TextView) header.findViewById(R.id.tv_max);
        // Added during creation, before the adapter is set, which older ListView versions require
        // for header views.
        lv.getRefreshableView().addHeaderView(header);
    }

    private void loadProduct() {
        APIParams params = new APIParams();
        params.put("token", getToken());
        params.put("userId", Session.getInstance().getUserId());
        params.put("productId", productId);
        APIManager.getInstance().doPost(ApiConstant.GET_PRODUCT_DETAIL, params, this);
    }

    @APICallback(bean = ProductResult.class, url = ApiConstant.GET_PRODUCT_DETAIL)
    public void onGetProduct(APIResponse resp) {
        ProductResult res = (ProductResult) resp.getData();
        mProduct = res.getDatas();
        fillProductinfo();
    }

    private void fillProductinfo() {
        // The logo path from TLAdapter is joined to the API base URL to form the image address.
        ImageLoaderUtil.getImageLoader().displayImage(ApiConstant.baseUrl + TLAdapter.getProdLogo(mProduct), iv_pic);
        tv_title.setText(mProduct.getProductTitle());
        tv_prod_type.setText(mProduct.getProductType() == 1 ? "标  准" : "众  筹");
        tv_prod_status.setText(mProduct.getStatusString());
        // The status text is shown only for type 2 products.
        tv_prod_status.setVisibility(mProduct.getProductType() == 2 ? View.VISIBLE : View.GONE);
        tv_way.setText("线路: " + mProduct.getRoute());
        tv_price.setText("￥" + mProduct.getCurrentPrice());
        TLAdapter.fillTags(ll_tags, mProduct.getLableNames());
        tv_endtime.setText("报名截止时间: " + mProduct.getEndTime());
        tv_publisher.setText("发布者: " + mProduct.getPublisher());
        tv_prodNo.setText("产品编号: " + mProduct.getProductNo());
        tv_current.setText("当前: " + mProduct.getSignUpNum() + "人");
        tv_success.setText("成功: " + mProduct.getSuccessNum() + "人");
        tv_max.setText("最多: " + mProduct.getMaxNum() + "人");
        // For type 1 the progress bar measures sign-ups against the maximum and the success label
        // is blanked. Otherwise the bar measures against the success threshold, so 8 sign-ups with
        // a success number of 10 fill it to 80%.
        if (mProduct.getProductType() == 1) {
            tv_success.setText("");
            progress.setMax(mProduct.getMaxNum());
            bt_signup.setText("立即报名");
            bt_support.setVisibility(View.GONE);
        } else {
            progress.setMax(mProduct.getSuccessNum());
            bt_signup.setText("报名");
            bt_support.setVisibility(View.VISIBLE);
        }
        // ProgressBar clamps values above its max, so sign-ups beyond the success threshold show a
        // full bar.
        progress.setProgress(mProduct.getSignUpNum());
        iv_collect.setImageResource(mProduct.getIsLike() == 1 ? R.drawable.ico_liked : R.drawable.ico_unlike);
    }

    //收藏, 取消收藏
    private void collect() {
        APIParams params = new APIParams();
        params.put("token", getToken());
        params.put("userId", Session.getInstance().getUserId());
        params.put("productId", productId);
        // The request is chosen from the cached like flag: a tap removes the favourite when the
        // flag is 1 and adds it otherwise.
        if (mProduct.getIsLike() == 1) {
            APIManager.getInstance().doPost(ApiConstant.CANCEL_COLLECTION, params, this);
        } else {
            APIManager.getInstance().doPost(ApiConstant.PUT_COLLECTION, params, this);
        }
        showProgressDialog("正在提交");
    }

    @APICallback(bean = KsfcBaseResult.class, url = ApiConstant.PUT_COLLECTION)
    public void onCollect(APIResponse resp) {
        showToast("收藏成功");
        // The local flag is updated so that the next tap sends the opposite request without
        // reloading the product.
        mProduct.setIsLike(1);
        iv_collect.setImageResource(R.drawable.ico_liked);
        // The product id is posted for subscribers to "add_id"; cancelling posts it on "cancel_id"
        // instead.
        EventBus.getDefault().post(productId, "add_id");
    }

    @APICallback(bean = KsfcBaseResult.class, url = ApiConstant.CANCEL_COLLECTION)
    public void onCancelCollect(APIResponse resp) {
        showToast("取消成功");
        mProduct.setIsLike(0);
        iv_collect.setImageResource(R.drawable.ico_unlike);
        EventBus.getDefault().post(productId, "cancel_id");
    }

    @Subcriber(tag = "prod_ask")
    public void onAsk(String event) {
        // A "prod_ask" event requests the first question page again.
        loadData(1);
    }

    private void loadData(int page) {
        APIParams params = new APIParams();
        params.put("productId", productId);
        params.put("token", getToken());
        params.put("pageNo", page);
        params.put("pageSize", 15);
        APIManager.getInstance().doPost(ApiConstant.PROD_Q_LIST, params, this);
    }

    @APICallback(bean = ProdQResult.class, url = ApiConstant.PROD_Q_LIST)
    public void onGetData(APIResponse resp) {
        ProdQResult res = (ProdQResult) resp.getData();
        mPageUtil.onResponse(resp);
        mPageUtil.setLastCount(res.getDatas().getTotal());
        // The response decides whether the rows replace the list or are appended; an appended page
        // without rows only shows a toast.
        if (mPageUtil.isRefresh(resp)) {
            mAdapter.replaceAll(res.getDatas().getRows());
        } else if (mPageUtil.hasData(res.getDatas())) {
            mAdapter.addAll(res.getDatas().getRows());
        } else {
            showToast("没有更多数据");
        }
    }

    @Override
    public void onApiCompleted() {
        // Stops the pull indicator when a request reports completion.
        lv.onRefreshComplete();
    }

    @Override
    public void onTitleRightClick() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Refreshes the header as well as the first question page.
        loadProduct();
        loadData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // No request is sent in this branch, so the indicator is stopped through TaskManager.fore
        // rather than by onApiCompleted.
        if (!mPageUtil.isLoadMoreEnable()) {
            showToast("没有更多数据");
            TaskManager.fore(new Runnable() {
                @Override
                public void run() {
                    lv.onRefreshComplete();
                }
            });
        } else {
            // Requests the page after mPageUtil's current one, so page 2 follows the first load.
            loadData(mPageUtil.getCurrentPage() + 1);
        }
    }

    //问题列表适配器
    class QAdapter extends KsfcBaseAdapter<ProdQResult.Q> {

        public QAdapter(Context context, List<ProdQResult.Q> data) {
            super(context, R.layout.item_prod_q, data);
        }

        @Override
        protected void convert(KsfcBaseAdapterHelper helper, final ProdQResult.Q data) {
            helper.displayImage(R.id.iv_head, ApiConstant.baseUrl + data.getPhoto());
            helper.setText(R.id.tv_username, data.getNickName());
            helper.setText(R.id.tv_asktime, data.getCreateDate());
            helper.setText(R.id.tv_content, data.getContent());
            // The reply label is hidden for every row.
            helper.setVisible(R.id.tv_ask_reply, false);
            helper.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProdQDetailActivity.openDetail(ProductDetailActivity.this, data);
                }
            });
        }
    }
}
