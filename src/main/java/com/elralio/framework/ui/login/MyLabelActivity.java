/*
 * Lets the user pick up to six labels and saves the selection to the server. On start, the label
 * list is requested; getAllLabel marks the labels already held in MineFragment.labList as chosen
 * and binds them to the grid. Each tap toggles a label's isChoose and adjusts count. The "完成"
 * title button joins the chosen ids and names with "|" and posts them with the user id; on
 * success, saveLabel makes MineFragment.labList refer to the saved selection. On a 9001 failure, a
 * token is fetched, but getTaken only stores it and does not repeat the request.
 */
package com.elralio.framework.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.elralio.framework.beans.LabelResult;
import com.elralio.framework.beans.TakenResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.ui.home.MineFragment;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.util.ArrayList;
import java.util.List;

public class MyLabelActivity extends BaseActivity {
	/**
	 * Created only after the label list arrives; the item click handlers refresh through this
	 * field.
	 */
	private MyLabelAdapter adapter;

	/**
	 * labList is replaced by the server rows; selLabList is rebuilt from the chosen labels on each
	 * save.
	 */
	private List<LabelResult.Label> labList = new ArrayList<LabelResult.Label>(), selLabList = new ArrayList<LabelResult.Label>();

	@Override
	public void onTitleRightClick() {
		// Saving requires at least one chosen label.
		if (count >= 1) {
			// The buffers are fields reused on every tap, so they are emptied before rebuilding.
			labelIds.delete(0, labelIds.length());
			labelNames.delete(0, labelNames.length());
			selLabList.clear();
			for (int i = 0; i < labList.size(); i++) {
				LabelResult.Label label = labList.get(i);
				if (label.isChoose) {
					selLabList.add(label);
					// A separator goes before every entry except the first; for example, ids 3, 7
					// and 9 give "3|7|9".
					if (labelIds.length() > 0) {
						labelIds.append("|");
						labelNames.append("|");
					}
					labelIds.append(label.lableId);
					labelNames.append(label.lablaName);
				}
			}
			Log.e("id", labelIds.toString());
			Log.e("name", labelNames.toString());
			UserInfo me = Session.getInstance().getUserInfo();
			// Without a logged-in user, the screen opens the login screen and sends no request.
			if (me == null) {
				showToast("请先登录");
				startActivity(LoginActivity.class);
				return;
			}
			APIParams p = new APIParams();
			p.put("userId", me.userId);
			p.put("lableIds", labelIds.toString());
			p.put("lableNames", labelNames.toString());
			p.put("token", PreferencesManager.getInstance("taken").get("taken"));
			showProgressDialog();
			APIManager.getInstance().doPost("https://203.0.113.10:8090/app/notOpen/user/saveUserLable", p, this);
		} else {
			showToast("请选择您的标签");
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_mylabel;
	}

	private GridView myLabel_gv;

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_TEXT);
		getTitleBar().setCenterShow("我的标签");
		getTitleBar().setRightShow("完成");
		myLabel_gv = (GridView) findViewById(R.id.myLabel_gv);
		selLabList = new ArrayList<LabelResult.Label>();
		APIParams p = new APIParams();
		p.put("token", PreferencesManager.getInstance("taken").get("taken"));
		p.put("level", 1);
		showProgressDialog();
		APIManager.getInstance().doPost("https://203.0.113.10:8090/app/open/base/getLableList", p, this);
	}

	/** 已选标签数 */
	private int count = 0;

	@APICallback(bean = LabelResult.class, url = "https://203.0.113.10:8090/app/open/base/getLableList")
	public void getAllLabel(APIResponse r, boolean issuccess) {
		if (issuccess) {
			LabelResult lr = (LabelResult) r.getData();
			LabelResult.Data d = lr.datas;
			labList = d.rows;
			// Marks a server label as chosen when its lableId equals that of any label in
			// MineFragment.labList.
			if (MineFragment.labList.size() > 0) {
				for (int i = 0; i < labList.size(); i++) {
					for (int j = 0; j < MineFragment.labList.size(); j++) {
						if (labList.get(i).lableId.equals(MineFragment.labList.get(j).lableId)) {
							labList.get(i).isChoose = true;
						}
					}
				}
			}
			// count starts at the size of MineFragment.labList, and the six-label cap in the
			// adapter checks against it.
			count = MineFragment.labList.isEmpty() ? 0 : MineFragment.labList.size();
			adapter = new MyLabelAdapter(this, labList);
			myLabel_gv.setAdapter(adapter);
		} else {
			if (r.getCode() == 9001) {
				showToast("获取标签失败");
				APIParams params = new APIParams();
				showProgressDialog();
				// The token response is handled by getTaken, which stores it without re-requesting
				// the labels.
				APIManager.getInstance().doGet("https://203.0.113.10:8090/app/open/getToken", params, this);
			} else {
				if (TextUtils.isEmpty(r.getMessage())) {
					showToast("连接服务器超时，请重新获取");
				} else {
					showToast(r.getMessage());
				}
			}
		}
	}

	/*
	 * token
	 */
	@APICallback(bean = TakenResult.class, url = "https://203.0.113.10:8090/app/open/getToken")
	public void getTaken(APIResponse response) {
		TakenResult tr = (TakenResult) response.getData();
		String taken = tr.datas.token;// 接口访问的token
		PreferencesManager.getInstance("taken").put("taken", taken);
	}

	private StringBuffer labelIds = new StringBuffer(""), labelNames = new StringBuffer("");

	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8090/app/notOpen/user/saveUserLable")
	public void saveLabel(APIResponse r, boolean issuccess) {
		if (issuccess) {
			showToast("保存标签成功");
			// Clears the old list object, then points the shared static field at the labels just
			// saved.
			MineFragment.labList.clear();
			MineFragment.labList = selLabList;
			finish();
		} else {
			if (r.getCode() == 9001) {
				showToast("保存标签失败");
				APIParams params = new APIParams();
				showProgressDialog();
				APIManager.getInstance().doGet("https://203.0.113.10:8090/app/open/getToken", params, this);
			} else {
				if (TextUtils.isEmpty(r.getMessage())) {
					showToast("连接服务器超时，请重新获取");
				} else {
					showToast(r.getMessage());
				}
			}
		}
	}

	@Override
	public void onApiCompleted() {

	}

	class MyLabelAdapter extends KsfcBaseAdapter<LabelResult.Label> {

		public MyLabelAdapter(Context context, List<LabelResult.Label> data) {
			super(context, R.layout.item_mylabel, data);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper, final LabelResult.Label item) {
			// Names longer than five characters are cut; for example, "abcdefg" shows as
			// "abcde...".
			helper.setText(R.id.item_mylabel_t, item.lablaName.length() > 5 ? item.lablaName.substring(0, 5) + "..." : item.lablaName);
			if (item.isChoose) {
				helper.setImageResource(R.id.item_mylabel_sel, R.drawable.mylabel);
			} else {
				// Resource id 0 is passed for an unchosen label instead of the selection mark.
				helper.setImageResource(R.id.item_mylabel_sel, 0);
			}
			helper.setOnClickListener(R.id.item_mylabel_root, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (item.isChoose) {
						// The label is looked up by indexOf, changed, then removed and re-inserted
						// at the same index so grid order is kept before replaceAll redraws.
						int index = labList.indexOf(item);
						LabelResult.Label label = labList.get(index);
						label.isChoose = false;
						labList.remove(index);
						labList.add(index, label);
						count--;
					} else {
						// Deselecting is always allowed; selecting stops with a toast once count
						// reaches 6, leaving the label unchanged.
						if (count >= 6) {
							showToast("您对多可选6个标签");
							return;
						}
						int index = labList.indexOf(item);
						LabelResult.Label label = labList.get(index);
						label.isChoose = true;
						labList.remove(index);
						labList.add(index, label);
						count++;
					}
					adapter.replaceAll(labList);
				}
			});
		}
	}
}
