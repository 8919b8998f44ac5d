/*
 * One form both adds and edits a delivery address. editAddress passes an Address as a serializable
 * extra; when it is present, initView fills the fields and retitles the screen, and submit posts
 * to the edit endpoint with addressId. Without it, submit posts to the add endpoint. Either
 * success callback posts an "address_change" event on EventBus so subscribers can refresh, then
 * closes the form.
 */
package com.elralio.framework.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elralio.framework.beans.AddressBeanResult;
import com.elralio.framework.common.ApiConstant;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.utils.ParamUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import org.simple.eventbus.EventBus;

/**
 *@className AddNewAddrActivity
 *@Description 新增地址
 *@package com.elralio.framework.ui.mine
 */

public class AddNewAddrActivity extends BaseActivity {
	private EditText et_name;
	private EditText et_phone;
	private EditText et_address;
	/**
	 * Null means add mode; set only from the "address" extra in initView.
	 */
	private AddressBeanResult.Address mAddress;

	public static void editAddress(Context c, AddressBeanResult.Address address) {
		Intent intent = new Intent(c, AddNewAddrActivity.class);
		intent.putExtra("address", address);
		c.startActivity(intent);
	}

	@Override
	public void onTitleRightClick() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_save:
			submit();
			break;
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_add_new_addr;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		// Edit mode overwrites this title inside initView.
		getTitleBar().setCenterShow("新增地址");
		
		initView();

	}

	private void initView() {
		mAddress = (AddressBeanResult.Address) getIntent().getSerializableExtra("address");
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_address = (EditText) findViewById(R.id.et_address);
		setViewClick(R.id.bt_save);
		if (mAddress != null) {
			getTitleBar().setCenterShow("修改地址");
			et_name.setText(mAddress.getContactPeople());
			et_phone.setText(mAddress.getPhone());
			et_address.setText(mAddress.getAddress());
		}
	}

	private void submit() {
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String address = et_address.getText().toString().trim();
		// Checks run in order, and only the first failing field gets a toast, so an empty name
		// hides a bad phone number.
		if (TextUtils.isEmpty(name)) {
			showToast("请输入联系人");
		} else if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号");
		} else if (!ParamUtil.isMobileNum(phone)) {
			showToast("手机号输入有误");
		} else if (TextUtils.isEmpty(address)) {
			showToast("请输入详细地址");
		} else {
			APIParams params = new APIParams();
			// addressId is sent only when editing and identifies the record to change.
			if (mAddress != null) {
				params.put("addressId", mAddress.getId());
			}
			params.put("userId", Session.getInstance().getUserId());
			params.put("token", getToken());
			params.put("contactPerson", name);
			params.put("phone", phone);
			params.put("address", address);
			// The endpoint must match one of the two APICallback URLs below, or no result handler
			// runs.
			APIManager.getInstance().doPost(mAddress != null ? ApiConstant.ADDRESS_EDIT : ApiConstant.ADDRESS_PUT,
					params, this);
			showProgressDialog("正在提交");
		}
	}

	/**
	 * Posts an empty string under the "address_change" tag, so subscribers react to the tag and
	 * ignore the payload.
	 */
	@APICallback(bean = KsfcBaseResult.class, url = ApiConstant.ADDRESS_PUT)
	public void onAdd(APIResponse resp) {
		showToast("添加成功");
		EventBus.getDefault().post("", "address_change");
		finish();
	}

	/**
	 * Same notify-and-close steps as onAdd, with a different toast.
	 */
	@APICallback(bean = KsfcBaseResult.class, url = ApiConstant.ADDRESS_EDIT)
	public void onEdit(APIResponse resp) {
		showToast("修改成功");
		EventBus.getDefault().post("", "address_change");
		finish();
	}

	@Override
	public void onApiCompleted() {
	}
}
