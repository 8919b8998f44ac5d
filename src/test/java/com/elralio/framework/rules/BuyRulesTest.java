/*
 * Drives the buying screens the way a user would: from a product detail screen into
 * ProductBuyActivity, then package counts, then passengers or an address picked on child screens,
 * and finally submit. Each missing choice is refused with a toast before anything is ordered. The
 * events.got list records what the choice screens sent back. A successful submit finishes the buy
 * screen and opens PayActivity, whose money text shows the charged total.
 */
package com.elralio.framework.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.elralio.framework.AppTestBase;
import com.elralio.framework.ui.mine.ManagerAddrActivity;
import com.elralio.framework.ui.mine.people.PeopleManageActivity;
import com.elralio.framework.ui.order.PayActivity;
import com.elralio.framework.ui.product.ProductBuyActivity;
import com.elralio.travel.R;

import org.junit.Test;

/** ProductBuyActivity's counts, checks and order money; the address and passenger choice modes it opens. */
public class BuyRulesTest extends AppTestBase {

	@Test
	public void standardOrderChargesThePricePerPassenger() {
		login();
		click(detail(0), R.id.bt_signup); // 杭州深度2日游, ￥399
		ProductBuyActivity buy = next(ProductBuyActivity.class);
		assertEquals("杭州深度2日游", text(buy, R.id.tv_title));
		ListView tc = (ListView) buy.findViewById(R.id.lv_tc);
		// Waits for the package list to load, which for this product has one row carrying the
		// product's own name.
		waitFor(() -> rows(tc) == 1 && text(row(tc, 0), R.id.tv_name).equals("杭州深度2日游"));
		click(buy, R.id.bt_submit);
		// With no row clicked, the count is zero, and submit is refused with this toast.
		assertEquals("您未选择产品份数", toast());

		row(tc, 0).performClick(); // 1 share
		// With one share only one passenger can be taken: the choice screen reports the limit,
		// finishes, and sends back just 张三.
		assertTrue(choosePeople(buy, 0, 1).isFinishing());
		assertEquals("选择人数已达上限", toast());
		assertEquals("[people_choice [张三]]", events.got.toString());
		ListView lk = (ListView) buy.findViewById(R.id.lv_lk);
		assertEquals(1, rows(lk));

		row(tc, 0).findViewById(R.id.tv_add).performClick(); // 2 shares, 1 passenger
		assertEquals("1", text(buy, R.id.tv_add_people_num));
		click(buy, R.id.bt_submit);
		// One passenger against two shares is refused, so the passenger count must equal the share
		// count.
		assertEquals("选择旅客人数和产品份数不一致", toast());
		choosePeople(buy, 1);
		assertEquals(2, rows(lk));

		click(buy, R.id.bt_submit);
		waitFor(buy::isFinishing);
		// The total is a double, hence the trailing ".0".
		assertEquals("￥798.0", text(next(PayActivity.class), R.id.tv_money)); // 2 × 399
	}

	@Test
	public void aChosenPassengerDeletedOnTheChoiceScreenIsNoLongerChosen() {
		login();
		click(detail(0), R.id.bt_signup);
		ProductBuyActivity buy = next(ProductBuyActivity.class);
		ListView tc = (ListView) buy.findViewById(R.id.lv_tc);
		waitFor(() -> rows(tc) == 1);
		row(tc, 0).performClick();
		click(buy, R.id.ll_add_people);
		PeopleManageActivity people = next(PeopleManageActivity.class);
		ListView pl = (ListView) people.findViewById(R.id.lv_people);
		waitFor(() -> rows(pl) == 2);
		row(pl, 0).performClick();
		// The row's menu deletes the passenger that was just chosen. The list drops to one row.
		row(pl, 0).findViewById(R.id.ll_menu).performClick();
		waitFor(() -> rows(pl) == 1);
		clickTitle(people.getTitleBar(), 2);
		// Closing the choice screen sends an empty choice, so the deleted passenger is not kept as
		// chosen.
		assertEquals("[people_choice []]", events.got.toString());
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
		// A support order names packages instead of a share count, and none is chosen yet.
		assertEquals("您未选择套餐", toast());

		row(tc, 0).performClick();
		row(tc, 0).findViewById(R.id.tv_add).performClick();
		row(tc, 0).findViewById(R.id.tv_add).performClick();
		row(tc, 0).findViewById(R.id.tv_minus).performClick();
		row(tc, 0).findViewById(R.id.tv_add).performClick();
		// The row click sets 1, then add, add, minus and add go 2, 3, 2, 3.
		assertEquals("3", text(row(tc, 0), R.id.tv_num));
		click(buy, R.id.bt_submit);
		// Unlike the standard order, a support order also needs a delivery address.
		assertEquals("请选择地址", toast());

		click(buy, R.id.bt_choice_addr);
		ManagerAddrActivity addr = next(ManagerAddrActivity.class);
		ListView al = list(addr, R.id.managerAddr_lv);
		waitFor(() -> rows(al) == 1);
		row(al, 0).performClick();
		assertTrue(addr.isFinishing());
		assertEquals("[address_select 上海市黄浦区南京东路100号]", events.got.toString());
		// Choosing an address fills the contact name on the buy screen from the chosen row.
		assertEquals("唐郎旅人", text(buy, R.id.et_name));
		click(buy, R.id.bt_submit);
		waitFor(buy::isFinishing);
		// The total is the package price times its count. The support path takes no passengers.
		assertEquals("￥297.0", text(next(PayActivity.class), R.id.tv_money)); // 3 × 99
	}
}
