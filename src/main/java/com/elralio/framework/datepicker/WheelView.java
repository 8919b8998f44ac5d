package com.elralio.framework.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 当前项居中显示(旁边是标签), 上下拖动切换当前项, 循环模式下首尾相接
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private String label;
	private boolean cyclic;
	private int currentItem;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private float offset;
	private float lastY;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = (int) (36 * density);
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		paint.setStrokeWidth(density);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = adapter.getItemsCount() - 1;
		}
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void setCurrentItem(int index) {
		if (adapter == null || (index >= 0 && index < adapter.getItemsCount())) {
			currentItem = index;
			offset = 0;
			invalidate();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 第 currentItem + step 项的下标, 不存在时为 -1 */
	private int itemAt(int step) {
		int count = adapter.getItemsCount();
		int index = currentItem + step;
		if (cyclic) {
			return ((index % count) + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(itemHeight * 2, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f, centerY = getHeight() / 2f;
		paint.setColor(0xFFCCCCCC);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		paint.setTextAlign(Paint.Align.CENTER);
		float baseline = -(paint.ascent() + paint.descent()) / 2;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int step = -half; step <= half; step++) {
			int index = itemAt(step);
			if (index < 0) {
				continue;
			}
			paint.setColor(step == 0 ? 0xFF333333 : 0xFF999999);
			canvas.drawText(adapter.getItem(index), centerX, centerY + step * itemHeight + offset + baseline, paint);
		}
		if (label != null) {
			paint.setColor(0xFF333333);
			paint.setTextAlign(Paint.Align.LEFT);
			float x = centerX + paint.measureText(adapter.getItem(currentItem)) / 2 + itemHeight / 6f;
			canvas.drawText(label, x, centerY + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			while (offset > itemHeight / 2f && itemAt(-1) >= 0) {
				currentItem = itemAt(-1);
				offset -= itemHeight;
			}
			while (offset < -itemHeight / 2f && itemAt(1) >= 0) {
				currentItem = itemAt(1);
				offset += itemHeight;
			}
			if ((offset > 0 && itemAt(-1) < 0) || (offset < 0 && itemAt(1) < 0)) {
				offset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}
}
