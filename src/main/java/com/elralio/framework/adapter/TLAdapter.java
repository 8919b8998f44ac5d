/*
 * Binds product list rows (title, type label, status, detail line, cover image, sign-up progress,
 * tags, like icon) into the item_tl layout, and turns taps into opening the product detail or
 * toggling a collection. Collect and cancel requests are posted with this adapter as the callback
 * receiver. The annotated onCollect and onCancelCollect methods read the product id back from the
 * request, set isLike on the matching product and refresh the list. The public onCollect(String)
 * and onCancleCollect(String) make the same change without a request. The tag and image helpers
 * are static so they can be called without an adapter.
 */
package com.elralio.framework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elralio.framework.beans.ProductListResult.Product;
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
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.ui.product.ProductDetailActivity;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.travel.R;

import java.util.List;

public class TLAdapter extends KsfcBaseAdapter<Product> {

    public TLAdapter(Context context, List<Product> data) {
        // Every row uses item_tl; convert runs for each bound position and must reset every view,
        // because rows are recycled.
        super(context, R.layout.item_tl, data);
    }

    @Override
    protected void convert(KsfcBaseAdapterHelper helper, final Product data) {

        helper.setText(R.id.tv_title, data.getProductTitle());
        helper.setText(R.id.tv_prod_type, data.getProductType() == 1 ? "标  准" : "众  筹");
        helper.setText(R.id.tv_prod_status, data.getStatusString());
        helper.setText(R.id.tv_detail, createDetail(data));
        // The image URL is baseUrl followed by the first path from getProdLogo; with no images it
        // is baseUrl alone.
        helper.displayImage(R.id.iv_tl_bg, ApiConstant.baseUrl + getProdLogo(data));
        helper.setVisible(R.id.tv_prod_status, data.getProductType() == 2);

        ProgressBar progress = (ProgressBar) helper.getView(R.id.pb);
        helper.setText(R.id.tv_current, "当前: " + data.getSignUpNum() + "人");
        helper.setText(R.id.tv_success, "成功: " + data.getSuccessNum() + "人");
        helper.setText(R.id.tv_max, "最多: " + data.getMaxNum() + "人");
        if (data.getProductType() == 1) {
            helper.setText(R.id.tv_success, "");
            progress.setMax(data.getMaxNum());
        } else {
            progress.setMax(data.getSuccessNum());
        }
        // ProgressBar clamps progress to its max, so sign-ups beyond the max show a full bar.
        progress.setProgress(data.getSignUpNum());

        LinearLayout ll_tags = (LinearLayout) helper.getView(R.id.ll_tags);
        fillTags(ll_tags, data.getLableNames());

        ImageView iv_collect = (ImageView) helper.getView(R.id.iv_collect);
        if (data.getIsLike() == 1) {
            iv_collect.setImageResource(R.drawable.ico_liked);
        } else {
            iv_collect.setImageResource(R.drawable.ico_unlike);
        }

        // Listeners are set again on every bind so a recycled row never keeps a listener that
        // captured another product.
        handleClick(helper, data);
    }

    /**
     * Finds the first product whose id equals productId, clears its like flag and refreshes; with
     * no match nothing changes and no refresh happens.
     */
    public void onCancleCollect(String productId){
        List<Product> dataList = getDataList();
        for (Product product : dataList) {
            if (product.getId().equals(productId)) {
                product.setIsLike(0);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Overload of the annotated callback below, told apart by parameter types; sets the like flag
     * to 1 on the first product with a matching id.
     */
    public void onCollect(String productId){
        List<Product> dataList = getDataList();
        for (Product product : dataList) {
            if (product.getId().equals(productId)) {
                product.setIsLike(1);
                notifyDataSetChanged();
                return;
            }
        }
    }

    private void handleClick(KsfcBaseAdapterHelper helper, final Product data) {
        // Tapping anywhere on the row opens the detail screen for this product's id.
        helper.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.openDetail(context, data.getId());
            }
        });
        helper.setOnClickListener(R.id.ll_collect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current flag decides the action: a liked product is cancelled, anything else
                // is collected. The flag itself only changes once the server callback reports
                // success.
                if (data.getIsLike() == 1) {
                    cancelCollect(data);
                } else {
                    collect(data);
                }
            }
        });
    }

    /**
     * 收藏
     *
     * @param data
     */
    private void collect(Product data) {
        // Without a user id the login screen opens and no request or progress dialog is started.
        if (TextUtils.isEmpty(Session.getInstance().getUserId())) {
            LoginActivity.login(context);
            return;
        }
        APIParams params = new APIParams();
        params.put("token", getToken());
        params.put("userId", Session.getInstance().getUserId());
        params.put("productId", data.getId());
        // Passing this makes the adapter the receiver; the method annotated with the same url
        // constant handles the reply.
        APIManager.getInstance().doPost(ApiConstant.PUT_COLLECTION, params, this);
        // The dialog is dismissed first thing in the callback, on success and failure alike.
        showProgressDialog("正在提交");
    }

    @APICallback(bean = KsfcBaseResult.class, url = ApiConstant.PUT_COLLECTION)
    public void onCollect(APIResponse resp, boolean bSuccess) {
        dismissProgressDialog();
        if (bSuccess) {
            // The id comes from the sent request's params, not from a captured product, so one
            // handler serves every row; if the list no longer holds that id, nothing changes.
            String productId = resp.getRequest().getParams().get("productId");
            List<Product> dataList = getDataList();
            for (Product product : dataList) {
                if (product.getId().equals(productId)) {
                    product.setIsLike(1);
                    notifyDataSetChanged();
                    return;
                }
            }
        } else {
            resp.showErrorMsg();
        }
    }

    /**
     * 取消收藏
     *
     * @param data
     */
    private void cancelCollect(Product data) {
        if (TextUtils.isEmpty(Session.getInstance().getUserId())) {
            LoginActivity.login(context);
            return;
        }
        APIParams params = new APIParams();
        params.put("token", getToken());
        params.put("userId", Session.getInstance().getUserId());
        params.put("productId", data.getId());
        APIManager.getInstance().doPost(ApiConstant.CANCEL_COLLECTION, params, this);
        showProgressDialog("正在提交");
    }

    /**
     * Mirror of the collect callback: on success clears the flag of the product named in the
     * request, on failure shows the server's error.
     */
    @APICallback(bean = KsfcBaseResult.class, url = ApiConstant.CANCEL_COLLECTION)
    public void onCancelCollect(APIResponse resp, boolean bSuccess) {
        dismissProgressDialog();
        if (bSuccess) {
            String productId = resp.getRequest().getParams().get("productId");
            List<Product> dataList = getDataList();
            for (Product product : dataList) {
                if (product.getId().equals(productId)) {
                    product.setIsLike(0);
                    notifyDataSetChanged();
                    return;
                }
            }
        } else {
            resp.showErrorMsg();
        }
    }

    /**
     * Returns an empty token when the adapter was built with a context that is not a BaseActivity.
     */
    private String getToken() {
        if (context instanceof BaseActivity) {
            BaseActivity act = (BaseActivity) context;
            if (act != null) {
                return act.getToken();
            }
        }
        return "";
    }

    /**
     * This helper and dismissProgressDialog below do nothing when the context is not a
     * BaseActivity.
     */
    private void showProgressDialog(String msg) {
        if (context instanceof BaseActivity) {
            BaseActivity act = (BaseActivity) context;
            if (act != null) {
                act.showProgressDialog(msg);
            }
        }
    }

    private void dismissProgressDialog() {
        if (context instanceof BaseActivity) {
            BaseActivity act = (BaseActivity) context;
            if (act != null) {
                act.disMissDialog();
            }
        }
    }

    /**
     * Clears old tag views first, since the layout is reused across rows. One leading and one
     * trailing comma are stripped before splitting, e.g. ",sea,hike," becomes "sea,hike" and
     * yields two tag views; null or empty input leaves the layout empty.
     */
    public static void fillTags(LinearLayout ll_tags, String lableNames) {
        ll_tags.removeAllViews();
        if (!TextUtils.isEmpty(lableNames)) {
            if(lableNames.startsWith(",")){
                lableNames = lableNames.substring(1);
            }
            if (lableNames.endsWith(",")) {
                lableNames = lableNames.substring(0, lableNames.length() - 1);
            }
            String[] tags = lableNames.split(",");
            if (tags != null) {
                for (String tag : tags) {
                    TextView tv = new TextView(ll_tags.getContext());
                    tv.setBackgroundResource(R.drawable.bg_tl_tag);
                    tv.setTextColor(ll_tags.getResources().getColor(R.color.gray_dark));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The left margin is converted from 10 dp, while setPadding takes raw pixels.
                    lp.leftMargin = WidgetUtil.dip2px(10);
                    tv.setPadding(10, 5, 10, 5);
                    tv.setLayoutParams(lp);
                    tv.setText(tag);
                    ll_tags.addView(tv);
                }
            }
        }
    }

    /**
     * 生成字符串
     *
     * @param data
     * @return
     */
    private String createDetail(Product data) {
        // Builds "截止  {endTime}  •  起点: {startAddr}  •  发起人: {publisher}"; a null field is
        // appended as the text "null".
        StringBuffer sb = new StringBuffer();
        sb.append("截止  ");
        sb.append(data.getEndTime());
        sb.append("  •  ");
        sb.append("起点: ");
        sb.append(data.getStartAddr());
        sb.append("  •  ");
        sb.append("发起人: ");
        sb.append(data.getPublisher());
        return sb.toString();
    }

    /**
     * Images are held as one '|'-separated string. One leading and one trailing bar are stripped
     * and the first entry is returned, e.g. "|a.jpg|b.jpg|" gives "a.jpg"; null or empty input
     * gives "".
     */
    public static String getProdLogo(Product data) {
        String logo = "";
        String imgs = data.getProductImgs();
        if (!TextUtils.isEmpty(imgs)) {
            if (imgs.startsWith("|")) {
                imgs = imgs.substring(1);
            }
            if (imgs.endsWith("|")) {
                imgs = imgs.substring(0, imgs.length() - 1);
            }

            // split takes a regular expression, so the bar is escaped to be matched literally.
            String[] paths = imgs.split("\\|");
            if (paths != null && paths.length > 0) {
                logo = paths[0];
            }
        }
        return logo;
    }

}
