/*
 * Base screen that builds its view as a vertical stack of a TitleBar over the subclass layout,
 * then registers itself with APPManager and the default EventBus before handing control to
 * onActivityCreate. onDestroy undoes both registrations and closes any progress dialog. APIManager
 * works with it directly: after each request it closes the dialog and, once any callback has run,
 * calls onApiCompleted.
 */
package com.elralio.framework.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elralio.framework.APPManager;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.widget.TitleBar;

import org.simple.eventbus.EventBus;

/**
 * 页面基类: 标题栏在上, getLayoutID() 的布局在下
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener, TitleBar.OnTitleActionListener {
	private TitleBar titleBar;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new TitleBar(this);
		titleBar.setActionListener(this);
		root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Inflated with root as parent but not attached, so the layout's root gets LinearLayout
		// params, which the next line then replaces.
		View content = LayoutInflater.from(this).inflate(getLayoutID(), root, false);
		// Height 0 with weight 1 makes the content take all height left under the title bar.
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		APPManager.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		// Called last, so subclasses can already find views, use getTitleBar and receive events.
		onActivityCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		APPManager.getInstance().removeActivity(this);
		disMissDialog();
		super.onDestroy();
	}

	protected abstract int getLayoutID();

	protected abstract void onActivityCreate(Bundle savedInstanceState);

	/** 接口请求结束(无论成功失败)后调用 */
	public abstract void onApiCompleted();

	public TitleBar getTitleBar() {
		return titleBar;
	}

	@Override
	public void onTitleLeftClick() {
		finish();
	}

	@Override
	public abstract void onTitleRightClick();

	@Override
	public void onTitleCenterClick() {
	}

	/** 给控件设置点击事件(由onClick处理) */
	public View setViewClick(int id) {
		// The id must exist in this screen's view; findViewById returns null otherwise and the
		// next line throws.
		View view = findViewById(id);
		view.setOnClickListener(this);
		return view;
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog() {
		showProgressDialog("加载中...");
	}

	public void showProgressDialog(String msg) {
		// One dialog per screen, created on first use and reused; each call only changes its
		// message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void disMissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void hideInputMethod() {
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public String getToken() {
		return PreferencesManager.getInstance("taken").get("taken");
	}
}
