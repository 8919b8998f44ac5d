package com.elralio.framework.rules;

import static com.elralio.framework.jobs.ProductJobTest.clickTitle;
import static com.elralio.framework.jobs.ProductJobTest.detail;
import static com.elralio.framework.jobs.ProductJobTest.freshBus;
import static com.elralio.framework.jobs.ProductJobTest.row;
import static com.elralio.framework.jobs.ProductJobTest.rows;
import static com.elralio.framework.jobs.ProductJobTest.text;
import static com.elralio.framework.jobs.ProductJobTest.toast;
import static com.elralio.framework.jobs.ProductJobTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import com.elralio.framework.AppTestBase;
import com.elralio.framework.ui.mine.ManagerAddrActivity;
import com.elralio.framework.ui.mine.PayPassInputActivity;
import com.elralio.framework.ui.mine.people.PeopleManageActivity;
import com.elralio.framework.ui.order.KfOrderListActivity;
import com.elralio.framework.ui.order.PayActivity;
import com.elralio.framework.ui.product.ProductBuyActivity;
import com.elralio.travel.R;

import org.junit.Before;
import org.junit.Test;

/** ProductBuyActivity's counts, checks and order money; the balance pay's refusals. */
public class BuyRulesTest extends AppTestBase {

	@Before
	public void fresh() {
		freshBus();
	}

	/** Picks passengers (rows of the choice screen) and taps 完成. */
	void choosePeople(ProductBuyActivity buy, int... picks) {
		click(buy, R.id.ll_add_people);
		PeopleManageActivity people = next(PeopleManageActivity.class);
		ListView pl = (ListView) people.findViewById(R.id.lv_people);
		waitFor(() -> rows(pl) == 2);
		for (int i : picks) {
			row(pl, i).performClick();
		}
		clickTitle(people.getTitleBar(), 2);
	}

	@Test
	public void standardOrderChargesThePricePerPassenger() {
		login();
		click(detail(0), R.id.bt_signup); // 杭州深度2日游, ￥399
		ProductBuyActivity buy = next(ProductBuyActivity.class);
		ListView tc = (ListView) buy.findViewById(R.id.lv_tc);
		waitFor(() -> rows(tc) == 1 && text(row(tc, 0), R.id.tv_name).equals("杭州深度2日游"));
		click(buy, R.id.bt_submit);
		assertEquals("您未选择产品份数", toast());

		row(tc, 0).performClick(); // 1 share
		choosePeople(buy, 0, 1);
		assertEquals("选择人数已达上限", toast());
		ListView lk = (ListView) buy.findViewById(R.id.lv_lk);
		assertEquals(1, rows(lk));

		row(tc, 0).findViewById(R.id.tv_add).performClick(); // 2 shares, 1 passenger
		assertEquals("1", text(buy, R.id.tv_add_people_num));
		click(buy, R.id.bt_submit);
		assertEquals("选择旅客人数和产品份数不一致", toast());
		choosePeople(buy, 1);
		assertEquals(2, rows(lk));

		click(buy, R.id.bt_submit);
		waitFor(buy::isFinishing);
		assertEquals("￥798.0", text(next(PayActivity.class), R.id.tv_money)); // 2 × 399
	}

	@Test
	public void supportNeedsAPackageAndAnAddressAndChargesPackagesTimesCounts() {
		login();
		click(detail(2), R.id.bt_support); // 乌镇众筹4日之旅
		ProductBuyActivity buy = next(ProductBuyActivity.class);
		ListView tc = (ListView) buy.findViewById(R.id.lv_tc);
		waitFor(() -> rows(tc) == 1);
		assertEquals("支持一份心意", text(row(tc, 0), R.id.tv_name));
		click(buy, R.id.bt_submit);
		assertEquals("您未选择套餐", toast());

		row(tc, 0).performClick();
		row(tc, 0).findViewById(R.id.tv_add).performClick();
		row(tc, 0).findViewById(R.id.tv_add).performClick();
		row(tc, 0).findViewById(R.id.tv_minus).performClick();
		row(tc, 0).findViewById(R.id.tv_add).performClick();
		assertEquals("3", text(row(tc, 0), R.id.tv_num));
		click(buy, R.id.bt_submit);
		assertEquals("请选择地址", toast());

		click(buy, R.id.bt_choice_addr);
		ManagerAddrActivity addr = next(ManagerAddrActivity.class);
		ListView al = list(addr, R.id.managerAddr_lv);
		waitFor(() -> rows(al) == 1);
		row(al, 0).performClick();
		assertEquals("唐郎旅人", text(buy, R.id.et_name));
		click(buy, R.id.bt_submit);
		waitFor(buy::isFinishing);
		assertEquals("￥297.0", text(next(PayActivity.class), R.id.tv_money)); // 3 × 99
	}

	@Test
	public void balancePayRefusalsReachTheScreen() {
		login();
		KfOrderListActivity kf = launch(KfOrderListActivity.class);
		ListView lv = list(kf, R.id.my_order_lv);
		waitFor(() -> rows(lv) == 3);
		row(lv, 0).findViewById(R.id.kf_bt_gopay).performClick(); // ￥3680, balance 1000
		PayActivity pay = next(PayActivity.class);

		click(pay, R.id.bt_pay);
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
		waitFor(() -> "余额不足".equals(toast()));
		assertFalse(pay.isFinishing());
	}
}
