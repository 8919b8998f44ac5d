package com.elralio.framework;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.travel.R;

import org.junit.Test;

/**
 * The app's start (README): the stub backend on a loopback port, App created by Robolectric, MainActivity launched;
 * prints what the home screen shows. Run with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		if (System.getProperty("travel.location") == null) {
			System.setProperty("travel.location", "31.2304,121.4737");
		}
		MainActivity main = launch(MainActivity.class);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		ViewGroup home = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(0);
		System.out.println("== 首页 (stub backend at " + System.getProperty("travel.server") + ") ==");
		System.out.println("title: " + texts(home.getChildAt(0)));
		System.out.println("tabs:  " + texts(main.findViewById(R.id.main_tabs)));
		for (int i = 0; i < Math.min(5, list.getAdapter().getCount()); i++) {
			System.out.println("row " + (i + 1) + ": " + texts(list.getAdapter().getView(i, null, list)));
		}
	}

	/** The visible texts under a view, in order. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
