/*
 * Covers browsing: the home list with paging and collecting, category tags and keyword search,
 * city choice, and the product detail. The travel.location system property supplies the location
 * fix. Tests that depend on it set Shanghai coordinates or clear it before launching MainActivity.
 * left reads the city shown in a title bar, and liked reads whether a row's collect icon is the
 * liked drawable.
 */
package com.elralio.framework.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elralio.framework.AppTestBase;
import com.elralio.framework.MainActivity;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.location.CityChoiceActivity;
import com.elralio.framework.ui.home.CategoryFragment;
import com.elralio.framework.ui.home.HomeFragment;
import com.elralio.framework.ui.product.AskActivity;
import com.elralio.framework.ui.product.ProdQDetailActivity;
import com.elralio.framework.ui.product.ProductDetailActivity;
import com.elralio.framework.ui.product.ProductListActivity;
import com.elralio.framework.widget.SideBar;
import com.elralio.framework.widget.TagView;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import org.junit.Test;

/** The home list and its paging, categories and search, city choice, product detail. */
public class ProductJobTest extends AppTestBase {

	static String left(TitleBar t) {
		// The city text is the second child of the title bar's first child group.
		return ((TextView) ((ViewGroup) t.getChildAt(0)).getChildAt(1)).getText().toString();
	}

	static boolean liked(View row) {
		ImageView iv = (ImageView) row.findViewById(R.id.iv_collect);
		// A row counts as collected when its icon was created from ico_liked.
		return shadowOf(iv.getDrawable()).getCreatedFromResId() == R.drawable.ico_liked;
	}

	@Test
	public void homeListTakesTheLocatedCityAndCollects() {
		System.setProperty("travel.location", "31.2304,121.4737");
		login();
		MainActivity main = launch(MainActivity.class);
		HomeFragment home = tab(main, R.id.tab_home, HomeFragment.class);
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.lv);
		ListView lv = ptr.getRefreshableView();
		// Page 1 holds 15 rows, and the title must show the city taken from the fix.
		waitFor(() -> rows(lv) == 15 && left(home.getTitleBar()).equals("上海"));
		home.onPullUpToRefresh(ptr);
		waitFor(() -> rows(lv) == 17); // page 2 of 上海: 17 in all
		assertEquals("新加坡深度3日游", text(row(lv, 16), R.id.tv_title));
		home.onPullUpToRefresh(ptr); // all loaded: says so at once, asks nothing
		assertEquals("没有更多数据", toast());
		assertEquals(17, rows(lv));

		// Collecting row 0 and then reloading page 1 leaves it collected, so that state comes back
		// from the server.
		row(lv, 0).findViewById(R.id.ll_collect).performClick();
		waitFor(() -> liked(row(lv, 0)));
		home.onPullDownToRefresh(ptr);
		waitFor(() -> rows(lv) == 15);
		assertEquals("杭州深度2日游", text(row(lv, 0), R.id.tv_title));
		assertTrue(liked(row(lv, 0)));
		row(lv, 0).findViewById(R.id.ll_collect).performClick();
		waitFor(() -> !liked(row(lv, 0)));

		row(lv, 1).performClick();
		ProductDetailActivity detail = next(ProductDetailActivity.class);
		ListView q = list(detail, R.id.lv);
		waitFor(() -> text(row(q, -1), R.id.tv_title).equals("苏州深度3日游"));
	}

	@Test
	public void categoryTagsAndSearchOpenProductLists() {
		System.clearProperty("travel.location"); // no fix
		MainActivity main = launch(MainActivity.class);
		HomeFragment home = tab(main, R.id.tab_home, HomeFragment.class);
		// With no fix the home title shows the failure text, and the category tab's city shows the
		// same.
		waitFor(() -> left(home.getTitleBar()).equals("定位失败"));
		tab(main, R.id.tab_category, CategoryFragment.class);
		TagView tags = (TagView) main.findViewById(R.id.tagview);
		waitFor(() -> tags.getChildCount() == 6 && text(main, R.id.tv_city).equals("定位失败"));
		assertEquals("亲子游", ((TextView) tags.getChildAt(0)).getText().toString());
		tags.getChildAt(0).performClick();
		ProductListActivity byTag = next(ProductListActivity.class);
		ListView lv = list(byTag, R.id.lv);
		waitFor(() -> rows(lv) == 4); // products 1, 7, 13, 19 carry 亲子游

		click(main, R.id.bt_search);
		// An empty keyword is refused with a toast and no list opens.
		assertEquals("请输入关键词", toast());
		type(main, R.id.et_search, "三亚");
		click(main, R.id.bt_search);
		// The search box is cleared once the result list has been opened.
		assertEquals("", text(main, R.id.et_search));
		ProductListActivity byKey = next(ProductListActivity.class);
		ListView keyList = list(byKey, R.id.lv);
		waitFor(() -> rows(keyList) == 1);
		assertEquals("三亚深度6日游", text(row(keyList, 0), R.id.tv_title));
	}

	@Test
	public void cityChoiceFiltersIndexesAndTellsHome() {
		System.setProperty("travel.location", "31.2304,121.4737");
		MainActivity main = launch(MainActivity.class);
		HomeFragment home = tab(main, R.id.tab_home, HomeFragment.class);
		ListView homeList = list(main, R.id.lv);
		waitFor(() -> left(home.getTitleBar()).equals("上海"));
		clickTitle(home.getTitleBar(), 0);
		CityChoiceActivity choice = next(CityChoiceActivity.class);
		ListView lv = (ListView) choice.findViewById(R.id.lv_city);
		waitFor(() -> text(row(lv, -1), R.id.tv_gpsName).equals("上海"));
		assertEquals(90, rows(lv));

		SideBar bar = (SideBar) choice.findViewById(R.id.sideBar);
		// The bar's height is split into 27 equal letter slots with "#" first. 3.5/27 aims at the
		// middle of the fourth slot.
		float y = bar.getHeight() * 3.5f / 27; // "#ABC...": C
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		waitFor(() -> true);
		assertEquals("C", text(choice, R.id.dialog));
		assertEquals(8, lv.getFirstVisiblePosition()); // header + 沧州 at 7

		// The pinyin "bei" narrows the city list to a single row.
		type(choice, R.id.et_search, "bei");
		waitFor(() -> rows(lv) == 1);
		row(lv, 0).findViewById(R.id.tv_name).performClick();
		assertTrue(choice.isFinishing());
		// Choosing a city posts city_choice and finishes the screen. It also sets the home title,
		// reloads the home list, and adds the city to the stored history.
		assertEquals("[city_choice 北京]", events.got.toString());
		assertEquals("北京", left(home.getTitleBar()));
		waitFor(() -> rows(homeList) == 3);
		assertTrue(KsfcFramework.getPreferencesManager("city").get("history").contains("北京"));

		clickTitle(home.getTitleBar(), 0);
		CityChoiceActivity again = next(CityChoiceActivity.class);
		ListView againList = (ListView) again.findViewById(R.id.lv_city);
		waitFor(() -> text(row(againList, -1), R.id.tv_gpsName).equals("上海"));
		// The GPS row chooses the located city again and stores it as the current city.
		row(againList, -1).findViewById(R.id.tv_gpsName).performClick();
		assertEquals("上海", left(home.getTitleBar()));
		assertEquals("上海", KsfcFramework.getPreferencesManager("city").get("city"));
	}

	@Test
	public void detailCollectsAsksAndSignsUp() {
		login();
		ProductDetailActivity detail = detail(0);
		ListView q = list(detail, R.id.lv);
		waitFor(() -> rows(q) == 2);
		assertEquals("￥399.0", text(row(q, -1), R.id.tv_price));

		// Each collect click posts one event: add_id, then cancel_id for product 1. The second
		// click undoes the first.
		click(detail, R.id.ll_collect);
		waitFor(() -> events.got.size() == 1);
		assertEquals("收藏成功", toast());
		click(detail, R.id.ll_collect);
		waitFor(() -> events.got.size() == 2);
		assertEquals("[add_id 1, cancel_id 1]", events.got.toString());

		row(q, 0).performClick();
		ProdQDetailActivity qd = next(ProdQDetailActivity.class);
		assertEquals("行程里含午餐吗？", text(row(list(qd, R.id.lv), -1), R.id.tv_content));

		click(detail, R.id.bt_ask);
		AskActivity ask = next(AskActivity.class);
		type(ask, R.id.et_content, "可以带宠物吗？");
		// Title button 2 submits the question. It then appears first in the detail's question
		// list.
		clickTitle(ask.getTitleBar(), 2);
		waitFor(() -> rows(q) == 3);
		assertEquals("提问成功", toast());
		assertEquals("可以带宠物吗？", text(row(q, 0), R.id.tv_content));
	}
}
