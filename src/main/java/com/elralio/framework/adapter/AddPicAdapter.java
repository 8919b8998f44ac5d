/*
 * Feeds a grid of chosen local image paths, followed by an add cell while fewer than mMax are
 * chosen. The path list is the caller's own object, so deleting a cell removes the path from that
 * list directly. Edit mode only decides whether delete icons appear, and a tap on the add cell is
 * passed to the registered listener.
 */
package com.elralio.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.travel.R;

import java.util.ArrayList;

/**
 * 已选图片, 不足 max 张时末尾是添加按钮
 */
public class AddPicAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mPics;
	private int mMax;
	private boolean editMode;
	private OnAddClickListener onAddClickListener;

	public AddPicAdapter(Context context, ArrayList<String> pics, int max) {
		mContext = context;
		mPics = pics;
		mMax = max;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	public void setOnAddCliclListener(OnAddClickListener listener) {
		onAddClickListener = listener;
	}

	@Override
	public int getCount() {
		// Example with mMax 9: 3 paths give 4 cells, with the add cell at position 3; 9 paths give
		// 9 cells and no add cell.
		return mPics.size() < mMax ? mPics.size() + 1 : mPics.size();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no backing path, so it yields null.
		return position < mPics.size() ? mPics.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		KsfcBaseAdapterHelper helper = KsfcBaseAdapterHelper.get(mContext, convertView, parent,
				R.layout.item_add_pic, position);
		ImageView iv_pic = (ImageView) helper.getView(R.id.iv_pic);
		// Rows are recycled, so each branch resets the scale type, click listener and delete-icon
		// visibility that the other branch may have set.
		if (position == mPics.size()) {// 添加
			iv_pic.setScaleType(ImageView.ScaleType.CENTER);
			iv_pic.setImageResource(android.R.drawable.ic_input_add);
			helper.setVisible(R.id.iv_delete, false);
			iv_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onAddClickListener != null) {
						onAddClickListener.onClick();
					}
				}
			});
		} else {
			iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoaderUtil.getInstance().displayImage("file://" + mPics.get(position), iv_pic);
			iv_pic.setOnClickListener(null);
			helper.setVisible(R.id.iv_delete, editMode);
			helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removal shifts later paths down, and the add cell comes back once the count
					// drops below mMax.
					mPics.remove(position);
					notifyDataSetChanged();
				}
			});
		}
		return helper.getView();
	}

	public interface OnAddClickListener {
		void onClick();
	}
}
