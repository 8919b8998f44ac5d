/*
 * Fragment counterpart of BaseActivity: onCreateView stacks a TitleBar over the subclass layout
 * and keeps the root so findViewById and setViewClick can search it. No listener is attached to
 * the title bar and nothing registers with EventBus or APPManager here. APIManager closes the
 * dialog and calls onApiCompleted for fragments just as for activities.
 */
package com.elralio.framework.common;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.widget.TitleBar;

/**
 * Fragment基类: 标题栏在上, getLayoutID() 的布局在下; 需要EventBus的子类自己注册
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	private TitleBar titleBar;
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new TitleBar(getActivity());
		root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		View content = inflater.inflate(getLayoutID(), root, false);
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		// Kept for findViewById, which therefore works only after onCreateView and throws before
		// it.
		rootView = root;
		return root;
	}

	protected abstract int getLayoutID();

	/** 接口请求结束(无论成功失败)后调用 */
	public abstract void onApiCompleted();

	public TitleBar getTitleBar() {
		return titleBar;
	}

	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	/** 给控件设置点击事件(由onClick处理) */
	public View setViewClick(int id) {
		View view = findViewById(id);
		view.setOnClickListener(this);
		return view;
	}

	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog() {
		showProgressDialog("加载中...");
	}

	/**
	 * Lazily created with getActivity(), so the fragment must be attached when it is first shown.
	 */
	public void showProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void disMissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Goes through Fragment.startActivity, so the fragment must be attached to an activity.
	 */
	public void startActivity(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
	}

	public String getToken() {
		return PreferencesManager.getInstance("taken").get("taken");
	}
}
