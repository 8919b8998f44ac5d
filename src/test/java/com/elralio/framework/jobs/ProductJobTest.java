package com.elralio.framework.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elralio.framework.AppTestBase;
import com.elralio.framework.MainActivity;
import com.elralio.framework.beans.ChoiceCityResult;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.location.CityChoiceActivity;
import com.elralio.framework.ui.home.HomeFragment;
import com.elralio.framework.ui.product.AskActivity;
import com.elralio.framework.ui.product.ProdQDetailActivity;
import com.elralio.framework.ui.product.ProductBuyActivity;
import com.elralio.framework.ui.product.ProductDetailActivity;
import com.elralio.framework.ui.product.ProductListActivity;
import com.elralio.framework.widget.SideBar;
import com.elralio.framework.widget.TagView;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/** J5 home list, J6 categories and search, J7 city choice, J26 product detail; helpers for T2's tests. */
public class ProductJobTest extends AppTestBase {

	/** Drops screens that earlier tests left on the bus (belongs in AppTestBase). */
	public static void freshBus() {
		try {
			Field f = EventBus.class.getDeclaredField("mSubscribers");
			f.setAccessible(true);
			((List<?>) f.get(EventBus.getDefault())).clear();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Records the events the app posts. */
	public static class Bus {
		public final List<String> got = new ArrayList<>();

		public Bus() {
			freshBus();
			EventBus.getDefault().register(this);
		}

		@Subcriber(tag = "add_id")
		void add(String id) {
			got.add("add_id " + id);
		}

		@Subcriber(tag = "cancel_id")
		void cancel(String id) {
			got.add("cancel_id " + id);
		}

		@Subcriber(tag = "city_choice")
		void city(ChoiceCityResult.City city) {
			got.add("city_choice " + city.getName());
		}

		@Subcriber(tag = "pay_finish")
		void paid(String orderNo) {
			got.add("pay_finish " + orderNo);
		}
	}

	Bus bus = new Bus();

	@After
	public void clear() {
		System.clearProperty("travel.location");
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Row i of the list as its adapter draws it (-1: the first header). */
	public static View row(ListView lv, int i) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	public static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** part 0: left, 2: right. */
	public static void clickTitle(TitleBar t, int part) {
		t.getChildAt(part).performClick();
	}

	public static String left(TitleBar t) {
		return ((TextView) ((ViewGroup) t.getChildAt(0)).getChildAt(1)).getText().toString();
	}

	static boolean liked(View row) {
		ImageView iv = (ImageView) row.findViewById(R.id.iv_collect);
		return shadowOf(iv.getDrawable()).getCreatedFromResId() == R.drawable.ico_liked;
	}

	public static HomeFragment home(MainActivity main) {
		return (HomeFragment) main.getFragmentManager().findFragmentById(R.id.main_content);
	}

	/** Opens the detail of home row i, as a tap on the row does, once the product is shown. */
	public static ProductDetailActivity detail(int i) {
		MainActivity main = launch(MainActivity.class);
		ListView home = list(main, R.id.lv);
		waitFor(() -> rows(home) == 15);
		row(home, i).performClick();
		ProductDetailActivity detail = next(ProductDetailActivity.class);
		ListView q = list(detail, R.id.lv);
		waitFor(() -> !text(row(q, -1), R.id.tv_title).isEmpty());
		return detail;
	}

	@Test
	public void homeListTakesTheLocatedCityAndCollects() {
		System.setProperty("travel.location", "31.2304,121.4737");
		login();
		MainActivity main = launch(MainActivity.class);
		HomeFragment home = home(main);
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.lv);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> rows(lv) == 15 && left(home.getTitleBar()).equals("上海"));
		home.onPullUpToRefresh(ptr);
		waitFor(() -> rows(lv) == 17); // page 2 of 上海: 17 in all

		row(lv, 0).findViewById(R.id.ll_collect).performClick();
		waitFor(() -> liked(row(lv, 0)));
		home.onPullDownToRefresh(ptr);
		waitFor(() -> rows(lv) == 15);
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
		System.clearProperty("travel.location");
		MainActivity main = launch(MainActivity.class);
		((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_category);
		waitFor(() -> main.findViewById(R.id.tagview) != null);
		TagView tags = (TagView) main.findViewById(R.id.tagview);
		waitFor(() -> tags.getChildCount() == 6 && text(main, R.id.tv_city).equals("定位失败"));
		assertEquals("亲子游", ((TextView) tags.getChildAt(0)).getText().toString());
		tags.getChildAt(0).performClick();
		ProductListActivity byTag = next(ProductListActivity.class);
		ListView lv = list(byTag, R.id.lv);
		waitFor(() -> rows(lv) == 4); // products 1, 7, 13, 19 carry 亲子游

		click(main, R.id.bt_search);
		assertEquals("请输入关键词", toast());
		type(main, R.id.et_search, "三亚");
		click(main, R.id.bt_search);
		assertEquals("", text(main, R.id.et_search));
		ProductListActivity byKey = next(ProductListActivity.class);
		ListView lv2 = list(byKey, R.id.lv);
		waitFor(() -> rows(lv2) == 1);
		assertEquals("三亚深度6日游", text(row(lv2, 0), R.id.tv_title));
	}

	@Test
	public void cityChoiceFiltersIndexesAndTellsHome() {
		System.setProperty("travel.location", "31.2304,121.4737");
		MainActivity main = launch(MainActivity.class);
		HomeFragment home = home(main);
		ListView homeList = list(main, R.id.lv);
		waitFor(() -> left(home.getTitleBar()).equals("上海"));
		clickTitle(home.getTitleBar(), 0);
		CityChoiceActivity choice = next(CityChoiceActivity.class);
		ListView lv = (ListView) choice.findViewById(R.id.lv_city);
		waitFor(() -> text(row(lv, -1), R.id.tv_gpsName).equals("上海"));
		assertEquals(90, rows(lv));

		SideBar bar = (SideBar) choice.findViewById(R.id.sideBar);
		float y = bar.getHeight() * 3.5f / 27; // "#ABC...": C
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		waitFor(() -> true);
		assertEquals("C", text(choice, R.id.dialog));
		assertEquals(8, lv.getFirstVisiblePosition()); // header + 沧州 at 7

		type(choice, R.id.et_search, "bei");
		waitFor(() -> rows(lv) == 1);
		row(lv, 0).findViewById(R.id.tv_name).performClick();
		assertTrue(choice.isFinishing());
		assertEquals("[city_choice 北京]", bus.got.toString());
		assertEquals("北京", left(home.getTitleBar()));
		waitFor(() -> rows(homeList) == 3);
		assertTrue(KsfcFramework.getPreferencesManager("city").get("history").contains("北京"));

		clickTitle(home.getTitleBar(), 0);
		CityChoiceActivity again = next(CityChoiceActivity.class);
		ListView lv2 = (ListView) again.findViewById(R.id.lv_city);
		waitFor(() -> text(row(lv2, -1), R.id.tv_gpsName).equals("上海"));
		row(lv2, -1).findViewById(R.id.tv_gpsName).performClick();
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

		click(detail, R.id.ll_collect);
		waitFor(() -> bus.got.size() == 1);
		assertEquals("收藏成功", toast());
		click(detail, R.id.ll_collect);
		waitFor(() -> bus.got.size() == 2);
		assertEquals("[add_id 1, cancel_id 1]", bus.got.toString());

		row(q, 0).performClick();
		ProdQDetailActivity qd = next(ProdQDetailActivity.class);
		assertEquals("行程里含午餐吗？", text(row(list(qd, R.id.lv), -1), R.id.tv_content));

		click(detail, R.id.bt_ask);
		AskActivity ask = next(AskActivity.class);
		type(ask, R.id.et_content, "可以带宠物吗？");
		clickTitle(ask.getTitleBar(), 2);
		waitFor(() -> rows(q) == 3);
		assertEquals("提问成功", toast());
		assertEquals("可以带宠物吗？", text(row(q, 0), R.id.tv_content));

		click(detail, R.id.bt_signup);
		ProductBuyActivity buy = next(ProductBuyActivity.class);
		assertEquals("杭州深度2日游", text(buy, R.id.tv_title));
	}
}
