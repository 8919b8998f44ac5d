/*
 * List adapter that keeps its own copy of the items and binds each row through
 * KsfcBaseAdapterHelper, which reuses recycled rows; subclasses fill a row in convert. Every
 * mutator calls notifyDataSetChanged.
 */
package com.elralio.framework.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器: 子类在 convert 中填充一行
 */
public abstract class KsfcBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	private final int layoutResId;
	private final List<T> data;

	public KsfcBaseAdapter(Context context, int layoutResId, List<T> data) {
		this.context = context;
		this.layoutResId = layoutResId;
		// A copy, so later changes to the caller's list are not seen; null starts an empty list.
		this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KsfcBaseAdapterHelper helper = KsfcBaseAdapterHelper.get(context, convertView, parent, layoutResId, position);
		convert(helper, getItem(position));
		return helper.getView();
	}

	protected abstract void convert(KsfcBaseAdapterHelper helper, T item);

	/**
	 * The internal list itself; editing it directly needs a manual notifyDataSetChanged.
	 */
	public List<T> getDataList() {
		return data;
	}

	public void add(T elem) {
		data.add(elem);
		notifyDataSetChanged();
	}

	public void addAll(List<T> elems) {
		data.addAll(elems);
		notifyDataSetChanged();
	}

	public void remove(T elem) {
		data.remove(elem);
		notifyDataSetChanged();
	}

	public void replaceAll(List<T> elems) {
		// Copied before clearing so replaceAll(getDataList()) keeps its items instead of emptying
		// itself.
		List<T> copy = new ArrayList<T>(elems);
		data.clear();
		data.addAll(copy);
		notifyDataSetChanged();
	}
}
