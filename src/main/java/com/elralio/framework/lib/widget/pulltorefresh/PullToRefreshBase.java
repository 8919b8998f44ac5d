package com.elralio.framework.lib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的容器: 内容在顶部时下拉、在底部时上拉超过一段距离, 松开后通知监听器,
 * 直到 onRefreshComplete 为止处于刷新状态
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		BOTH, DISABLED
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView headerHint, footerHint;
	private final int threshold;
	private Mode mode = Mode.BOTH;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private boolean atStart, atEnd;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = (int) (50 * getResources().getDisplayMetrics().density);
		headerHint = hint(context);
		footerHint = hint(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(headerHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView hint(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv.setTextColor(0xFF999999);
		int p = threshold / 5;
		tv.setPadding(0, p, 0, p);
		tv.setVisibility(GONE);
		return tv;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerHint.setVisibility(GONE);
		footerHint.setVisibility(GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mode != Mode.DISABLED && !refreshing) {
			float dy = ev.getY() - downY;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				atStart = !refreshableView.canScrollVertically(-1);
				atEnd = !refreshableView.canScrollVertically(1);
				break;
			case MotionEvent.ACTION_MOVE:
				showHint(headerHint, atStart && dy > threshold, "松开刷新");
				showHint(footerHint, atEnd && dy < -threshold, "松开加载更多");
				break;
			case MotionEvent.ACTION_UP:
				if (atStart && dy > threshold) {
					refreshing = true;
					showHint(headerHint, true, "正在刷新...");
					if (listener != null) {
						listener.onPullDownToRefresh(this);
					}
				} else if (atEnd && dy < -threshold) {
					refreshing = true;
					showHint(footerHint, true, "正在加载...");
					if (listener != null) {
						listener.onPullUpToRefresh(this);
					}
				} else {
					onRefreshComplete();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				onRefreshComplete();
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void showHint(TextView hint, boolean show, String text) {
		hint.setText(text);
		hint.setVisibility(show ? VISIBLE : GONE);
	}
}
