/*
 * Lets a user place an order for one product in one of three modes (a standard sign-up, a sign-up
 * with packages, or a support order with a delivery address), then hands the created order to the
 * payment screen. The static starters put the product and the mode into the Intent, and
 * onActivityCreate reads them, shows the views that mode needs and requests the package list.
 * TCAdapter keeps the total number of chosen package shares, and each change to it refreshes
 * PeopleAdapter, which shows how many passengers are still missing. Passengers and the address
 * arrive as event-bus events from other screens. Submitting validates the choices for the mode,
 * posts comma-joined ids, and each order callback opens payment and closes this screen.
 */
package com.elralio.framework.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elralio.framework.beans.AddressBeanResult;
import com.elralio.framework.beans.OrderCreateResult;
import com.elralio.framework.beans.PeopleListResult;
import com.elralio.framework.beans.ProductListResult;
import com.elralio.framework.beans.TCListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.lib.widget.swipe.SwipeLayout;
import com.elralio.framework.lib.widget.swipe.adapter.KsfcBaseSwipeAdapter;
import com.elralio.framework.ui.mine.ManagerAddrActivity;
import com.elralio.framework.ui.mine.people.PeopleManageActivity;
import com.elralio.framework.ui.order.PayActivity;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subcriber;

public class ProductBuyActivity extends BaseActivity {

    /**
     * Values passed as the "type" extra. They select the visible views in switchTypes, the request
     * in subMit and the package type in loadData.
     */
    private static final int TYPE_STANDARD_SIGNUP = 1;//标准报名
    private static final int TYPE_ZC_SIGNUP = 2;//筹报名
    private static final int TYPE_ZC_SUPPORT = 3;//筹支持

    private LinearLayout ll_standardArea;//标准产品区域
    private ListView lv_tc;//套餐列表
    private TextView tv_lk_title;
    private ListView lv_lk;//旅客列表
    private LinearLayout ll_add_people;//添加按钮区域
    private LinearLayout ll_address_area;//地址区域
    private TextView tv_prod_type;//产品类型
    private TextView tv_prod_status;//产品状态
    private TextView tv_title;//标题
    private TextView tv_way;//线路
    private TextView tv_price;//价格
    private LinearLayout ll_tags;//标签
    private TextView tv_endtime;//截止时间
    private TextView tv_publisher;//发布者
    private TextView tv_prodNo;//产品编号
    private TextView tv_zc_hint;//筹 提示
    private ProgressBar progress;//进度条
    private TextView tv_current;//当前 xx
    private TextView tv_success;//成功 xx
    private TextView tv_max;//最多 xx
    private Button bt_submit;//报名按钮
    /**
     * Read from the "product" extra in onActivityCreate before any view is filled or any request
     * is sent; every request uses its id.
     */
    ProductListResult.Product mProduct;
    /**
     * Defaults to TYPE_STANDARD_SIGNUP when the Intent carries no "type" extra.
     */
    int type;//报名类型
    private TextView tv_add_people_num;//添加旅客,可添加人数
    private PeopleAdapter mPeopleAdapter;
    private TCAdapter mTcAdapter;
    private TextView tv_address_name;//用户姓名,电话，地址
    private TextView tv_address_phone;
    private TextView tv_address_address;
    /**
     * Stays null until an "address_select" event arrives; submitZCSupport refuses to post while it
     * is null.
     */
    AddressBeanResult.Address mAddress;//地址对象


    @Override
    public void onTitleRightClick() {

    }

    //标准报名
    public static void standardSignUp(Context context, ProductListResult.Product product) {
        // Each starter differs only in the mode stored under "type"; the product must be
        // Serializable because onActivityCreate reads it back with getSerializableExtra.
        Intent intent = createIntent(context);
        intent.putExtra("product", product);
        intent.putExtra("type", TYPE_STANDARD_SIGNUP);
        context.startActivity(intent);
    }

    //众筹,报名
    public static void zcSignUp(Context context, ProductListResult.Product product) {
        Intent intent = createIntent(context);
        intent.putExtra("product", product);
        intent.putExtra("type", TYPE_ZC_SIGNUP);
        context.startActivity(intent);
    }


    //众筹, 支持
    public static void zcSupport(Context context, ProductListResult.Product product) {
        Intent intent = createIntent(context);
        intent.putExtra("product", product);
        intent.putExtra("type", TYPE_ZC_SUPPORT);
        context.startActivity(intent);
    }

    /**
     * Starting an Activity from a non-Activity context such as an application or service context
     * needs FLAG_ACTIVITY_NEW_TASK, or Android throws when startActivity is called.
     */
    private static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ProductBuyActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_submit://提交
                subMit();
                break;
            case R.id.ll_add_people://添加游客
                // the choice screen starts from the chosen passengers, so its limit is the whole count
                PeopleManageActivity.choicePeople(this, mTcAdapter.getChoiceNum(), (ArrayList<PeopleListResult.Passenger>) mPeopleAdapter.getDataList());
                break;
            case R.id.bt_choice_addr://选择地址
                // The chosen address comes back as an "address_select" event handled by
                // onChoiceAddress, not as an activity result.
                ManagerAddrActivity.choiceAddress(this);
                break;
        }
    }

    private void subMit() {
        // A mode outside the three constants matches no case, so the tap does nothing.
        switch (type) {
            case TYPE_STANDARD_SIGNUP://标准
                submitStandardSignUp();
                break;
            case TYPE_ZC_SIGNUP://筹,报名
                submitZCSignUp();
                break;
            case TYPE_ZC_SUPPORT://筹,支持
                submitZCSupport();
                break;
        }
    }

    //标准
    private void submitStandardSignUp() {
        // Share counts come from TCAdapter's cached total, for example two rows with 2 and 1
        // shares give 3. Exactly 3 passengers must then be in the list, or the matching toast is
        // shown and nothing is posted.
        if (mTcAdapter.getChoiceNum() <= 0) {
            showToast("您未选择产品份数");
            return;
        }
        if (mPeopleAdapter.getCount() != mTcAdapter.getChoiceNum()) {
            showToast("选择旅客人数和产品份数不一致");
            return;
        }

        APIParams params = new APIParams();
        params.put("userId", Session.getInstance().getUserId());
        params.put("token", getToken());
        params.put("productId", mProduct.getId());
        // Only reached when the passenger count equals a positive share count, so the list is not
        // empty when buildPassengerParam trims its trailing comma.
        params.put("passengerIds", buildPassengerParam());
        // The result arrives at onStandardSign, whose annotation carries this same url and the
        // bean class that the response is cast to.
        APIManager.getInstance().doPost("https://203.0.113.1:8090/zhilang/notOpen/order/putStandardOrder", params, this);
        showProgressDialog("提交中");
    }

    @APICallback(bean = OrderCreateResult.class, url = "https://203.0.113.1:8090/zhilang/notOpen/order/putStandardOrder")
    public void onStandardSign(APIResponse resp) {
        // Standard, crowd sign-up and support orders end the same way: open payment with the
        // returned order number and amount, then finish so that leaving payment does not come back
        // to this form.
        OrderCreateResult res = (OrderCreateResult) resp.getData();
        PayActivity.goPay(this, res.getDatas().getOrderNo(), res.getDatas().getMoney());
        finish();
    }


    //支持
    private void submitZCSupport() {
        // Checks run in order: packages must exist, at least one share must be chosen, and an
        // address must be picked. Passengers are not needed in this mode, matching the hidden
        // passenger list in switchTypes.
        if (mTcAdapter.getCount() == 0) {
            showToast("该产品没有套餐");
            return;
        }
        if (mTcAdapter.getChoiceNum() <= 0) {
            showToast("您未选择套餐");
            return;
        }

        if (mAddress == null) {
            showToast("请选择地址");
            return;
        }
        APIParams params = new APIParams();
        params.put("userId", Session.getInstance().getUserId());
        params.put("token", getToken());
        params.put("productId", mProduct.getId());
        // packageIds and packageNums are built by walking the same list with the same filter, so
        // the n-th id pairs with the n-th count.
        params.put("packageIds", buildTcIdParam());
        params.put("packageNums", buildTcNumParam());
        params.put("addressId", mAddress.getId());
        APIManager.getInstance().doPost("https://203.0.113.1:8090/zhilang/notOpen/order/putSupportOrder", params, this);
        showProgressDialog("提交中");
    }

    //报名
    private void submitZCSignUp() {
        if (mTcAdapter.getCount() == 0) {
            showToast("该产品没有套餐");
            return;
        }
        if (mTcAdapter.getChoiceNum() <= 0) {
            showToast("您未选择套餐");
            return;
        }

        // As in the standard mode, the passenger count must equal the total of package shares, not
        // the number of package rows.
        if (mPeopleAdapter.getCount() != mTcAdapter.getChoiceNum()) {
            showToast("选择旅客人数和套餐份数不一致");
            return;
        }

        APIParams params = new APIParams();
        params.put("userId", Session.getInstance().getUserId());
        params.put("token", getToken());
        params.put("productId", mProduct.getId());
        params.put("packageIds", buildTcIdParam());
        params.put("packageNums", buildTcNumParam());
        params.put("passengerIds", buildPassengerParam());
        APIManager.getInstance().doPost("https://203.0.113.1:8090/zhilang/notOpen/order/putSignUpOrder", params, this);
        showProgressDialog("提交中");
    }

    @APICallback(bean = OrderCreateResult.class, url = "https://203.0.113.1:8090/zhilang/notOpen/order/putSignUpOrder")
    public void onZCSign(APIResponse resp) {
        OrderCreateResult res = (OrderCreateResult) resp.getData();
        PayActivity.goPay(this, res.getDatas().getOrderNo(), res.getDatas().getMoney());
        finish();
    }

    @APICallback(bean = OrderCreateResult.class, url = "https://203.0.113.1:8090/zhilang/notOpen/order/putSupportOrder")
    public void onZCSupport(APIResponse resp) {
        OrderCreateResult res = (OrderCreateResult) resp.getData();
        PayActivity.goPay(this, res.getDatas().getOrderNo(), res.getDatas().getMoney());
        finish();
    }


    //获取选择的套餐id参数
    private String buildTcIdParam() {
        // Joins the ids of rows with a positive share count. For rows A(2), B(0), C(1) the buffer
        // becomes "A,C," and the last comma is removed to give "A,C". Callers only reach this
        // after checking that some share is chosen, so the buffer is never empty here.
        List<TCListResult.TC> dataList = mTcAdapter.getDataList();
        StringBuffer param = new StringBuffer();
        for (TCListResult.TC tc : dataList) {
            if (tc.getChoiceNum() > 0) {
                param.append(tc.getId()).append(",");
            }
        }
        param.deleteCharAt(param.length() - 1);
        return param.toString();
    }

    //获取选择的套餐数量参数
    private String buildTcNumParam() {
        // Produces the counts in the same row order as buildTcIdParam. For the same rows A(2),
        // B(0), C(1) this gives "2,1".
        List<TCListResult.TC> dataList = mTcAdapter.getDataList();
        StringBuffer param = new StringBuffer();
        for (TCListResult.TC tc : dataList) {
            if (tc.getChoiceNum() > 0) {
                param.append(tc.getChoiceNum()).append(",");
            }
        }
        param.deleteCharAt(param.length() - 1);
        return param.toString();
    }

    //获取旅客id
    private String buildPassengerParam() {
        // Every passenger in the list is sent, in list order, joined by commas; the final
        // deleteCharAt removes the trailing comma.
        List<PeopleListResult.Passenger> dataList = mPeopleAdapter.getDataList();
        StringBuffer param = new StringBuffer();
        for (PeopleListResult.Passenger p : dataList) {
            param.append(p.getId()).append(",");
        }
        param.deleteCharAt(param.length() - 1);
        return param.toString();
    }


    @Override
    protected int getLayoutID() {
        return R.layout.activity_prod_buy;
    }

    //旅客选择事件
    @Subcriber(tag = "people_choice")
    public void onChoicePeople(List<PeopleListResult.Passenger> data) {
        // A chooser result replaces the whole passenger list rather than adding to it; a null
        // payload leaves the current list as it is.
        if (data != null) {
            mPeopleAdapter.replaceAll(data);
        }
    }

    //地址选择事件
    @Subcriber(tag = "address_select")
    public void onChoiceAddress(AddressBeanResult.Address address) {
        // Both the stored address and its three text views are updated together, so what is shown
        // is what submitZCSupport will post.
        if (address != null) {
            mAddress = address;
            tv_address_name.setText(address.getContactPeople());
            tv_address_phone.setText(address.getPhone());
            tv_address_address.setText(address.getAddress());
        }
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("选择套餐");
        mProduct = (ProductListResult.Product) getIntent().getSerializableExtra("product");
        // mProduct and type must be set before initViews, because switchTypes reads type and
        // fillProductinfo reads mProduct.
        type = getIntent().getIntExtra("type", TYPE_STANDARD_SIGNUP);

        initViews();
        loadData();
    }

    //加载套餐
    private void loadData() {
        APIParams p = new APIParams();
        // Support orders ask for package type 2; both sign-up modes ask for type 1.
        if (type == TYPE_ZC_SUPPORT) {
            p.put("packageType", 2);
        } else {
            p.put("packageType", 1);
        }

        p.put("productId", mProduct.getId());
        p.put("token", getToken());
        APIManager.getInstance().doPost("https://203.0.113.1:8090/zhilang/open/product/getPackageList", p, this);
        showProgressDialog();
    }

    @Override
    public void onApiCompleted() {
    }

    @APICallback(bean = TCListResult.class, url = "https://203.0.113.1:8090/zhilang/open/product/getPackageList")
    public void onLoadData(APIResponse resp) {
        TCListResult res = (TCListResult) resp.getData();
        // The loaded rows are shown first. In the standard mode they are then replaced by a single
        // row built from the product itself, so standard orders choose shares of the product
        // rather than of a package.
        mTcAdapter.replaceAll(res.getDatas().getRows());

        if (type == TYPE_STANDARD_SIGNUP) {//标准套餐
            List<TCListResult.TC> list = new ArrayList<TCListResult.TC>();
            TCListResult.TC tc = new TCListResult.TC();
            tc.setPackageName(mProduct.getProductTitle());
            tc.setPackageImg(getProdLogo(mProduct));
            tc.setPackageDesc(mProduct.getProductName());
            tc.setPackagePrice(mProduct.getCurrentPrice());
            list.add(tc);
            mTcAdapter.replaceAll(list);
        }
    }

    private String getProdLogo(ProductListResult.Product data) {
        // Takes the first path from a "|"-separated list after trimming one leading and one
        // trailing bar. For example "|a.jpg|b.jpg|" becomes "a.jpg|b.jpg" and then "a.jpg". Empty
        // or null input gives "".
        String logo = "";
        String imgs = data.getProductImgs();
        if (!TextUtils.isEmpty(imgs)) {
            if (imgs.startsWith("|")) {
                imgs = imgs.substring(1);
            }
            if (imgs.endsWith("|")) {
                imgs = imgs.substring(0, imgs.length() - 1);
            }
            // The bar is escaped because split takes a regular expression, and an unescaped "|"
            // would split between every character.
            String[] paths = imgs.split("\\|");
            if (paths != null && paths.length > 0) {
                logo = paths[0];
            }
        }
        return logo;
    }

    private void initViews() {
        ll_standardArea = (LinearLayout) findViewById(R.id.ll_standardArea);
        lv_tc = (ListView) findViewById(R.id.lv_tc);
        tv_lk_title = (TextView) findViewById(R.id.tv_lk_title);
        lv_lk = (ListView) findViewById(R.id.lv_lk);
        // setViewClick both finds the view and registers it with this Activity's onClick, which is
        // why onClick switches on these ids.
        ll_add_people = (LinearLayout) setViewClick(R.id.ll_add_people);
        ll_address_area = (LinearLayout) setViewClick(R.id.ll_address_area);

        tv_prod_type = (TextView) findViewById(R.id.tv_prod_type);
        tv_prod_status = (TextView) findViewById(R.id.tv_prod_status);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_way = (TextView) findViewById(R.id.tv_way);
        tv_price = (TextView) findViewById(R.id.tv_price);
        ll_tags = (LinearLayout) findViewById(R.id.ll_tags);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        tv_publisher = (TextView) findViewById(R.id.tv_publisher);
        tv_prodNo = (TextView) findViewById(R.id.tv_prodNo);
        tv_zc_hint = (TextView) findViewById(R.id.tv_zc_hint);
        progress = (ProgressBar) findViewById(R.id.pb);
        tv_current = (TextView) findViewById(R.id.tv_current);
        tv_success = (TextView) findViewById(R.id.tv_success);
        tv_max = (TextView) findViewById(R.id.tv_max);
        tv_add_people_num = (TextView) findViewById(R.id.tv_add_people_num);
        bt_submit = (Button) setViewClick(R.id.bt_submit);
        setViewClick(R.id.bt_choice_addr);

        tv_address_name = (TextView) findViewById(R.id.et_name);
        tv_address_phone = (TextView) findViewById(R.id.et_phone);
        tv_address_address = (TextView) findViewById(R.id.et_address);

        // switchTypes runs after every view it touches, bt_submit included, has been found.
        // PeopleAdapter is created before TCAdapter, and each adapter's notifyDataSetChanged reads
        // the other.
        switchTypes();
        mPeopleAdapter = new PeopleAdapter(this, null);
        lv_lk.setAdapter(mPeopleAdapter);
        mTcAdapter = new TCAdapter(this, null);
        lv_tc.setAdapter(mTcAdapter);
    }

    //根据类型切换界面
    private void switchTypes() {
        // Hides every mode-specific area first, so each case only needs to list what it shows.
        ll_standardArea.setVisibility(View.GONE);
        lv_tc.setVisibility(View.GONE);
        tv_lk_title.setVisibility(View.GONE);
        lv_lk.setVisibility(View.GONE);
        ll_add_people.setVisibility(View.GONE);
        ll_address_area.setVisibility(View.GONE);

        switch (type) {
            case TYPE_STANDARD_SIGNUP:
                ll_standardArea.setVisibility(View.VISIBLE);//标准产品区域
                lv_tc.setVisibility(View.VISIBLE);
                lv_lk.setVisibility(View.VISIBLE);
                tv_lk_title.setVisibility(View.VISIBLE);
                ll_add_people.setVisibility(View.VISIBLE);
                fillProductinfo();
                break;
            case TYPE_ZC_SIGNUP:
                lv_tc.setVisibility(View.VISIBLE);
                lv_lk.setVisibility(View.VISIBLE);
                tv_lk_title.setVisibility(View.VISIBLE);
                ll_add_people.setVisibility(View.VISIBLE);
                break;
            case TYPE_ZC_SUPPORT:
                lv_tc.setVisibility(View.VISIBLE);
                ll_address_area.setVisibility(View.VISIBLE);
                bt_submit.setText("支持");
                break;
        }
    }

    private void fillProductinfo() {
        tv_title.setText(mProduct.getProductTitle());
        // Product type 1 is labelled standard; any other value gets the crowd-funding label.
        tv_prod_type.setText(mProduct.getProductType() == 1 ? "标  准" : "众  筹");
        tv_prod_status.setText(mProduct.getStatusString());
        // The status text is set and then hidden, so it is never visible on this screen.
        tv_prod_status.setVisibility(View.GONE);
        tv_way.setText("线路: " + mProduct.getRoute());
        tv_price.setText(mProduct.getCurrentPrice() + "");

        fillTags(ll_tags, mProduct.getLableNames());

        tv_endtime.setText("报名截止时间: " + mProduct.getEndTime());
        tv_publisher.setText("发布者: " + mProduct.getPublisher());
        tv_prodNo.setText("产品编号: " + mProduct.getProductNo());
        tv_current.setText("当前: " + mProduct.getSignUpNum() + "人");
        tv_success.setText("成功: " + mProduct.getSuccessNum() + "人");
        tv_max.setText("最多: " + mProduct.getMaxNum() + "人");
    }

    private void fillTags(LinearLayout ll_tags, String lableNames) {
        // Clears old tags first so a repeated call does not add duplicates.
        ll_tags.removeAllViews();
        if (!TextUtils.isEmpty(lableNames)) {

            // Trims one leading and one trailing comma before splitting. For example ",x,y,"
            // becomes "x,y" and gives two tag views.
            if (lableNames.startsWith(",")) {
                lableNames = lableNames.substring(1);
            }
            if (lableNames.endsWith(",")) {
                lableNames = lableNames.substring(0, lableNames.length() - 1);
            }

            String[] tags = lableNames.split(",");
            if (tags != null) {
                for (String tag : tags) {
                    TextView tv = new TextView(this);
                    tv.setBackgroundResource(R.drawable.bg_tl_tag);
                    tv.setTextColor(getResources().getColor(R.color.gray_dark));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The left margin is converted from dp, but setPadding takes raw pixels.
                    lp.leftMargin = WidgetUtil.dip2px(10);
                    tv.setPadding(10, 5, 10, 5);
                    tv.setLayoutParams(lp);
                    tv.setText(tag);
                    ll_tags.addView(tv);
                }
            }
        }
    }


    //旅客列表适配器
    class PeopleAdapter extends KsfcBaseSwipeAdapter<PeopleListResult.Passenger> {

        public PeopleAdapter(Context context, List<PeopleListResult.Passenger> data) {
            super(context, R.layout.item_prod_choiced_people, data);
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        @Override
        protected void convert(KsfcBaseAdapterHelper helper, final PeopleListResult.Passenger data, SwipeLayout swipeLayout) {
            helper.setText(R.id.tv_name, data.getName());
            helper.setText(R.id.tv_cerNo, "证件号码:" + data.getCertificateNo());

            // Tapping the swipe menu removes that passenger and recounts through the overridden
            // notifyDataSetChanged, which can show the add area again.
            helper.setOnClickListener(R.id.ll_menu, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    remove(data);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            // Missing passengers equal chosen shares minus listed passengers. For example 3 shares
            // and 1 passenger shows "2" with the add area visible, while 3 or more passengers show
            // "0" and hide it.
            int lkNum = getDataList().size();
            int choiceNum = mTcAdapter.getChoiceNum();
            if (lkNum >= choiceNum) {
                tv_add_people_num.setText("0");
                ll_add_people.setVisibility(View.GONE);
            } else {
                tv_add_people_num.setText((choiceNum - lkNum) + "");
                ll_add_people.setVisibility(View.VISIBLE);
            }
        }
    }

    class TCAdapter extends KsfcBaseAdapter<TCListResult.TC> {

        /**
         * A cached total of chosen shares across all rows. It is only recomputed in
         * notifyDataSetChanged, so getChoiceNum gives the total as of the last refresh.
         */
        private int choiceNum = 0;

        public TCAdapter(Context context, List<TCListResult.TC> data) {
            super(context, R.layout.item_prod_tc, data);
        }

        @Override
        protected void convert(KsfcBaseAdapterHelper helper, final TCListResult.TC data) {
            helper.setText(R.id.tv_name, data.getPackageName());
            helper.setText(R.id.tv_des, data.getServiceContent());
            helper.setText(R.id.tv_price, "￥" + data.getPackagePrice());
            // Package image paths are relative and are prefixed with the server's base address.
            helper.displayImage(R.id.iv_logo, "https://203.0.113.1:8090" + data.getPackageImg());
            helper.setText(R.id.tv_num, "" + data.getChoiceNum());

            helper.setImageResource(R.id.iv_check, data.getChoiceNum() > 0 ? R.drawable.common_cb_checked
                    : R.drawable.common_cb_normal);

            // Listeners are set again on every convert because list rows are reused, and each one
            // must act on the row's current data. Tapping the row toggles between 0 and 1 share.
            helper.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (data.getChoiceNum() > 0) {
                        data.setChoiceNum(0);
                    } else {
                        data.setChoiceNum(1);
                    }
                    notifyDataSetChanged();
                }
            });
            helper.setOnClickListener(R.id.tv_minus, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = data.getChoiceNum();
                    num--;
                    // Decreasing never goes below zero; a row at 1 drops to 0 and is unchecked.
                    if (num <= 0) {
                        data.setChoiceNum(0);
                    } else {
                        data.setChoiceNum(num);
                    }
                    notifyDataSetChanged();
                }
            });
            // Setting a null listener still marks the count view clickable in Android, so taps on
            // the number are consumed instead of toggling the row.
            helper.setOnClickListener(R.id.tv_num, null);
            helper.setOnClickListener(R.id.tv_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Increasing has no upper limit here.
                    data.setChoiceNum(data.getChoiceNum() + 1);
                    notifyDataSetChanged();
                }

            });
            helper.setOnClickListener(R.id.iv_logo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCDetailActivity.openDetail(ProductBuyActivity.this, data);
                }
            });

        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            // Sums the shares over all rows, for example 2 + 0 + 1 = 3, and stores the total
            // before anything reads it.
            List<TCListResult.TC> dataList = getDataList();
            int num = 0;
            for (TCListResult.TC tc : dataList) {
                num += tc.getChoiceNum();
            }

            choiceNum = num;

            // Support orders have no passengers, so the passenger adapter is only refreshed in the
            // sign-up modes, where the new total changes how many passengers are still missing.
            if (type != TYPE_ZC_SUPPORT) {
                mPeopleAdapter.notifyDataSetChanged();
            }
        }

        public int getChoiceNum() {
            return choiceNum;
        }
    }
}
