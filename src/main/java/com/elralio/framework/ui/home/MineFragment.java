/*
 * Shows the user's profile page. On each resume it reads the session user, switches between the
 * logged-in and logged-out layouts, fills in avatar, sex, name, birthday and phone, and posts a
 * request for the user's labels. The reply arrives in getMyLabel, which stores the rows in the
 * shared static labList and pushes them into the grid adapter. A token error triggers a token
 * fetch, and getTaken writes the returned token to preferences for later requests. Clicks on the
 * views registered in initView and on the title bar open other screens, sending users with no
 * session to login first.
 */
package com.elralio.framework.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareUtil;

import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.beans.LabelResult;
import com.elralio.framework.beans.TakenResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.common.App;
import com.elralio.framework.common.BaseFragment;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.ui.mine.AcountActivity;
import com.elralio.framework.ui.mine.ManagerAddrActivity;
import com.elralio.framework.ui.mine.MsgCenterActivity;
import com.elralio.framework.ui.mine.MyCollectionActivity;
import com.elralio.framework.ui.mine.MyInfoActivity;
import com.elralio.framework.ui.mine.MyOrderActivity;
import com.elralio.framework.ui.mine.MyStreetTangActivity;
import com.elralio.framework.ui.mine.SettingActivity;
import com.elralio.framework.ui.mine.people.PeopleManageActivity;
import com.elralio.framework.ui.order.KfOrderListActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

public class MineFragment extends BaseFragment implements TitleBar.OnTitleActionListener {

	private LinearLayout mine_login_lay, mine_no_login;
	private ImageView mine_head, mine_sex;
	private TextView mine_name, mine_birth, mine_tel;

	private GridView mime_gv;
	private MyLabelAdapter adapter;
	/**
	 * Static, so the labels outlive this fragment's view and instance. onResume can redraw from it
	 * at once while a fresh request is in flight, and getMyLabel replaces the reference rather
	 * than adding to it.
	 */
	public static List<LabelResult.Label> labList = new ArrayList<LabelResult.Label>();

	@Override
	public void onClick(View v) {
		// Read once per click. Entries guarded by me == null send a logged-out user to login
		// instead of the screen, while people management, messages, settings and sharing open
		// without a session.
		UserInfo me = Session.getInstance().getUserInfo();
		switch (v.getId()) {
		case R.id.mine_no_login:
			LoginActivity.login(getActivity());
			break;
		case R.id.mine_head:// 个人信息
			if (me == null) {
				LoginActivity.login(getActivity());
			} else {
				startActivity(MyInfoActivity.class);
			}
			break;
		case R.id.mime_acount:
			if (me == null) {
				LoginActivity.login(getActivity());
			} else {
				startActivity(AcountActivity.class);
			}
			break;
		case R.id.mime_order:
			if (me == null) {
				LoginActivity.login(getActivity());
			} else {
				startActivity(MyOrderActivity.class);
			}
			break;
		case R.id.kf_order:
			if (me == null) {
				LoginActivity.login(getActivity());
			} else {
				startActivity(KfOrderListActivity.class);
			}
			break;
		case R.id.mime_addr:
			if (me == null) {
				LoginActivity.login(getActivity());
			} else {
				ManagerAddrActivity.manageAddress(getActivity());
			}
			break;
		case R.id.people_manage:
			PeopleManageActivity.managePeople(getActivity());
			break;
		case R.id.mime_street:
			if (me == null) {
				LoginActivity.login(getActivity());
			} else {
				startActivity(MyStreetTangActivity.class);
			}
			break;
		case R.id.mime_msg:
			startActivity(MsgCenterActivity.class);
			break;
		case R.id.mime_celection:
			if (me == null) {
				LoginActivity.login(getActivity());
			} else {
				startActivity(MyCollectionActivity.class);
			}
			break;

		case R.id.mime_sys:
			startActivity(SettingActivity.class);
			break;
		case R.id.mime_share:
			// Shares the app title with a logo image and a download link. A failure shows the
			// error's localized message, success shows a toast, and cancel does nothing.
			ShareUtil.share(getActivity(), "唐郎旅游", "唐郎旅游",
					"https://203.0.113.10:8090/zhilang/static/logo2.png",
					"https://203.0.113.10/zhilang/app/download",
					new PlatformActionListener() {
						@Override
						public void onError(Platform platform, int i,
								Throwable throwable) {
							showToast(throwable.getLocalizedMessage());
						}

						@Override
						public void onComplete(Platform platform, int i,
								HashMap<String, Object> hashMap) {
							showToast("分享成功");
						}

						@Override
						public void onCancel(Platform platform, int i) {

						}
					});
			break;

		default:
			break;
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.fragment_my;
	}

	@Override
	public void onApiCompleted() {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered here and unregistered in onDestroy, so the pair spans this fragment's life.
		EventBus.getDefault().register(this);
		// The bar is fully set up with icons and this listener and then hidden below. Its left and
		// right handlers mirror the head and message entries of onClick.
		getTitleBar().setMode(TitleBar.TitleMode.IMG_NULL_IMG);
		getTitleBar().setLeftShow(R.drawable.shezhi);
		getTitleBar().setRightShow(R.drawable.xiaoxi);
		getTitleBar().setBgShow(R.drawable.mine_title);
		getTitleBar().setActionListener(this);

		getTitleBar().hide();
		initView();
	}

	private void initView() {
		mine_no_login = (LinearLayout) findViewById(R.id.mine_no_login);
		mine_login_lay = (LinearLayout) findViewById(R.id.mine_login_lay);
		mime_gv = (GridView) findViewById(R.id.mime_gv);

		mine_head = (ImageView) findViewById(R.id.mine_head);
		mine_sex = (ImageView) findViewById(R.id.mine_sex);

		mine_name = (TextView) findViewById(R.id.mine_name);
		mine_birth = (TextView) findViewById(R.id.mine_birth);
		mine_tel = (TextView) findViewById(R.id.mine_tel);

		// Built over the static labList, so labels loaded by an earlier instance appear as soon as
		// the grid is shown.
		adapter = new MyLabelAdapter(labList);
		mime_gv.setAdapter(adapter);

		setViewClick(R.id.mime_sys);
		setViewClick(R.id.mine_no_login);
		setViewClick(R.id.mine_head);

		setViewClick(R.id.mime_share);
		setViewClick(R.id.mime_addr);
		setViewClick(R.id.mime_acount);
		setViewClick(R.id.mime_order);
		setViewClick(R.id.mime_celection);
		setViewClick(R.id.kf_order);
		setViewClick(R.id.people_manage);
		setViewClick(R.id.mime_msg);
		setViewClick(R.id.mime_street);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The session is re-read on every resume, so returning from login or from profile editing
		// refreshes the page.
		UserInfo me = Session.getInstance().getUserInfo();
		if (me != null) {
			APIParams p = new APIParams();
			p.put("userId", me.userId);
			// The token comes from the "taken" preference store, the same file and key that
			// getTaken writes after a 9001 reply.
			p.put("token", PreferencesManager.getInstance("taken").get("taken"));
			APIManager
					.getInstance()
					.doPost(
							"https://203.0.113.10:8090/zhilang/notOpen/user/getLableByUserId",
							p, this);
			mine_login_lay.setVisibility(View.VISIBLE);
			mine_no_login.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(me.photo)) {

				// me.photo is appended to the server host, so it is expected to be a
				// server-relative path rather than a full URL.
				ImageLoaderUtil.getInstance().displayImage(
						"https://203.0.113.10:8090" + me.photo, mine_head,
						ImageLoaderUtil.headOption);
			}

			// Only the string "0" selects the woman icon; any other value, empty or null included,
			// gives the man icon.
			mine_sex.setBackgroundResource(!TextUtils.isEmpty(me.sex)
					&& "0".equals(me.sex) ? R.drawable.woman : R.drawable.man);

			// Empty or null fields are shown as blank text, so no value from a previous user is
			// left on screen.
			mine_name.setText(TextUtils.isEmpty(me.nickName) ? "" : me.nickName);
			mine_birth
					.setText(TextUtils.isEmpty(me.birthday) ? "" : me.birthday);
			mine_tel.setText(TextUtils.isEmpty(me.phone) ? "" : me.phone);
		} else {
			mine_login_lay.setVisibility(View.GONE);
			mine_no_login.setVisibility(View.VISIBLE);
		}
		// Repaints from the cached static list; an empty list leaves the adapter as it was built.
		if (labList.size() > 0)
			adapter.replaceAll(labList);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onTitleLeftClick() {
		// 个人信息
		UserInfo me = Session.getInstance().getUserInfo();
		if (me == null) {
			LoginActivity.login(getActivity());
		} else {
			startActivity(MyInfoActivity.class);
		}
	}

	@Override
	public void onTitleCenterClick() {

	}

	@Override
	public void onTitleRightClick() {
		startActivity(MsgCenterActivity.class);
	}

	/**
	 * The annotation's url matches the label request posted in onResume and names LabelResult as
	 * the reply type, which is why resp.getData() can be cast to it.
	 */
	@APICallback(bean = LabelResult.class, url = "https://203.0.113.10:8090/zhilang/notOpen/user/getLableByUserId")
	public void getMyLabel(APIResponse resp, boolean issuccess) {
		if (issuccess) {
			LabelResult lr = (LabelResult) resp.getData();
			LabelResult.Data d = lr.datas;
			// The static reference is swapped for the new rows, so a later onResume on this or
			// another instance redraws from them.
			labList = d.rows;
			adapter.replaceAll(labList);
		} else {
			// 9001 means the token was rejected. A new one is requested, but the label request is
			// not repeated here, so labels reload on the next resume using the stored token.
			if (resp.getCode() == 9001) {
				// 显示标签失败taken值失效，获取新的taken值
				Log.e("MineFragment", "您的标签获取失败,taken值失效");
				APIParams params = new APIParams();
				APIManager.getInstance().doGet("https://203.0.113.10:8090/zhilang/open/getToken", params, this);
			}else if(resp.getCode() == 4008){
				this.showToast("登陆已经失效，请重新登录");
				App.getApp().onReLogin();
				
			}else {
				// 显示标签失败
				
				Log.e("MineFragment", "获取标签失败");
			}
		}
	}

	@APICallback(bean = TakenResult.class, url = "https://203.0.113.10:8090/zhilang/open/getToken")
	public void getTaken(APIResponse response) {
		TakenResult tr = (TakenResult) response.getData();
		// 获取新的taken值存于本地
		String taken = tr.datas.token;
		// Stored under the same preference file and key that onResume reads when it builds the
		// label request.
		PreferencesManager.getInstance("taken").put("taken", taken);

	}

	class MyLabelAdapter extends KsfcBaseAdapter<LabelResult.Label> {

		public MyLabelAdapter(List<LabelResult.Label> data) {
			super(MineFragment.this.getActivity(), R.layout.item_mime_mylabel, data);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper, LabelResult.Label label) {

			// Names longer than five characters are cut to their first five plus "...". For
			// example, a seven-character name shows five characters and an ellipsis, while a
			// five-character name shows in full.
			helper.setText(
					R.id.item_mine_mylabel_t,
					label.lablaName.length() > 5 ? label.lablaName.substring(0,
							5) + "..." : label.lablaName);
		}

	}
}
