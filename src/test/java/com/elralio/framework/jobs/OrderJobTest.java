package com.elralio.framework.jobs;

import static com.elralio.framework.jobs.ProductJobTest.clickTitle;
import static com.elralio.framework.jobs.ProductJobTest.detail;
import static com.elralio.framework.jobs.ProductJobTest.list;
import static com.elralio.framework.jobs.ProductJobTest.row;
import static com.elralio.framework.jobs.ProductJobTest.rows;
import static com.elralio.framework.jobs.ProductJobTest.text;
import static com.elralio.framework.jobs.ProductJobTest.toast;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.elralio.framework.AppTestBase;
import com.elralio.framework.MainActivity;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.ui.mine.MyOrderActivity;
import com.elralio.framework.ui.mine.PayPassInputActivity;
import com.elralio.framework.ui.mine.people.PeopleManageActivity;
import com.elralio.framework.ui.order.KfOrderDetailActivity;
import com.elralio.framework.ui.order.KfOrderListActivity;
import com.elralio.framework.ui.order.OrderDetailActivity;
import com.elralio.framework.ui.order.PayActivity;
import com.elralio.framework.ui.product.ProductBuyActivity;
import com.elralio.framework.ui.product.ProductDetailActivity;
import com.elralio.framework.ui.product.TCDetailActivity;
import com.elralio.travel.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** J27 buy, J28 pay, J18 my orders, J19 service orders. */
public class OrderJobTest extends AppTestBase {

	ProductJobTest.Bus bus = new ProductJobTest.Bus();

	/** Opens the screen behind a MineFragment row. */
	public static <T extends Activity> T mine(int rowId, Class<T> type) {
		MainActivity main = launch(MainActivity.class);
		((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_mine);
		waitFor(() -> main.findViewById(rowId) != null);
		click(main, rowId);
		return next(type);
	}

	/** Places a standard order straight at the backend; gives its number. */
	String putOrder(String productId, String passengerIds) throws Exception {
		URL url = new URL("http://127.0.0.1:" + server.getPort() + "/zhilang/notOpen/order/putStandardOrder?token="
				+ PreferencesManager.getInstance("taken").get("taken") + "&productId=" + productId + "&passengerIds="
				+ passengerIds);
		try (InputStream in = url.openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("datas")
					.getString("orderNo");
		}
	}

	@Test
	public void crowdfundingSignUpTakesPackagesAndPassengers() {
		login();
		ProductDetailActivity detail = detail(2); // 乌镇众筹4日之旅
		click(detail, R.id.bt_signup);
		ProductBuyActivity buy = next(ProductBuyActivity.class);
		ListView tc = (ListView) buy.findViewById(R.id.lv_tc);
		waitFor(() -> rows(tc) == 2);
		row(tc, 1).findViewById(R.id.iv_logo).performClick();
		TCDetailActivity pack = next(TCDetailActivity.class);
		assertEquals("单人豪华套餐", text(pack, R.id.tv_name));
		assertEquals("￥1999.0", text(pack, R.id.tv_price));

		row(tc, 0).findViewById(R.id.tv_add).performClick();
		row(tc, 0).findViewById(R.id.tv_add).performClick();
		assertEquals("2", text(row(tc, 0), R.id.tv_num));
		assertEquals("2", text(buy, R.id.tv_add_people_num));
		click(buy, R.id.bt_submit);
		assertEquals("选择旅客人数和套餐份数不一致", toast());

		click(buy, R.id.ll_add_people);
		PeopleManageActivity people = next(PeopleManageActivity.class);
		ListView pl = (ListView) people.findViewById(R.id.lv_people);
		waitFor(() -> rows(pl) == 2);
		row(pl, 0).performClick();
		row(pl, 1).performClick();
		clickTitle(people.getTitleBar(), 2);
		assertEquals(2, rows((ListView) buy.findViewById(R.id.lv_lk)));
		assertEquals(View.GONE, buy.findViewById(R.id.ll_add_people).getVisibility());

		click(buy, R.id.bt_submit);
		waitFor(buy::isFinishing);
		PayActivity pay = next(PayActivity.class);
		assertEquals("￥2398.0", text(pay, R.id.tv_money)); // 2 × 1199
	}

	@Test
	public void balancePayMarksTheOrderPaid() throws Exception {
		login();
		String no = putOrder("1", "401");
		MyOrderActivity orders = mine(R.id.mime_order, MyOrderActivity.class);
		ListView lv = list(orders, R.id.my_order_lv);
		waitFor(() -> rows(lv) == 1);
		row(lv, 0).findViewById(R.id.bt_gopay).performClick();
		PayActivity pay = next(PayActivity.class);
		assertEquals("订单编号: " + no, text(pay, R.id.tv_orderNo));
		assertEquals("￥399.0", text(pay, R.id.tv_money));
		click(pay, R.id.bt_pay);
		PayPassInputActivity pass = next(PayPassInputActivity.class);
		type(pass, R.id.et_pass, "123456");
		click(pass, R.id.bt_ok);
		waitFor(pay::isFinishing);
		assertEquals("支付成功", toast());
		assertEquals("[pay_finish " + no + "]", bus.got.toString());
		waitFor(() -> text(row(lv, 0), R.id.tv_status).equals("已支付"));
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.bt_gopay).getVisibility());
	}

	@Test
	public void myOrdersCancelAndDetail() throws Exception {
		login();
		String first = putOrder("1", "401");
		putOrder("2", "401,402");
		MyOrderActivity orders = mine(R.id.mime_order, MyOrderActivity.class);
		ListView lv = list(orders, R.id.my_order_lv);
		waitFor(() -> rows(lv) == 2);
		View newest = row(lv, 0);
		assertEquals("苏州深度3日游", text(newest, R.id.tv_title));
		assertEquals("1598.0元", text(newest, R.id.tv_price));
		assertEquals("2份", text(newest, R.id.tv_count));
		assertEquals("待支付", text(newest, R.id.tv_status));
		newest.findViewById(R.id.bt_cancel).performClick();
		waitFor(() -> text(row(lv, 0), R.id.tv_status).equals("已取消"));
		assertEquals("取消成功", toast());

		row(lv, 1).performClick();
		OrderDetailActivity detail = next(OrderDetailActivity.class);
		waitFor(() -> text(detail, R.id.tv_orderNo).equals("订单编号: " + first));
		assertEquals("成交价格: 399.0元", text(detail, R.id.tv_price));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_buttons).getVisibility());
		click(detail, R.id.bt_gopay);
		assertEquals("￥399.0", text(next(PayActivity.class), R.id.tv_money));
		click(detail, R.id.bt_cancel);
		waitFor(() -> text(detail, R.id.tv_status).equals("已取消")
				&& text(row(lv, 1), R.id.tv_status).equals("已取消"));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_buttons).getVisibility());
	}

	@Test
	public void serviceOrdersShowDetailAndOpenPay() {
		login();
		KfOrderListActivity kf = mine(R.id.kf_order, KfOrderListActivity.class);
		ListView lv = list(kf, R.id.my_order_lv);
		waitFor(() -> rows(lv) == 3);
		assertEquals("未支付", text(row(lv, 0), R.id.item_my_order_pay_state));
		assertEquals("已支付", text(row(lv, 1), R.id.item_my_order_pay_state));
		assertEquals("已完成", text(row(lv, 2), R.id.item_my_order_pay_state));

		row(lv, 0).findViewById(R.id.root).performClick();
		KfOrderDetailActivity detail = next(KfOrderDetailActivity.class);
		assertEquals("订单编号: KF202612140001", text(detail, R.id.tv_orderNo));
		assertEquals("收货人: 唐郎旅人", text(detail, R.id.tv_orderReceiveName));

		row(lv, 0).findViewById(R.id.kf_bt_gopay).performClick();
		PayActivity pay = next(PayActivity.class);
		assertEquals("订单编号: KF202612140001", text(pay, R.id.tv_orderNo));
		assertEquals("￥3680.0", text(pay, R.id.tv_money));
	}
}
