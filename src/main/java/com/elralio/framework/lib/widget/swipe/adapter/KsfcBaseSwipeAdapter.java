package com.elralio.framework.lib.widget.swipe.adapter;

import android.content.Context;

import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.lib.widget.swipe.SwipeLayout;

import java.util.List;

/**
 * 行内带 SwipeLayout 的 KsfcBaseAdapter: 子类给出 SwipeLayout 的id, 在 convert 中一并拿到它;
 * 复用的行先关上菜单
 */
public abstract class KsfcBaseSwipeAdapter<T> extends KsfcBaseAdapter<T> {

	public KsfcBaseSwipeAdapter(Context context, int layoutResId, List<T> data) {
		super(context, layoutResId, data);
	}

	public abstract int getSwipeLayoutResourceId(int position);

	protected abstract void convert(KsfcBaseAdapterHelper helper, T item, SwipeLayout swipeLayout);

	@Override
	protected void convert(KsfcBaseAdapterHelper helper, T item) {
		SwipeLayout swipeLayout = (SwipeLayout) helper.getView(getSwipeLayoutResourceId(helper.getPosition()));
		swipeLayout.close();
		convert(helper, item, swipeLayout);
	}
}
