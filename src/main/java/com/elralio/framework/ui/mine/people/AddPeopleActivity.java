/*
 * Form for adding or editing a traveller: name, surname and given-name pinyin, sex, certificate
 * type and number, and birthday. The certificate type and the birthday are not typed in; they
 * arrive through the event-bus subscribers for "cer_choice" and "date_choice". submit checks the
 * fields in a fixed order, cross-checks the birth date against ID numbers of type "2", and then
 * POSTs to the update or add endpoint depending on editMode. The reply reaches onModify or onAdd,
 * which broadcast the saved record and close the screen. Callers launch it through addPeople or
 * editPeople so that the intent extras are set.
 */
package com.elralio.framework.ui.mine.people;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elralio.framework.beans.CerTypeListResult;
import com.elralio.framework.beans.PeopleListResult;
import com.elralio.framework.beans.PeopleResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.util.HashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class AddPeopleActivity extends BaseActivity {

	/**
	 * Sets "choice" but not "edit", so editMode stays false and mPeople stays null.
	 */
	public static void addPeople(Context context, boolean choiceMode) {
		Intent it = new Intent(context, AddPeopleActivity.class);
		if (!(context instanceof Activity)) {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		it.putExtra("choice", choiceMode);
		context.startActivity(it);
	}

	/**
	 * The passenger travels as a Serializable extra and is read back with getSerializableExtra in
	 * onActivityCreate.
	 */
	public static void editPeople(Context context, PeopleListResult.Passenger people,
			boolean choiceMode) {
		Intent it = new Intent(context, AddPeopleActivity.class);
		if (!(context instanceof Activity)) {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		it.putExtra("choice", choiceMode);
		it.putExtra("edit", true);
		it.putExtra("people", people);
		context.startActivity(it);
	}

	private TextView tv_borth;
	/**
	 * An empty value means no birthday has been chosen, and submit refuses to send. The value is
	 * compared with ID digits after every '-' is removed.
	 */
	private String borthDay = "";
	private boolean choiceMode;
	/**
	 * These values are sent as a request extra and read back in onAdd to decide whether a fresh
	 * blank form should follow.
	 */
	private String EXTRA_SAVE = "1";
	private String EXTRA_SAVE_AND_GO_ON = "2";
	private boolean editMode;
	private PeopleListResult.Passenger mPeople;
	private TextView tv_certificateType;
	/**
	 * The certificate type code; code "2" turns on the ID length check and the birth-date check in
	 * submit.
	 */
	private String cerType;
	private String cerTypeName;

	@Override
	public void onTitleRightClick() {
	}

	private EditText et_name;
	private EditText et_surnameCn;
	private EditText et_nameCn;
	private EditText et_id;
	private RadioButton rb_nan;
	private RadioButton rb_nv;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_cerType:
			// The chosen type comes back through onChoiceCerType, which subscribes to
			// "cer_choice".
			startActivity(ChoiceCerTypeActivity.class);
			break;
		case R.id.ll_borth:
			startActivity(new Intent(
					AddPeopleActivity.this,
					DialogActivity.class));
			break;
		case R.id.bt_save:
			submit(EXTRA_SAVE);
			break;
		case R.id.bt_save_goon:
			submit(EXTRA_SAVE_AND_GO_ON);
			break;
		}
	}

	private void submit(String extra) {
		String name = et_name.getText().toString();
		String surnameCn = et_surnameCn.getText().toString();
		String nameCn = et_nameCn.getText().toString();
		String id = et_id.getText().toString();
		// "1" when rb_nan is checked, otherwise "0"; onActivityCreate uses the same mapping when
		// it prefills getSex().
		String sex = "0";
		if (rb_nan.isChecked()) {
			sex = "1";
		}
		// Checks run in this order and only the first failure is shown as a toast; nothing is sent
		// until all of them pass.
		if (TextUtils.isEmpty(name)) {
			showToast("请输入姓名");
		} else if (TextUtils.isEmpty(surnameCn)) {
			showToast("请输入姓拼音");
		} else if (TextUtils.isEmpty(nameCn)) {
			showToast("请输入名拼音");
		} else if (TextUtils.isEmpty(cerType)) {
			showToast("请选择证件类型");
		} else if (TextUtils.isEmpty(id)) {
			showToast("请输入证件号");
		} else if (cerType.equals("2") && id.length() != 18
				&& id.length() != 15) {
			showToast("身份证号输入有误");
		} else if (TextUtils.isEmpty(borthDay)) {
			showToast("请选择出生日期");
		} else {
			// For 18 characters, characters 6 to 13 must equal the whole date: birthday
			// "1990-01-23" becomes "19900123", and ID "110101199001231234".substring(6, 14) gives
			// "19900123", which matches.
			if (cerType.equals("2")) {
				String birth = borthDay.replaceAll("-", "");
				boolean match;
				if (id.length() == 15) {
					// 15-digit IDs carry the birth date as yyMMdd
					match = birth.endsWith(id.substring(6, 12));
				} else {
					match = birth.equals(id.substring(6, 14));
				}
				if (!match) {
					showToast("出生日期与证件号不符");
					return;
				}
			}
			APIParams params = new APIParams();
			// An id is sent only when a record was passed in, as it is for an edit.
			if (mPeople != null) {
				params.put("id", mPeople.getId());
			}
			params.put("token", getToken());
			params.put("userId", Session.getInstance().getUserId());
			params.put("name", name);
			params.put("surnameCn", surnameCn);
			params.put("nameCn", nameCn);
			params.put("sex", sex);
			params.put("birthday", borthDay);
			params.put("certificateType", cerType);
			params.put("certificateNo", id);

			// The save mode is stored as an extra on the request, and onAdd reads it back through
			// resp.getRequest().
			params.putExtra("type", extra);
			// editMode picks the endpoint; the reply reaches onModify or onAdd through the
			// matching callback URL.
			APIManager.getInstance().doPost(
					editMode ? "https://203.0.113.10:8090/app/notOpen/passenger/updatePassenger"
							: "https://203.0.113.10:8090/app/notOpen/passenger/putPassenger",
					params, this);
			showProgressDialog("正在提交");
		}
	}

	/**
	 * Broadcasts the new record under "people_add". For "save and continue" it opens a blank add
	 * form in non-choice mode before closing this one.
	 */
	@APICallback(bean = PeopleResult.class, url = "https://203.0.113.10:8090/app/notOpen/passenger/putPassenger")
	public void onAdd(APIResponse resp) {
		PeopleResult res = (PeopleResult) resp.getData();
		showToast("添加成功");
		EventBus.getDefault().post(res.getDatas(), "people_add");
		HashMap<String, String> extras = resp.getRequest().getParams()
				.getExtras();
		if (extras != null) {
			String type = extras.get("type");
			if (EXTRA_SAVE_AND_GO_ON.equals(type)) {
				addPeople(AddPeopleActivity.this, false);
				finish();
				return;
			}
		}
		finish();
	}

	/**
	 * Broadcasts the updated record under "people_modify" and closes the screen.
	 */
	@APICallback(bean = PeopleResult.class, url = "https://203.0.113.10:8090/app/notOpen/passenger/updatePassenger")
	public void onModify(APIResponse resp) {
		PeopleResult res = (PeopleResult) resp.getData();
		showToast("修改成功");
		EventBus.getDefault().post(res.getDatas(), "people_modify");
		finish();
	}

	@Override
	public void onApiCompleted() {
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_add_people;
	}

	@Subcriber(tag = "date_choice")
	public void onDateChocie(String date) {
		borthDay = date;
		tv_borth.setText(date);
	}

	@Subcriber(tag = "cer_choice")
	public void onChoiceCerType(CerTypeListResult.CerType type) {
		// A null type is ignored and the earlier selection is kept.
		if (type != null) {
			cerType = type.getCertificateType();
			cerTypeName = type.getCertificateName();
			tv_certificateType.setText(cerTypeName);
		}
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		choiceMode = getIntent().getBooleanExtra("choice", false);
		editMode = getIntent().getBooleanExtra("edit", false);
		// Null when the screen was opened through addPeople, and then no fields are prefilled.
		mPeople = (PeopleListResult.Passenger) getIntent().getSerializableExtra("people");
		if (mPeople != null) {
			borthDay = mPeople.getBirthday();
		}
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		if (editMode) {
			getTitleBar().setCenterShow("修改旅客");
		} else {
			getTitleBar().setCenterShow("新增旅客");
		}
		et_name = (EditText) findViewById(R.id.et_name);
		et_surnameCn = (EditText) findViewById(R.id.et_surnameCn);
		et_nameCn = (EditText) findViewById(R.id.et_nameCn);
		et_id = (EditText) findViewById(R.id.et_id);
		rb_nan = (RadioButton) findViewById(R.id.rb_nan);
		rb_nv = (RadioButton) findViewById(R.id.rb_nv);
		tv_certificateType = (TextView) findViewById(R.id.tv_certificateType);
		setViewClick(R.id.ll_borth);
		setViewClick(R.id.ll_cerType);
		Button bt_save_goon = (Button) setViewClick(R.id.bt_save_goon);
		Button bt_save = (Button) setViewClick(R.id.bt_save);
		tv_borth = (TextView) findViewById(R.id.tv_borth);
		// In choice mode and in edit mode the save-and-continue button is hidden, so only
		// EXTRA_SAVE can be submitted.
		if (choiceMode) {
			bt_save_goon.setVisibility(View.GONE);
			bt_save.setText("保存并使用");
		}
		if (editMode) {
			bt_save_goon.setVisibility(View.GONE);
		}
		if (mPeople != null) {
			// cerType is set from the record, and so is borthDay above, so an unchanged record
			// passes validation without picking them again.
			cerType = mPeople.getCertificateType();
			cerTypeName = mPeople.getCertificateName();
			et_name.setText(mPeople.getName());
			et_surnameCn.setText(mPeople.getSurnameCn());
			et_nameCn.setText(mPeople.getNameCn());
			et_id.setText(mPeople.getCertificateNo());
			rb_nan.setChecked(mPeople.getSex() == 1);
			rb_nv.setChecked(mPeople.getSex() == 0);
			tv_borth.setText(mPeople.getBirthday());
			tv_certificateType.setText(mPeople.getCertificateName());
		}
	}
}
