/*
 * Flow layout of bordered text tags that wrap onto new rows, with a 10dp space between tags and
 * between rows. setTags rebuilds the children, and each tap reports the tag's index. onMeasure and
 * onLayout walk the children with the same wrapping rule, and onLayout uses the sizes onMeasure
 * set, so the two loops must stay in step.
 */
package com.elralio.framework.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 标签视图: 每个标签是一个带边框的小文字, 一行放不下时换行
 */
public class TagView extends ViewGroup {

	public interface OnTagClickListener {
		void onClick(int position);
	}

	private OnTagClickListener listener;
	private final int space;

	public TagView(Context context) {
		this(context, null);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// One value serves as both the horizontal and the vertical spacing.
		space = dp(10);
	}

	private int dp(float v) {
		// dp to pixels, rounded to nearest.
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setTags(String[] tags) {
		// Clearing makes each call replace the previous tags.
		removeAllViews();
		for (int i = 0; i < tags.length; i++) {
			TextView tv = new TextView(getContext());
			tv.setText(tags[i]);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setTextColor(0xFF666666);
			tv.setPadding(dp(10), dp(5), dp(10), dp(5));
			GradientDrawable bg = new GradientDrawable();
			bg.setStroke(dp(1), 0xFFCCCCCC);
			bg.setCornerRadius(dp(4));
			tv.setBackground(bg);
			// Each listener keeps its own copy of the tag's index.
			final int position = i;
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(position);
					}
				}
			});
			addView(tv);
		}
	}

	public void setOnItemClickListener(OnTagClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The usable width after padding; rows wrap against this.
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// AT_MOST caps a tag wider than the row at the row width, and the unspecified height
			// lets it take its natural height.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
			// x > 0 keeps a tag too wide for an empty row on that row instead of wrapping before
			// it and leaving an empty row. Example: with width 300 and space 20, tags of 120 and
			// 120 end with x = 280, and a third tag of 100 needs 380, so it wraps.
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += rowHeight + space;
				rowHeight = 0;
			}
			// x moves past the tag and its trailing space, so it marks where the next tag would
			// start.
			x += child.getMeasuredWidth() + space;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// The last row's top plus its height; with no tags only the padding remains.
		int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Same rule as in onMeasure, applied to the widths measured there; changing one loop
			// without the other misplaces tags.
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += rowHeight + space;
				rowHeight = 0;
			}
			int left = getPaddingLeft() + x, top = getPaddingTop() + y;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + space;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
