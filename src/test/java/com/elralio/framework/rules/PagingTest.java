package com.elralio.framework.rules;

import static com.elralio.framework.jobs.ProductJobTest.list;
import static com.elralio.framework.jobs.ProductJobTest.rows;
import static com.elralio.framework.jobs.ProductJobTest.text;
import static com.elralio.framework.jobs.ProductJobTest.row;
import static com.elralio.framework.jobs.ProductJobTest.toast;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.elralio.framework.AppTestBase;
import com.elralio.framework.MainActivity;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.jobs.ProductJobTest;
import com.elralio.travel.R;

import org.junit.Test;

/** The home list's paging: pull up appends the next page until all are loaded, pull down starts again. */
public class PagingTest extends AppTestBase {

	@Test
	public void pullUpLoadsPagesUntilAllAreLoaded() {
		System.clearProperty("travel.location"); // no fix: no city, all 22 products
		MainActivity main = launch(MainActivity.class);
		var home = ProductJobTest.home(main);
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.lv);
		ListView lv = list(main, R.id.lv);
		waitFor(() -> rows(lv) == 15 && ProductJobTest.left(home.getTitleBar()).equals("定位失败"));
		home.onPullUpToRefresh(ptr);
		waitFor(() -> rows(lv) == 22);
		assertEquals("清远深度3日游", text(row(lv, 21), R.id.tv_title));
		home.onPullUpToRefresh(ptr); // all loaded: says so at once, asks nothing
		assertEquals("没有更多数据", toast());
		assertEquals(22, rows(lv));
		home.onPullDownToRefresh(ptr);
		waitFor(() -> rows(lv) == 15);
		assertEquals("杭州深度2日游", text(row(lv, 0), R.id.tv_title));
	}
}
