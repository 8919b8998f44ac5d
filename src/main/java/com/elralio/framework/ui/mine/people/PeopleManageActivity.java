/*
 * Lists the current user's saved passengers and lets the user add, edit and delete them, either to
 * manage them or to pick some for another screen. The two static launchers pick the mode through
 * intent extras, and onActivityCreate reads them back. Rows load through one POST. Deletes reload
 * the whole list, while add and edit events from the EventBus patch the adapter in place. In
 * choice mode, the selection list is shared between the adapter's row clicks, the check icons and
 * the title count, and "完成" posts it back under the "people_choice" tag.
 */
package com.elralio.framework.ui.mine.people;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.beans.PeopleListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.lib.widget.swipe.SwipeLayout;
import com.elralio.framework.lib.widget.swipe.adapter.KsfcBaseSwipeAdapter;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 旅客管理页
 *
 */
public class PeopleManageActivity extends BaseActivity {

	/**
	 * The passenger list; the add button is attached to it as a footer.
	 */
	private ListView lv_people;
	private PeopleAdapter mAdapter;
	private boolean choiceMode;
	private int maxNum;
	/**
	 * The passengers picked so far, only used in choice mode; each row's check icon and the title
	 * count are read from it.
	 */
	private ArrayList<PeopleListResult.Passenger> choiceDatas;


	public static void managePeople(Context context) {
		Intent intent = new Intent(context, PeopleManageActivity.class);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK; otherwise Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * maxNum caps how many passengers can be picked, and choiceDatas seeds the selection; both are
	 * read back in onActivityCreate.
	 */
	public static void choicePeople(Context context, int maxNum, ArrayList<PeopleListResult.Passenger> choiceDatas) {
		Intent intent = new Intent(context, PeopleManageActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("choice", true);
		intent.putExtra("maxNum", maxNum);
		intent.putExtra("choiceDatas", choiceDatas);
		context.startActivity(intent);
	}

	@Override
	public void onTitleRightClick() {
		// Hands the current selection to whichever subscriber listens on "people_choice", then
		// closes the page.
		EventBus.getDefault().post(choiceDatas, "people_choice");
		finish();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_people_manage;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		choiceMode = getIntent().getBooleanExtra("choice", false);
		// The no-right-text mode is the default; choice mode replaces it on the next branch.
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		if (choiceMode) {
			getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_TEXT);
			getTitleBar().setCenterShow("选择旅客");
			getTitleBar().setRightShow("完成");
			// If the extra is missing, maxNum is 0 and every attempt to select is refused with the
			// limit toast.
			maxNum = getIntent().getIntExtra("maxNum", 0);
			// The seeded list comes back from the intent as a deserialized copy, so later contains
			// and remove calls depend on Passenger's equals, not on identity.
			choiceDatas = (ArrayList<PeopleListResult.Passenger>) getIntent().getSerializableExtra("choiceDatas");
			if (choiceDatas == null) {
				choiceDatas = new ArrayList<PeopleListResult.Passenger>();
			}
		} else {
			getTitleBar().setCenterShow("管理旅客");
		}

		lv_people = (ListView) findViewById(R.id.lv_people);
		// The footer is added before setAdapter, because older Android versions reject
		// addFooterView once an adapter is set.
		initAddButton();

		// The adapter starts with no data; onDataGet fills it when the passenger list response
		// arrives.
		mAdapter = new PeopleAdapter(this, null);
		lv_people.setAdapter(mAdapter);
		loadDatas();
	}

	private void loadDatas() {
		APIParams params = new APIParams();
		params.put("userId", Session.getInstance().getUserId());
		params.put("token", getToken());
		APIManager.getInstance().doPost("https://203.0.113.10:8090/api/notOpen/passenger/getPassengerList", params, this);
		showProgressDialog();
	}

	@APICallback(bean = PeopleListResult.class, url = "https://203.0.113.10:8090/api/notOpen/passenger/getPassengerList")
	public void onDataGet(APIResponse resp) {
		PeopleListResult res = (PeopleListResult) resp.getData();
		// Replaces every row with the server's rows, so after a reload the list shows only what
		// the server holds.
		mAdapter.replaceAll(res.getDatas().getRows());
	}

	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8090/api/notOpen/passenger/deletePassenger")
	public void onDelete(APIResponse resp) {
		showToast("删除成功");
		// The deleted passenger's id is read back from the request params, so no row reference has
		// to be kept. The probe Passenger carries only that id, so it is removed only if equality
		// is decided by id.
		if (choiceMode) {// 删除的旅客不再算作已选
			PeopleListResult.Passenger deleted = new PeopleListResult.Passenger();
			deleted.setId(resp.getRequest().getParams().get("passengerId"));
			choiceDatas.remove(deleted);
		}
		// Reloads the full list, not just removing the row, so the rows stay in step with the
		// server.
		loadDatas();
	}

	private void initAddButton() {
		View bt_add = View.inflate(this, R.layout.view_add_people_bt, null);
		lv_people.addFooterView(bt_add);
		bt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddPeopleActivity.addPeople(PeopleManageActivity.this, false);
			}
		});
	}

	@Override
	public void onApiCompleted() {

	}

	@Subcriber(tag = "people_add")
	public void onPeopleAdded(PeopleListResult.Passenger people) {
		// Appends the new passenger locally without a round trip.
		mAdapter.add(people);
	}

	@Subcriber(tag = "people_modify")
	public void onPeopleModify(PeopleListResult.Passenger people) {
		mAdapter.onModify(people);
	}

	class PeopleAdapter extends KsfcBaseSwipeAdapter<PeopleListResult.Passenger> {

		public PeopleAdapter(Context context, List<PeopleListResult.Passenger> data) {
			super(context, R.layout.item_people, data);
		}

		/**
		 * Copies the edited fields onto every row with the same id and refreshes the view for each
		 * match.
		 */
		public void onModify(PeopleListResult.Passenger people) {
			List<PeopleListResult.Passenger> dataList = getDataList();
			for (PeopleListResult.Passenger passenger : dataList) {
				if (passenger.getId().equals(people.getId())) {
					passenger.setName(people.getName());
					passenger.setBirthday(people.getBirthday());
					passenger.setCertificateNo(people.getCertificateNo());
					passenger.setCertificateType(people.getCertificateType());
					passenger.setCertificateName(people.getCertificateName());
					passenger.setNameCn(people.getNameCn());
					passenger.setSex(people.getSex());
					passenger.setSurnameCn(people.getSurnameCn());
					notifyDataSetChanged();
				}
			}
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper, final PeopleListResult.Passenger data, SwipeLayout swipeLayout) {
			helper.setText(R.id.tv_name, data.getName());
			// The type label is fixed for every row, whatever the passenger data holds.
			helper.setText(R.id.tv_type, "(成人)");
			helper.setText(R.id.tv_cerNo, "证件号码:" + data.getCertificateNo());
			// Checked state is worked out again each time a row is bound, from choiceDatas, so
			// recycled row views show the right icon.
			if (choiceMode) {
				if (choiceDatas.contains(data)) {
					helper.setImageResource(R.id.iv_check, R.drawable.common_cb_checked);
				} else {
					helper.setImageResource(R.id.iv_check, R.drawable.common_cb_normal);
				}
			}
			helper.setOnClickListener(R.id.iv_modify, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AddPeopleActivity.editPeople(PeopleManageActivity.this, data, choiceMode);
				}
			});
			helper.setOnClickListener(R.id.ll_menu, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					APIParams params = new APIParams();
					params.put("token", getToken());
					params.put("passengerId", data.getId());
					// Passing the activity as callback target routes the response to onDelete.
					APIManager.getInstance().doPost("https://203.0.113.10:8090/api/notOpen/passenger/deletePassenger", params, PeopleManageActivity.this);
					showProgressDialog("正在删除");
				}
			});
			if (choiceMode) {
				helper.getView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (choiceDatas.contains(data)) {
							choiceDatas.remove(data);
						} else {
							// Worked example: with maxNum 2 and two passengers already picked,
							// tapping a third shows the limit toast and adds nothing; tapping a
							// picked row removes it.
							if (choiceDatas.size() >= maxNum) {
								showToast("选择人数已达上限");
							} else {
								choiceDatas.add(data);
							}
						}
						notifyDataSetChanged();
					}
				});
			} else {
				// In management mode the check icon is hidden.
				helper.setVisible(R.id.iv_check, false);
			}
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (choiceMode) {
				// Keeps the title count in step with the selection, e.g. three picked shows
				// "完成(3)"; it runs on every notifyDataSetChanged, including the explicit calls in
				// onModify and the row click.
				getTitleBar().setRightShow("完成(" + choiceDatas.size() + ")");
			}
		}
	}
}
