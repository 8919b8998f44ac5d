/*
 * Row holder for KsfcBaseAdapter: get inflates a row once and stores itself as the row's tag, so a
 * recycled row hands back the same holder with its cached child views. Setters look up each child
 * by id through that cache and cast it to the expected widget type.
 */
package com.elralio.framework.core.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elralio.framework.ImageLoaderUtil;

/**
 * 一行的视图持有者, 缓存子视图并提供常用的设置方法
 */
public class KsfcBaseAdapterHelper {
	/**
	 * Child views by id for this holder's own row view.
	 */
	private final SparseArray<View> views = new SparseArray<View>();
	private final Context context;
	private final View convertView;
	private int position;

	private KsfcBaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
		this.context = context;
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	/** 复用 convertView 的持有者, 没有时新建一行 */
	public static KsfcBaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId,
			int position) {
		// A non-null convertView must be a row made here, or the tag cast fails; position is reset
		// on every bind because recycled rows show other items.
		KsfcBaseAdapterHelper helper = convertView == null ? new KsfcBaseAdapterHelper(context, parent, layoutId)
				: (KsfcBaseAdapterHelper) convertView.getTag();
		helper.position = position;
		return helper;
	}

	public View getView() {
		return convertView;
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * The id must name a TextView or subclass, or the cast throws.
	 */
	public void setText(int viewId, CharSequence value) {
		((TextView) getView(viewId)).setText(value);
	}

	public void setTextColor(int viewId, int color) {
		((TextView) getView(viewId)).setTextColor(color);
	}

	public void setTextColorRes(int viewId, int colorRes) {
		((TextView) getView(viewId)).setTextColor(context.getResources().getColor(colorRes));
	}

	public void setImageResource(int viewId, int imageResId) {
		((ImageView) getView(viewId)).setImageResource(imageResId);
	}

	/**
	 * GONE, not INVISIBLE, so a hidden view takes no space.
	 */
	public void setVisible(int viewId, boolean visible) {
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
	}

	public void displayImage(int viewId, String url) {
		ImageLoaderUtil.getInstance().displayImage(url, (ImageView) getView(viewId));
	}
}
