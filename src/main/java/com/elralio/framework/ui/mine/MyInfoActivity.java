/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday, phone and up to
 * three labels. Each onResume redraws the rows from the Session user and draws the labels from the
 * static cache MineFragment.labList, fetching them first when that cache is empty. Each edit made
 * here, whether a cropped avatar or a birthday, goes through modifyInfo, which posts only the
 * non-empty fields. onModifyInfo stores the returned user in Session and redraws. When a reply
 * reports an expired token (code 9001), a token request is sent and getTaken saves the new token
 * under the preference key "taken", which later requests read.
 */
package com.elralio.framework.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.SelectPhotoDialog;
import com.elralio.framework.beans.LabelResult;
import com.elralio.framework.beans.TakenResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.beans.UserInfoResult;
import com.elralio.framework.common.App;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.datepicker.NumericWheelAdapter;
import com.elralio.framework.datepicker.OnWheelScrollListener;
import com.elralio.framework.datepicker.WheelView;
import com.elralio.framework.ui.home.MineFragment;
import com.elralio.framework.ui.login.MyLabelActivity;
import com.elralio.framework.ui.mine.people.DialogActivity;
import com.elralio.framework.widget.RoundImageView;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.io.File;
import java.util.Calendar;

import org.simple.eventbus.Subcriber;

public class MyInfoActivity extends BaseActivity {

	private RoundImageView myinfo_head;
	private TextView myinfo_sex;
	private TextView myinfo_nick_name;
	private TextView myinfo_birth;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private TextView myinfo_tel;
	private LinearLayout myInfoLabel_gv;
	private SelectPhotoDialog selectPhotoDialog;

	@Override
	public void onTitleRightClick() {
	}

	@Override
	public void onClick(View v) {
		// Nickname, sex, birthday and labels are edited in other screens, and onResume redraws the
		// values when the user comes back.
		switch (v.getId()) {
		case R.id.myinfo_head_lay:
			showSelectDialog();
			break;
		case R.id.myinfo_nickName_lay:
			UpdateUserInfoActivity.updateInfo(MyInfoActivity.this, 1);
			break;
		case R.id.myinfo_sex_lay:
			startActivity(SexActivity.class);
			break;
		case R.id.myinfo_birth_lay:
			startActivity(new Intent(MyInfoActivity.this, DialogActivity.class));
			break;
		case R.id.myinfo_label_lay:
			startActivity(MyLabelActivity.class);
			break;
		}

	}

	private void showSelectDialog() {
		// The static crop flag is set before the dialog opens, so the avatar comes back cropped.
		selectPhotoDialog = new SelectPhotoDialog(MyInfoActivity.this);
		// 头像要裁剪(发表唐人街时设为了不裁剪)
		SelectPhotoDialog.isCropImage = true;
		selectPhotoDialog.setOnSelectPhoto(new SelectPhotoDialog.OnSelectPhoto() {

			@Override
			public void getSelect(Bitmap bitmap, File file) {
				String path = file.getAbsolutePath();
				// Only the photo argument is non-empty, so the update uploads just the image file.
				// The preview is swapped at once, before the server replies.
				modifyInfo(MyInfoActivity.this, "", "", "", "", "", "", path);
				myinfo_head.setImageBitmap(bitmap);
			}
		});
		selectPhotoDialog.show();
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_myinfo;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("个人资料");
		initView();
	}

	PopupWindow menuWindow;// 弹出层
	/**
	 * Recounts the days whenever the year or month wheel stops. The year wheel's item 0 is 1950,
	 * so item 34 gives 1984; the month wheel's item 0 is January.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1950;// 年
			int n_month = month.getCurrentItem() + 1;// 月
			initDay(n_year, n_month);

		}
	};

	private void initView() {
		myinfo_head = (RoundImageView) findViewById(R.id.myinfo_head);
		myinfo_sex = (TextView) findViewById(R.id.myinfo_sex);
		myinfo_nick_name = (TextView) findViewById(R.id.myinfo_nick_name);
		myinfo_birth = (TextView) findViewById(R.id.myinfo_birth);
		myinfo_tel = (TextView) findViewById(R.id.myinfo_tel);
		myInfoLabel_gv = (LinearLayout) findViewById(R.id.myInfoLabel_gv);

		setViewClick(R.id.myinfo_head_lay);
		setViewClick(R.id.myinfo_nickName_lay);
		setViewClick(R.id.myinfo_sex_lay);
		setViewClick(R.id.myinfo_birth_lay);
		setViewClick(R.id.myinfo_tel_lay);
		setViewClick(R.id.myinfo_label_lay);
	}

	protected void onResume() {
		super.onResume();
		// Redraws on every return to this screen, so edits saved elsewhere appear without a reload
		// here.
		showUserInfo();
	}

	private void showUserInfo() {
		UserInfo me = Session.getInstance().getUserInfo();
		if (me != null) {
			if (!TextUtils.isEmpty(me.photo)) {
				ImageLoaderUtil
						.getInstance()
						.displayImage("https://203.0.113.10:8090" + me.photo,
								myinfo_head, ImageLoaderUtil.headOption);
			}
			if (!TextUtils.isEmpty(me.sex)) {
				// Sex "1" shows as male; any other non-empty value shows as female.
				myinfo_sex.setText("1".equals(me.sex) ? "男" : "女");
			} else {
				myinfo_sex.setText("");
			}
			myinfo_nick_name
					.setText(TextUtils.isEmpty(me.nickName) ? "" : me.nickName);
			myinfo_birth
					.setText(TextUtils.isEmpty(me.birthday) ? "" : me.birthday);
			myinfo_tel.setText(TextUtils.isEmpty(me.phone) ? "" : me.phone);
		}
		// A non-empty cached label list is drawn directly. Otherwise the labels are fetched, but
		// only when a user is signed in; with no user and no cache, nothing happens.
		if (MineFragment.labList.size() > 0) {
			addLabelView();
		} else if (me != null) {
			APIParams p = new APIParams();
			p.put("userId", me.userId);
			p.put("token", PreferencesManager.getInstance("taken").get("taken"));
			showProgressDialog();
			APIManager.getInstance().doPost("https://203.0.113.10:8090/zhilang/notOpen/user/getLableByUserId", p, this);
		}
	}

	@Override
	public void onApiCompleted() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (selectPhotoDialog != null) {// 重建后的页面没有选图对话框
			selectPhotoDialog.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Does nothing when no user is in Session. Each empty argument is left out of the request, so
	 * callers pass "" for every field they are not changing. The photo is sent as a file part, and
	 * the reply goes to onModifyInfo on the given context.
	 */
	public void modifyInfo(Context context, String birthday, String phone, String sex, String nickName, String age,
			String email, String photoImg) {
		UserInfo me = Session.getInstance().getUserInfo();
		if (me != null) {
			APIParams p = new APIParams();
			p.put("userId", me.userId);
			if (!TextUtils.isEmpty(birthday)) {
				p.put("birthday", birthday);
			}
			if (!TextUtils.isEmpty(phone)) {
				p.put("phone", phone);
			}
			if (!TextUtils.isEmpty(sex)) {
				p.put("sex", sex);
			}
			if (!TextUtils.isEmpty(nickName)) {
				p.put("nickName", nickName);
			}
			if (!TextUtils.isEmpty(age)) {
				p.put("age", age);
			}
			if (!TextUtils.isEmpty(email)) {
				p.put("email", email);
			}
			if (!TextUtils.isEmpty(photoImg)) {
				p.putFile("photoImg", photoImg);
			}
			p.put("token", PreferencesManager.getInstance("taken").get("taken"));
			showProgressDialog();
			APIManager.getInstance().doPost("https://203.0.113.10:8090/zhilang/notOpen/user/updateUserInfo", p, context);
		}
	}

	@APICallback(bean = UserInfoResult.class, url = "https://203.0.113.10:8090/zhilang/notOpen/user/updateUserInfo")
	public void onModifyInfo(APIResponse resp, boolean issuccess) {
		if (issuccess) {
			showToast("修改信息成功");
			UserInfoResult ur = (UserInfoResult) resp.getData();
			UserInfo data = ur.getData();
			// The user returned by the server replaces the one in Session, and showUserInfo then
			// reads it back.
			Session.getInstance().saveUser(data);
			showUserInfo();
		} else {
			// For 9001 only a new token is requested and stored by getTaken; the edit itself is
			// not sent again here. For 4008 the session is cleared.
			if (resp.getCode() == 9001) {
				showToast("您的信息修改失败");
				APIParams params = new APIParams();
				showProgressDialog();
				APIManager.getInstance().doGet("https://203.0.113.10:8090/zhilang/open/getToken", params, this);
			} else if (resp.getCode() == 4008) {
				showToast("您登陆已失效，重新登陆");
				Session.getInstance().clear();
			} else {
				if (TextUtils.isEmpty(resp.getMessage())) {
					showToast("连接服务器超时，请重新提交");
				} else {
					showToast(resp.getMessage());
				}
			}
		}
	}

	@Subcriber(tag = "date_choice")
	public void onDateChocie(String date) {
		myinfo_birth.setText(date);
		modifyInfo(MyInfoActivity.this, date, "", "", "", "", "", "");
	}

	@APICallback(bean = LabelResult.class, url = "https://203.0.113.10:8090/zhilang/notOpen/user/getLableByUserId")
	public void getMyLabel(APIResponse resp, boolean issuccess) {
		if (issuccess) {
			LabelResult lr = (LabelResult) resp.getData();
			LabelResult.Data d = lr.datas;
			MineFragment.labList = d.rows;
			addLabelView();
		} else {
			if (resp.getCode() == 9001) {
				Log.e("MyINforActivity", "您的信息修改失败 taken");
				APIParams params = new APIParams();
				showProgressDialog();
				APIManager.getInstance().doGet("https://203.0.113.10:8090/zhilang/open/getToken", params, this);
			} else if (resp.getCode() == 4008) {
				showToast("您登陆已失效，重新登陆");
				App.getApp().onReLogin();
			} else {
				if (!TextUtils.isEmpty(resp.getMessage())) {
					Log.e("MineFragment", "连接服务器超时，请重新提交");
				} else {
					Log.e("MineFragment", "获取标签失败");
				}
			}
		}
	}

	@APICallback(bean = TakenResult.class, url = "https://203.0.113.10:8090/zhilang/open/getToken")
	public void getTaken(APIResponse response) {
		TakenResult tr = (TakenResult) response.getData();
		String taken = tr.datas.token;
		// Saves the token under the key that modifyInfo and showUserInfo read back, so the next
		// request carries it.
		PreferencesManager.getInstance("taken").put("taken", taken);
	}

	public void addLabelView() {
		// The container is cleared first, so redrawing on each onResume does not stack duplicate
		// labels.
		myInfoLabel_gv.removeAllViews();
		for (int i = 0; i < MineFragment.labList.size(); i++) {
			// At most three labels are shown.
			if (i >= 3) {
				break;
			}
			View v = LayoutInflater.from(this).inflate(R.layout.item_mime_mylabel_2, null);
			TextView labelText = (TextView) v.findViewById(R.id.item_mine_mylabel_t);
			LinearLayout.LayoutParams newLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margin and padding values are raw pixels, not dp.
			newLp.leftMargin = 10;
			labelText.setLayoutParams(newLp);
			labelText.setPadding(10, 5, 10, 5);
			// Names longer than five characters are cut to five plus an ellipsis: 'abcdefg'
			// becomes 'abcde...'.
			labelText.setText(MineFragment.labList.get(i).lablaName.length() > 5
					? MineFragment.labList.get(i).lablaName.substring(0, 5) + "..."
					: MineFragment.labList.get(i).lablaName);
			myInfoLabel_gv.addView(v);
		}
	}

	/*********************************************************** 日期选择器 ************************************************************************************/
	private void showPopwindow(View view) {
		// The window is focusable and has a background drawable so a tap outside or the back key
		// can dismiss it. The dismiss listener clears menuWindow, so a later call builds a new
		// one.
		menuWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				menuWindow = null;
			}
		});
	}

	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		int curDate = c.get(Calendar.DATE);
		View view = LayoutInflater.from(this).inflate(R.layout.datapick, null);
		year = (WheelView) view.findViewById(R.id.year);
		// Item i of the year wheel is 1950 + i; this offset is used by setCurrentItem, the scroll
		// listener and the confirm button.
		year.setAdapter(new NumericWheelAdapter(1950, curYear));
		year.setLabel("年");
		year.setCyclic(true);
		year.addScrollingListener(scrollListener);
		month = (WheelView) view.findViewById(R.id.month);
		month.setAdapter(new NumericWheelAdapter(1, 12));
		month.setLabel("月");
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);
		day = (WheelView) view.findViewById(R.id.day);
		// The day wheel needs an adapter sized for the current month before its current item is
		// set below.
		initDay(curYear, curMonth);
		day.setLabel("日");
		day.setCyclic(true);
		// 初始化
		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);
		Button bt = (Button) view.findViewById(R.id.set);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Builds the birthday from the wheel indexes without zero-padding: year item 30,
				// month item 2 and day item 4 give "1980-3-5".
				String birth = (year.getCurrentItem() + 1950) + "-" + (month.getCurrentItem() + 1) + "-"
						+ (day.getCurrentItem() + 1);
				myinfo_birth.setText(birth);
				modifyInfo(MyInfoActivity.this, birth, "", "", "", "", "", "");
				menuWindow.dismiss();
			}
		});
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});
		return view;
	}

	/**
	 * Months 1, 3, 5, 7, 8, 10 and 12 get 31 days, and the other months 30. February gets 29 when
	 * the year divides by 4 and 28 otherwise, so 1984 gives 29 and 1985 gives 28.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean leapYear = false;
		switch (year % 4) {
		case 0:
			leapYear = true;
			break;
		default:
			leapYear = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = leapYear ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	private void initDay(int y, int m) {
		// The day wheel is rebuilt with 1..N days shown as two digits, e.g. 01 to 28 for February
		// 1985.
		day.setAdapter(new NumericWheelAdapter(1, getDay(y, m), "%02d"));
	}
}
