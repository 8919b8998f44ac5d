package com.elralio.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elralio.framework.beans.AddressBeanResult;
import com.elralio.framework.beans.ChoiceCityResult;
import com.elralio.framework.beans.LabelResult;
import com.elralio.framework.beans.PeopleListResult;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.ui.home.MineFragment;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.ui.mine.people.PeopleManageActivity;
import com.elralio.framework.ui.product.ProductBuyActivity;
import com.elralio.framework.ui.product.ProductDetailActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import backend.StubServer;

/**
 * The app under Robolectric against the stub backend on a loopback port, which the setting travel.server points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;
	private static final List<ActivityController<?>> started = new ArrayList<>();

	/** Records the events the app posts, as "tag value". */
	public static class Events {
		public final List<String> got = new ArrayList<>();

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

		@Subcriber(tag = "address_select")
		void address(AddressBeanResult.Address address) {
			got.add("address_select " + address.getAddress());
		}

		@Subcriber(tag = "people_choice")
		void people(List<PeopleListResult.Passenger> chosen) {
			List<String> names = new ArrayList<>();
			for (PeopleListResult.Passenger p : chosen) {
				names.add(p.getName());
			}
			got.add("people_choice " + names);
		}
	}

	protected final Events events = new Events();

	@Before
	public void startServer() {
		server = StubServer.start(0);
		System.setProperty("travel.server", "http://127.0.0.1:" + server.getPort());
		MineFragment.labList = new ArrayList<LabelResult.Label>(); // a static list: no earlier test's labels
		EventBus.getDefault().register(events);
	}

	@After
	public void stopServer() {
		// screens left open would still hear the next test's events: destroy them, and take any screen the
		// app still lists off the event bus as its onDestroy would
		for (ActivityController<?> c : started) {
			try {
				c.pause().stop();
			} catch (RuntimeException e) {
				// not resumed any more
			}
			try {
				c.destroy();
			} catch (RuntimeException e) {
				// already destroyed
			}
		}
		started.clear();
		for (Activity a; (a = APPManager.getInstance().currentActivity()) != null;) {
			EventBus.getDefault().unregister(a);
			APPManager.getInstance().removeActivity(a);
		}
		EventBus.getDefault().unregister(events);
		server.stop();
		// travel.server stays on the closed loopback port: a late image load must not reach the address the code names
		System.clearProperty("travel.location");
	}

	/** Runs the main looper, where API answers arrive from their background thread, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.getAsBoolean()) {
					return;
				}
			} catch (RuntimeException e) {
				// a row or view the answer has not brought yet
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T launch(Class<T> type) {
		return track(Robolectric.buildActivity(type).setup());
	}

	/** The Intent of the activity the app asked for last (taken: the next call gives the one before). */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity that the app asked for last, as Android would; the controller pauses and resumes it. */
	public static <T extends Activity> ActivityController<T> open(Class<T> type) {
		Intent intent = nextStarted();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller;
	}

	public static <T extends Activity> T next(Class<T> type) {
		return open(type).get();
	}

	private static <T extends Activity> T track(ActivityController<T> controller) {
		started.add(controller);
		return controller.get();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	/** Clicks a part of the title bar (0 left, 2 right) and idles. */
	public static void clickTitle(TitleBar bar, int part) {
		bar.getChildAt(part).performClick();
		waitFor(() -> true);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks and returns the toast then shown (the screens' own checks answer at once). */
	public static String toastOn(Activity a, int id) {
		click(a, id);
		return toast();
	}

	public static void waitForToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	public static String token() {
		return PreferencesManager.getInstance("taken").get("taken");
	}

	/** Asks the stub backend directly with the app's token, to set up or read what no screen shows. */
	public static JSONObject ask(String path) throws Exception {
		String url = System.getProperty("travel.server") + path + (path.contains("?") ? "&" : "?") + "token=" + token();
		try (InputStream in = new URL(url).openStream()) {
			JSONObject answer = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertEquals(answer.getString("message"), 200, answer.getIntValue("code"));
			return answer;
		}
	}

	public static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	public static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Row i as the list draws it (-1: the first header; rows(lv): the first footer). */
	public static View row(ListView lv, int i) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Checks a tab of MainActivity and gives its fragment. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T tab(MainActivity main, int tabId, Class<T> type) {
		((RadioGroup) main.findViewById(R.id.main_tabs)).check(tabId);
		waitFor(() -> true);
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError(type + " not shown");
	}

	/** MainActivity on its 我的 tab. */
	public static MainActivity mine() {
		MainActivity main = launch(MainActivity.class);
		tab(main, R.id.tab_mine, MineFragment.class);
		return main;
	}

	/** Logs the seed user in through LoginActivity, as a user does. */
	public void login() {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_tel_edit, "13800000000");
		type(login, R.id.login_pwd_edit, "123456");
		click(login, R.id.login_lg_bt);
		waitFor(() -> !Session.getInstance().getUserId().isEmpty());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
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

	/** ProductBuyActivity's passenger row: picks rows of the choice screen and taps 完成. */
	public static PeopleManageActivity choosePeople(ProductBuyActivity buy, int... picks) {
		click(buy, R.id.ll_add_people);
		PeopleManageActivity people = next(PeopleManageActivity.class);
		ListView pl = (ListView) people.findViewById(R.id.lv_people);
		waitFor(() -> rows(pl) == 2);
		for (int i : picks) {
			row(pl, i).performClick();
		}
		clickTitle(people.getTitleBar(), 2);
		return people;
	}
}
