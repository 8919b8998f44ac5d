/*
 * Walks the order flows through the UI. Where a test needs an order to exist first, putOrder
 * places it directly on the backend. Each test logs in and opens a screen from a product detail or
 * the mine page. It then waits for rows or text to settle before asserting. The last test keeps
 * one PayActivity open and tries it four ways in order: success is covered elsewhere, then leaving
 * the password screen, a wrong password, and a correct password with too little balance.
 */
package com.elralio.framework.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.elralio.framework.AppTestBase;
import com.elralio.framework.ui.mine.MyOrderActivity;
import com.elralio.framework.ui.mine.PayPassInputActivity;
import com.elralio.framework.ui.order.KfOrderDetailActivity;
import com.elralio.framework.ui.order.KfOrderListActivity;
import com.elralio.framework.ui.order.OrderDetailActivity;
import com.elralio.framework.ui.order.PayActivity;
import com.elralio.framework.ui.product.ProductBuyActivity;
import com.elralio.framework.ui.product.ProductDetailActivity;
import com.elralio.framework.ui.product.TCDetailActivity;
import com.elralio.travel.R;

import org.junit.Test;

/** Buying, paying, my orders, service orders with the balance pay's refusals. */
public class OrderJobTest extends AppTestBase {

	/** Places a standard order straight at the backend; gives its number. */
	static String putOrder(String productId, String passengerIds) throws Exception {
		// Query values are joined in as given, so a caller may pass several passengers as
		// "401,402". The order number is read from the datas object of the reply.
		return ask("/zhilang/notOpen/order/putStandardOrder?productId=" + productId + "&passengerIds=" + passengerIds)
				.getJSONObject("datas").getString("orderNo");
	}

	@Test
	public void crowdfundingSignUpTakesPackagesAndPassengers() {
		login();
		ProductDetailActivity detail = detail(2); // 乌镇众筹4日之旅
		click(detail, R.id.bt_signup);
		ProductBuyActivity buy = next(ProductBuyActivity.class);
		ListView tc = (ListView) buy.findViewById(R.id.lv_tc);
		// Both package rows must have loaded before row 1's logo is tapped to open that package's
		// detail.
		waitFor(() -> rows(tc) == 2);
		row(tc, 1).findViewById(R.id.iv_logo).performClick();
		TCDetailActivity pack = next(TCDetailActivity.class);
		assertEquals("单人豪华套餐", text(pack, R.id.tv_name));
		assertEquals("￥1999.0", text(pack, R.id.tv_price));

		// Two taps on row 0's add raise that package count to 2, and the people count follows. No
		// passenger is chosen yet, so submit is refused with the mismatch toast.
		row(tc, 0).findViewById(R.id.tv_add).performClick();
		row(tc, 0).findViewById(R.id.tv_add).performClick();
		assertEquals("2", text(row(tc, 0), R.id.tv_num));
		assertEquals("2", text(buy, R.id.tv_add_people_num));
		click(buy, R.id.bt_submit);
		assertEquals("选择旅客人数和套餐份数不一致", toast());

		// Choosing passengers 0 and 1 fills lv_lk with two rows and hides the add-people row, so
		// passengers and packages now match.
		choosePeople(buy, 0, 1);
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
		// Product 1 for passenger 401. It is the only order, so it appears as row 0 of my orders.
		String no = putOrder("1", "401");
		click(mine(), R.id.mime_order);
		ListView lv = list(next(MyOrderActivity.class), R.id.my_order_lv);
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
		// A successful payment posts pay_finish with the order number; the recorded events show
		// exactly that one.
		assertEquals("[pay_finish " + no + "]", events.got.toString());
		// My-orders reacts to that event: row 0 shows paid and hides its pay button.
		waitFor(() -> text(row(lv, 0), R.id.tv_status).equals("已支付"));
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.bt_gopay).getVisibility());
	}

	@Test
	public void myOrdersCancelAndDetail() throws Exception {
		login();
		String first = putOrder("1", "401");
		// This order is placed second but listed first. Two passengers at 799.0 each give the
		// 1598.0 checked below.
		putOrder("2", "401,402");
		click(mine(), R.id.mime_order);
		ListView lv = list(next(MyOrderActivity.class), R.id.my_order_lv);
		waitFor(() -> rows(lv) == 2);
		View newest = row(lv, 0);
		assertEquals("苏州深度3日游", text(newest, R.id.tv_title));
		assertEquals("1598.0元", text(newest, R.id.tv_price));
		assertEquals("2份", text(newest, R.id.tv_count));
		assertEquals("待支付", text(newest, R.id.tv_status));
		newest.findViewById(R.id.bt_cancel).performClick();
		waitFor(() -> text(row(lv, 0), R.id.tv_status).equals("已取消"));
		assertEquals("取消成功", toast());

		// Row 1 is the first order, still unpaid, so its detail shows the button row.
		row(lv, 1).performClick();
		OrderDetailActivity detail = next(OrderDetailActivity.class);
		waitFor(() -> text(detail, R.id.tv_orderNo).equals("订单编号: " + first));
		assertEquals("成交价格: 399.0元", text(detail, R.id.tv_price));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_buttons).getVisibility());
		click(detail, R.id.bt_gopay);
		assertEquals("￥399.0", text(next(PayActivity.class), R.id.tv_money));
		// Cancelling from the detail updates both the detail and the list row behind it.
		click(detail, R.id.bt_cancel);
		waitFor(() -> text(detail, R.id.tv_status).equals("已取消")
				&& text(row(lv, 1), R.id.tv_status).equals("已取消"));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_buttons).getVisibility());
	}

	@Test
	public void serviceOrdersShowDetailAndPayRefusals() {
		login();
		click(mine(), R.id.kf_order);
		ListView lv = list(next(KfOrderListActivity.class), R.id.my_order_lv);
		waitFor(() -> rows(lv) == 3);
		assertEquals("未支付", text(row(lv, 0), R.id.item_my_order_pay_state));
		assertEquals("已支付", text(row(lv, 1), R.id.item_my_order_pay_state));
		assertEquals("已完成", text(row(lv, 2), R.id.item_my_order_pay_state));

		row(lv, 0).findViewById(R.id.root).performClick();
		KfOrderDetailActivity detail = next(KfOrderDetailActivity.class);
		assertEquals("订单编号: KF202612140001", text(detail, R.id.tv_orderNo));
		assertEquals("收货人: 唐郎旅人", text(detail, R.id.tv_orderReceiveName));

		// A service order's pay button opens the same PayActivity, carrying its KF order number.
		row(lv, 0).findViewById(R.id.kf_bt_gopay).performClick();
		PayActivity pay = next(PayActivity.class);
		assertEquals("订单编号: KF202612140001", text(pay, R.id.tv_orderNo));
		assertEquals("￥3680.0", text(pay, R.id.tv_money)); // balance 1000

		click(pay, R.id.bt_pay);
		// Leaving the password screen without entering anything must produce no toast.
		next(PayPassInputActivity.class).finish(); // back: no payment asked
		waitFor(() -> true);
		assertNull(toast());
		click(pay, R.id.bt_pay);
		PayPassInputActivity pass = next(PayPassInputActivity.class);
		type(pass, R.id.et_pass, "654321");
		click(pass, R.id.bt_ok);
		waitFor(() -> toast() != null);
		assertEquals("支付密码错误", toast());
		click(pay, R.id.bt_pay);
		pass = next(PayPassInputActivity.class);
		type(pass, R.id.et_pass, "123456");
		click(pass, R.id.bt_ok);
		// The correct password still fails because 3680.0 exceeds the balance. The pay screen must
		// stay open.
		waitForToast("余额不足");
		assertFalse(pay.isFinishing());
	}
}
