/*
 * Lays out up to nine images in a grid of three square columns separated by a 4dp gap.
 * setImagesData rebuilds the child ImageViews and loads each server-relative path prefixed with
 * ApiConstant.baseUrl. onMeasure and onLayout both derive the cell size from the width through
 * cellSize, so the measured height and the placed cells agree. Taps report the image's index to
 * the listener.
 */
package com.elralio.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.common.ApiConstant;

import java.util.List;

/**
 * 九宫格图片: 最多9张, 每行3张, 图片地址是服务器的相对路径
 */
public class NineGridlayout extends ViewGroup {

	public interface OnImgItemClickListener {
		void onclick(int position);
	}

	private static final int COLUMNS = 3;
	private OnImgItemClickListener imgListener;
	private final int gap;

	public NineGridlayout(Context context) {
		this(context, null);
	}

	public NineGridlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 4dp converted to pixels and rounded to nearest.
		gap = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setImagesData(List<String> images) {
		// Clearing first makes repeated calls replace the images instead of adding more; a null
		// list leaves the grid empty.
		removeAllViews();
		if (images == null) {
			return;
		}
		// Images past the ninth are ignored.
		for (int i = 0; i < images.size() && i < 9; i++) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setBackgroundColor(0xFFEEEEEE);
			// Each view captures its own copy of the loop index.
			final int position = i;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after the images still
					// receives taps.
					if (imgListener != null) {
						imgListener.onclick(position);
					}
				}
			});
			addView(iv);
			ImageLoaderUtil.getImageLoader().displayImage(ApiConstant.baseUrl + images.get(i), iv);
		}
	}

	public void setImgListener(OnImgItemClickListener imgListener) {
		this.imgListener = imgListener;
	}

	private int cellSize(int width) {
		// Example: width 320 with no padding and a gap of 6 gives (320 - 12) / 3 = 102.
		return (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = cellSize(width);
		// Ceiling division: four images need (4 + 2) / 3 = 2 rows.
		int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
		}
		// With no children the height is 0 and padding is dropped. Example: 2 rows of 102 with a
		// gap of 6 give 210 plus vertical padding.
		int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = cellSize(r - l);
		for (int i = 0; i < getChildCount(); i++) {
			// The column is i % 3 and the row is i / 3; for example, i = 4 sits in column 1, row
			// 1, at left = paddingLeft + cell + gap.
			int left = getPaddingLeft() + (i % COLUMNS) * (cell + gap);
			int top = getPaddingTop() + (i / COLUMNS) * (cell + gap);
			getChildAt(i).layout(left, top, left + cell, top + cell);
		}
	}
}
