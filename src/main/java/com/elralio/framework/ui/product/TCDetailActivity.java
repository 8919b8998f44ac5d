/*
 * Shows the details of one package. openDetail passes the package as a Serializable extra under
 * "tc", and onActivityCreate reads it back to fill the image, name, price, description and service
 * views. The screen makes no API calls, so its completion and click hooks do nothing.
 */
package com.elralio.framework.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.beans.TCListResult;
import com.elralio.framework.common.ApiConstant;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

/**
 * 套餐详情
 */
public class TCDetailActivity extends BaseActivity {

    public static void openDetail(Context context, TCListResult.TC tc) {
        Intent intent = new Intent(context, TCDetailActivity.class);

        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The extra is read back with getSerializableExtra under the same "tc" key, so that key
        // must not change on either side.
        intent.putExtra("tc", tc);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTitleRightClick() {

    }

    @Override
    public void onApiCompleted() {

    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_tc_detail;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        // The title is fixed rather than taken from the package.
        getTitleBar().setCenterShow("套餐详情");

        TCListResult.TC tc = (TCListResult.TC) getIntent().getSerializableExtra("tc");
        // The image path is relative to the server, so ApiConstant.baseUrl is prefixed to it.
        ImageLoaderUtil.getImageLoader().displayImage(ApiConstant.baseUrl + tc.getPackageImg(), (ImageView) findViewById(R.id.iv_logo));
        ((TextView) findViewById(R.id.tv_name)).setText(tc.getPackageName());
        ((TextView) findViewById(R.id.tv_price)).setText("￥" + tc.getPackagePrice());
        ((TextView) findViewById(R.id.tv_des)).setText(tc.getPackageDesc());
        ((TextView) findViewById(R.id.tv_service)).setText(tc.getServiceContent());
    }
}
