package com.elralio.framework.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.beans.AddressBeanResult;
import com.elralio.framework.common.ApiConstant;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.lib.widget.swipe.SwipeLayout;
import com.elralio.framework.lib.widget.swipe.adapter.KsfcBaseSwipeAdapter;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 *@className ManagerAddrActivity
 *@Description 地址管理
 *@package com.elralio.framework.ui.mine
 */

public class ManagerAddrActivity extends BaseActivity {

	public static void manageAddress(Context context) {
		Intent it = new Intent(context, ManagerAddrActivity.class);
		if (!(context instanceof Activity)) {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(it);
	}

	public static void choiceAddress(Context context) {
		Intent it = new Intent(context, ManagerAddrActivity.class);
		if (!(context instanceof Activity)) {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		it.putExtra("choice", true);
		context.startActivity(it);
	}

	private boolean choiceMode;
	private ListView lv_addr;
	private AddrAdapter addrAdapter;

	@Override
	public void onTitleRightClick() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_manager_addr;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		choiceMode = getIntent().getBooleanExtra("choice", false);
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		if (choiceMode) {
			getTitleBar().setCenterShow("选择地址");
		} else {
			getTitleBar().setCenterShow("地址管理");
		}
		PullToRefreshListView managerAddr_lv = (PullToRefreshListView) findViewById(R.id.managerAddr_lv);
		managerAddr_lv.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_addr = managerAddr_lv.getRefreshableView();
		View bt_add = View.inflate(this, R.layout.item_addr_add, null);
		lv_addr.addFooterView(bt_add);
		bt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(AddNewAddrActivity.class);
			}
		});
		addrAdapter = new AddrAdapter(this, null);
		lv_addr.setAdapter(addrAdapter);
		loadData();
	}

	private void loadData() {
		APIParams params = new APIParams();
		params.put("token", getToken());
		params.put("userId", Session.getInstance().getUserId());
		APIManager.getInstance().doPost(ApiConstant.ADDRESS_LIST, params, this);
		showProgressDialog();
	}

	@APICallback(bean = AddressBeanResult.class, url = ApiConstant.ADDRESS_LIST)
	public void onGetList(APIResponse resp) {
		AddressBeanResult res = (AddressBeanResult) resp.getData();
		addrAdapter.replaceAll(res.getDatas().getRows());
	}

	@APICallback(bean = KsfcBaseResult.class, url = ApiConstant.ADDRESS_DROP)
	public void onDelete(APIResponse resp) {
		showToast("删除成功");
		loadData();
	}

	@Subcriber(tag = "address_change")
	public void onAddressChange(String s) {
		loadData();
	}

	@Override
	public void onApiCompleted() {
	}

	class AddrAdapter extends KsfcBaseSwipeAdapter<AddressBeanResult.Address> {

		public AddrAdapter(Context context, List<AddressBeanResult.Address> data) {
			super(context, R.layout.item_addr, data);
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper, final AddressBeanResult.Address data,
				SwipeLayout swipeLayout) {
			helper.setText(R.id.tv_name, data.getContactPeople());
			helper.setText(R.id.tv_phone, data.getPhone());
			helper.setText(R.id.tv_address, data.getAddress());
			helper.setOnClickListener(R.id.ll_menu, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					APIParams params = new APIParams();
					params.put("token", getToken());
					params.put("addressId", data.getId());
					APIManager.getInstance().doPost(ApiConstant.ADDRESS_DROP, params, ManagerAddrActivity.this);
					showProgressDialog("正在删除");
				}
			});
			helper.getView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (choiceMode) {
						EventBus.getDefault().post(data, "address_select");
						finish();
					} else {
						AddNewAddrActivity.editAddress(ManagerAddrActivity.this, data);
					}
				}
			});
		}
	}
}
