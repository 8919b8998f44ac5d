/*
 * Drives the account screens reached from the mine page against the stub server, with one
 * logged-in user per test. Each test walks from AcountActivity to one screen and checks that
 * screen's input toasts in the order it tests them. It then lets a valid request through and
 * confirms the result twice: on screen, and by asking the server directly. The user starts with a
 * balance of 1000 and one card ending 0123. The pay password 123456 works until
 * payPasswordChecksThenResetBySmsCode replaces it. The balance figures in each test assume that
 * starting state.
 */
package com.elralio.framework.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.elralio.framework.AppTestBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.ui.mine.AcountActivity;
import com.elralio.framework.ui.mine.PayPassInputActivity;
import com.elralio.framework.ui.mine.PayPwdActivity;
import com.elralio.framework.ui.mine.TiXianDetailActivity;
import com.elralio.framework.ui.mine.TixianActivity;
import com.elralio.framework.ui.mine.YueDetailActivity;
import com.elralio.framework.ui.mine.bank.AddBankCardActivity;
import com.elralio.framework.ui.mine.bank.ChoiceBankActivity;
import com.elralio.framework.ui.mine.bank.MyBankCardsActivity;
import com.elralio.travel.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Bank cards, pay password, withdrawal and records from MineFragment's 我的账户, with AddBankCardActivity's checks, TixianActivity's amount and the pay password. */
public class AccountJobTest extends AppTestBase {

	/**
	 * Logs in, opens the mine page and taps its account row. All four tests begin here.
	 */
	AcountActivity account() {
		login();
		click(mine(), R.id.mime_acount);
		return next(AcountActivity.class);
	}

	/**
	 * Reads the balance straight from the login response's datas object rather than the UI, so a
	 * test can check what the server recorded after a withdrawal.
	 */
	static double balance() throws Exception {
		return ask("/api/open/user/login?loginName=13800000000&password=123456").getJSONObject("datas")
				.getDoubleValue("balance");
	}

	/** TixianActivity's card row opens the cards in choice mode; the first card is chosen. */
	static void pickCard(TixianActivity tx) {
		click(tx, R.id.ll_card);
		MyBankCardsActivity cards = next(MyBankCardsActivity.class);
		ListView lv = (ListView) cards.findViewById(R.id.lv_cards);
		// The card list loads asynchronously. With only the seeded card it holds one row.
		waitFor(() -> rows(lv) == 1);
		// Tapping a card in choice mode must close the list and hand the card back to the withdraw
		// screen, shown as bank name plus the card's last four digits.
		row(lv, 0).performClick();
		assertTrue(cards.isFinishing());
		assertEquals("中国工商银行    尾号 0123", text(tx, R.id.tv_card));
	}

	/** Amount, submit, then the pay password in PayPassInputActivity. */
	static void pay(TixianActivity tx, String money, String pass) {
		type(tx, R.id.et_money, money);
		// Submit opens PayPassInputActivity only once the amount passes TixianActivity's checks.
		// The OK button on that screen completes the withdrawal.
		click(tx, R.id.bt_submit);
		PayPassInputActivity in = next(PayPassInputActivity.class);
		type(in, R.id.et_pass, pass);
		click(in, R.id.bt_ok);
	}

	@Test
	public void bankCardsListAddEditDelete() {
		click(account(), R.id.account_bank_card);
		MyBankCardsActivity cards = next(MyBankCardsActivity.class);
		ListView lv = (ListView) cards.findViewById(R.id.lv_cards);
		waitFor(() -> rows(lv) == 1);
		assertEquals("0123", text(row(lv, 0), R.id.bank_card_num));

		// Row 1, past the single card, is the entry that opens AddBankCardActivity.
		row(lv, 1).performClick();
		AddBankCardActivity add = next(AddBankCardActivity.class);
		// With nothing filled in, saving fails on the bank first, before any text field is
		// checked.
		assertEquals("请选择银行", toastOn(add, R.id.bt_save));
		click(add, R.id.ll_bank);
		ChoiceBankActivity banks = next(ChoiceBankActivity.class);
		ListView bl = (ListView) banks.findViewById(R.id.lv_bank);
		waitFor(() -> rows(bl) == 4);
		// ChoiceBankActivity lists four banks. Picking row 1 closes it and writes that bank's name
		// back into the add form.
		row(bl, 1).performClick();
		assertEquals("中国建设银行", text(add, R.id.tv_bank));
		// the checks in order; a card number of 16 or 19 digits, an ID of 18 with a final X pass
		assertEquals("请输入银行卡号", toastOn(add, R.id.bt_save));
		// A 17-digit card number is refused. Likewise a 17-character ID is refused, and a phone
		// starting 128 fails where one starting 139 passes.
		type(add, R.id.et_cardNo, "62270012345678901");
		assertEquals("银行卡号输入有误", toastOn(add, R.id.bt_save));
		type(add, R.id.et_cardNo, "6227001234567890123");
		assertEquals("请输入持卡人", toastOn(add, R.id.bt_save));
		type(add, R.id.et_people, "李四");
		assertEquals("请输入身份证号", toastOn(add, R.id.bt_save));
		type(add, R.id.et_id, "31010119920315123");
		assertEquals("身份证号输入有误", toastOn(add, R.id.bt_save));
		type(add, R.id.et_id, "31010119920315123X");
		assertEquals("请输入手机号", toastOn(add, R.id.bt_save));
		type(add, R.id.et_phone, "12800000000");
		assertEquals("手机号输入有误", toastOn(add, R.id.bt_save));
		type(add, R.id.et_phone, "13900000000");
		click(add, R.id.bt_save);
		// The list behind the form reloads to two cards, with the new one second, before the form
		// closes with its success toast.
		waitFor(() -> rows(lv) == 2);
		waitForToast("添加成功");
		assertTrue(add.isFinishing());
		assertEquals("中国建设银行", text(row(lv, 1), R.id.bank_name));

		row(lv, 1).performClick();
		// Tapping an existing card reopens AddBankCardActivity prefilled from that card. Saving
		// updates the card in place, so the count stays 2 and only the shown last four digits
		// change, to 1111.
		AddBankCardActivity edit = next(AddBankCardActivity.class);
		assertEquals("李四", text(edit, R.id.et_people));
		type(edit, R.id.et_cardNo, "6227001234561111");
		click(edit, R.id.bt_save);
		waitFor(() -> text(row(lv, 1), R.id.bank_card_num).equals("1111"));
		assertEquals(2, rows(lv));

		// The row's ll_menu deletes the first, seeded card, which leaves the edited card as row 0.
		row(lv, 0).findViewById(R.id.ll_menu).performClick();
		waitFor(() -> rows(lv) == 1);
		assertEquals("1111", text(row(lv, 0), R.id.bank_card_num));
	}

	@Test
	public void payPasswordChecksThenResetBySmsCode() throws Exception {
		click(account(), R.id.account_pay_pwd);
		PayPwdActivity pwd = next(PayPwdActivity.class);
		assertEquals("请输入验证码", toastOn(pwd, R.id.bt_submit));
		type(pwd, R.id.et_code, "123456");
		assertEquals("请输入支付密码", toastOn(pwd, R.id.bt_submit));
		type(pwd, R.id.et_pwd, "65432");
		type(pwd, R.id.et_rePwd, "65432");
		assertEquals("支付密码为6位数字", toastOn(pwd, R.id.bt_submit));
		type(pwd, R.id.et_pwd, "654321");
		type(pwd, R.id.et_rePwd, "654320");
		assertEquals("两次输入的密码不一致", toastOn(pwd, R.id.bt_submit));
		type(pwd, R.id.et_rePwd, "654321");
		// The arbitrary code 123456 passes every local check, so the server's refusal is what
		// keeps the screen open.
		click(pwd, R.id.bt_submit);
		waitForToast("验证码错误");
		assertFalse(pwd.isFinishing());

		// bt_getCode makes the stub server record an SMS code for the logged-in phone. Typing that
		// exact code lets the reset succeed.
		click(pwd, R.id.bt_getCode);
		waitFor(() -> server.lastSmsCode("13800000000") != null);
		type(pwd, R.id.et_code, server.lastSmsCode("13800000000"));
		click(pwd, R.id.bt_submit);
		waitFor(pwd::isFinishing);
		assertTrue(ShadowToast.showedToast("支付密码设置成功"));
		// the new password pays (the withdraw screen's part is the next test's)
		ask("/service/notOpen/takeMoney/putTakeMoneyOrder?userBankId=201&takeMoney=10&payPassword=654321");
		// Withdrawing 10 with the new password takes the balance from 1000 to 990, which shows the
		// server stored the new password.
		assertEquals(990, balance(), 0.001);
	}

	@Test
	public void withdrawChecksRefusalsThenLowersTheBalance() throws Exception {
		click(account(), R.id.account_tixian);
		TixianActivity tx = next(TixianActivity.class);
		assertEquals("请选择银行卡", toastOn(tx, R.id.bt_submit));
		pickCard(tx);
		assertEquals("请输入提现金额", toastOn(tx, R.id.bt_submit));
		type(tx, R.id.et_money, "0");
		assertEquals("金额必须大于0", toastOn(tx, R.id.bt_submit));
		// A card is required before an amount. Both 0 and a lone dot fail the greater-than-zero
		// check rather than any format check.
		type(tx, R.id.et_money, ".");
		assertEquals("金额必须大于0", toastOn(tx, R.id.bt_submit));

		// 1000.01 is one cent over the balance of 1000. It passes the screen's checks and the pay
		// password screen, and only the balance refusal stops it.
		type(tx, R.id.et_money, "1000.01");
		click(tx, R.id.bt_submit);
		PayPassInputActivity in = next(PayPassInputActivity.class);
		assertEquals("请输入支付密码", toastOn(in, R.id.bt_ok));
		type(in, R.id.et_pass, "123456");
		click(in, R.id.bt_ok);
		waitForToast("余额不足");

		// A wrong password leaves the screen open and the balance untouched at 1000.
		pay(tx, "10", "111111");
		waitForToast("支付密码错误");
		assertFalse(tx.isFinishing());
		assertEquals(1000, balance(), 0.001);
		// The forgotten-password link leads to PayPwdActivity.
		click(tx, R.id.tvfindpass);
		next(PayPwdActivity.class);

		// With the right password, 100 comes off: 1000 becomes 900 and TixianActivity closes.
		pay(tx, "100", "123456");
		waitFor(tx::isFinishing);
		assertTrue(ShadowToast.showedToast("提交成功"));
		assertEquals(900, balance(), 0.001);
	}

	@Test
	public void balanceAndWithdrawRecordsLoadPageByPage() throws Exception {
		AcountActivity account = account();
		// Fifteen API withdrawals of 1, plus the +1000.0 entry, make 16 balance records. The first
		// load shows 15 and the first pull-up adds the 16th. The next pull-up finds nothing, and
		// pull-down reloads the first 15.
		for (int i = 0; i < 15; i++) {
			ask("/service/notOpen/takeMoney/putTakeMoneyOrder?userBankId=201&takeMoney=1&payPassword=123456");
		}
		click(account, R.id.account_yue_detail);
		YueDetailActivity yue = next(YueDetailActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) yue.findViewById(R.id.tixiandetai_lv);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> rows(lv) == 15);
		// Newest first: row 0 is the last withdrawal, shown as -1.0.
		assertEquals("-1.0", text(row(lv, 0), R.id.item_yue_detail_money));
		yue.onPullUpToRefresh(ptr);
		waitFor(() -> rows(lv) == 16);
		assertEquals("+1000.0", text(row(lv, 15), R.id.item_yue_detail_money));
		yue.onPullUpToRefresh(ptr);
		assertEquals("没有更多数据", toast());
		yue.onPullDownToRefresh(ptr);
		waitFor(() -> rows(lv) == 15);

		click(account, R.id.account_tixian_detail);
		TiXianDetailActivity tx = next(TiXianDetailActivity.class);
		PullToRefreshListView recordsPtr = (PullToRefreshListView) tx.findViewById(R.id.tixiandetai_lv);
		ListView records = recordsPtr.getRefreshableView();
		waitFor(() -> rows(records) == 15);
		assertEquals("提现金额:1.0元", text(row(records, 0), R.id.item_tx_detail_edu));
		// Withdrawal rows mask the card down to its last four digits.
		assertEquals("银行卡号: **** **** **** 0123", text(row(records, 0), R.id.item_tx_detail_bank_cord));
		assertEquals("提现状态:审核中", text(row(records, 0), R.id.item_tx_detail_state));
		// Clears the identical toast left by the balance list, so the toast read next must come
		// from the records list.
		ShadowToast.reset();
		tx.onPullUpToRefresh(recordsPtr);
		assertEquals("没有更多数据", toast());
	}
}
