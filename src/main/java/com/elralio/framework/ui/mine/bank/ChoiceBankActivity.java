/*
 * Lists the banks returned by the bank-list endpoint and lets the user pick one. onActivityCreate
 * attaches an empty adapter and requests the list. onGetList, bound to that URL by annotation,
 * swaps in the returned rows. Tapping a row posts its Bank under the EventBus tag choice_bank,
 * where AddBankCardActivity.onChoiceBank picks it up, and then closes this screen.
 */
package com.elralio.framework.ui.mine.bank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.beans.BankListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.util.NLog;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.util.List;

import org.simple.eventbus.EventBus;

public class ChoiceBankActivity extends BaseActivity {

    private ListView lv_bank;
    private BankAdapter adapter;

    public static void choiceBank(Context c) {
        Intent intent = new Intent(c, ChoiceBankActivity.class);
        if (!(c instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        c.startActivity(intent);
    }

    @Override
    public void onTitleRightClick() {
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_choice_bank;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("选择银行");
        lv_bank = (ListView) findViewById(R.id.lv_bank);
        // The adapter starts with no rows; the list fills only when onGetList delivers the reply.
        adapter=new BankAdapter(this,null);
        lv_bank.setAdapter(adapter);
        initData();
    }

    private void initData() {
        APIParams params = new APIParams();
        params.put("token", getToken());
        APIManager.getInstance().doPost("https://203.0.113.10:8090/zhilang/open/base/getBankList", params, this);
        showProgressDialog();
    }

    @Override
    public void onApiCompleted() {

    }

    @APICallback(bean = BankListResult.class, url = "https://203.0.113.10:8090/zhilang/open/base/getBankList")
    public void onGetList(APIResponse resp) {
        BankListResult res = (BankListResult) resp.getData();
        // replaceAll drops anything shown before, so each reply replaces the whole list.
        adapter.replaceAll(res.getDatas().getRows());
    }

    class BankAdapter extends KsfcBaseAdapter<BankListResult.Bank> {

        public BankAdapter(Context context, List<BankListResult.Bank> data) {
            super(context, R.layout.item_choice_bank, data);
        }

        @Override
        protected void convert(KsfcBaseAdapterHelper helper, final BankListResult.Bank data) {
            helper.setText(R.id.tv_bank, data.getBankName());
            // 图标路径以一个前导字符开头，去掉后拼接到服务器地址
            String logo = "https://203.0.113.10:8090" + data.getBankLogo().substring(1);
            NLog.e("logo",logo);
            helper.displayImage(R.id.iv_logo, logo);
            // The listener is set again each time a row is bound, so a reused row view posts the
            // bank it now shows rather than an earlier one.
            helper.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(data, "choice_bank");
                    // Closing right after posting returns the user to the screen that opened the
                    // picker.
                    finish();
                }
            });
        }
    }

}
