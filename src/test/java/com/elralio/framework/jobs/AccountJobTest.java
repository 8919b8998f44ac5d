package com.elralio.framework.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elralio.framework.APPManager;
import com.elralio.framework.AppTestBase;
import com.elralio.framework.MainActivity;
import com.elralio.framework.core.cache.PreferencesManager;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

/** J14-J17 from MineFragment's 我的账户; the helpers serve the other account and people tests. */
public class AccountJobTest extends AppTestBase {

	@After
	public void after() {
		closeScreens();
	}

	/** Screens left open would still get the next test's events. */
	public static void closeScreens() {
		for (Activity a; (a = APPManager.getInstance().currentActivity()) != null;) {
			EventBus.getDefault().unregister(a);
			APPManager.getInstance().removeActivity(a);
		}
	}

	public static MainActivity mine(AppTestBase t) {
		t.login();
		MainActivity main = launch(MainActivity.class);
		((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_mine);
		waitFor(() -> true);
		return main;
	}

	public static AcountActivity account(AppTestBase t) {
		click(mine(t), R.id.mime_acount);
		return next(AcountActivity.class);
	}

	public static int rows(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	/** Row i as the list builds it; i = rows(lv) is the footer. */
	public static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Clicks and returns the toast then shown (the screens' own checks answer at once). */
	public static String toastOn(Activity a, int id) {
		click(a, id);
		return ShadowToast.getTextOfLatestToast();
	}

	public static void waitForToast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** Asks the stub backend directly with the app's token (what no screen shows). */
	public static JSONObject ask(String path) throws Exception {
		String url = System.getProperty("travel.server") + path + "&token="
				+ PreferencesManager.getInstance("taken").get("taken");
		try (InputStream in = new URL(url).openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	public static double balance() throws Exception {
		return ask("/api/open/user/login?loginName=13800000000&password=123456").getJSONObject("datas")
				.getDoubleValue("balance");
	}

	/** TixianActivity's card row opens the cards in choice mode; the first card is chosen. */
	public static void pickCard(TixianActivity tx) {
		click(tx, R.id.ll_card);
		MyBankCardsActivity cards = next(MyBankCardsActivity.class);
		ListView lv = (ListView) cards.findViewById(R.id.lv_cards);
		waitFor(() -> rows(lv) == 1);
		row(lv, 0).performClick();
		assertTrue(cards.isFinishing());
		assertEquals("中国工商银行    尾号 0123", text(tx, R.id.tv_card));
	}

	/** Amount, submit, then the pay password in PayPassInputActivity. */
	public static void pay(TixianActivity tx, String money, String pass) {
		type(tx, R.id.et_money, money);
		click(tx, R.id.bt_submit);
		PayPassInputActivity in = next(PayPassInputActivity.class);
		type(in, R.id.et_pass, pass);
		click(in, R.id.bt_ok);
	}

	public static TixianActivity tixian(AcountActivity account) {
		click(account, R.id.account_tixian);
		return next(TixianActivity.class);
	}

	@Test
	public void bankCardsListAddEditDelete() {
		click(account(this), R.id.account_bank_card);
		MyBankCardsActivity cards = next(MyBankCardsActivity.class);
		ListView lv = (ListView) cards.findViewById(R.id.lv_cards);
		waitFor(() -> rows(lv) == 1);
		assertEquals("0123", text(row(lv, 0), R.id.bank_card_num));

		row(lv, 1).performClick();
		AddBankCardActivity add = next(AddBankCardActivity.class);
		click(add, R.id.ll_bank);
		ChoiceBankActivity banks = next(ChoiceBankActivity.class);
		ListView bl = (ListView) banks.findViewById(R.id.lv_bank);
		waitFor(() -> rows(bl) == 4);
		row(bl, 1).performClick();
		assertEquals("中国建设银行", text(add, R.id.tv_bank));
		type(add, R.id.et_cardNo, "6227001234567890");
		type(add, R.id.et_people, "李四");
		type(add, R.id.et_id, "310101199203151234");
		type(add, R.id.et_phone, "13900000000");
		click(add, R.id.bt_save);
		waitFor(() -> rows(lv) == 2);
		assertTrue(add.isFinishing());
		assertEquals("中国建设银行", text(row(lv, 1), R.id.bank_name));

		row(lv, 1).performClick();
		AddBankCardActivity edit = next(AddBankCardActivity.class);
		assertEquals("李四", text(edit, R.id.et_people));
		type(edit, R.id.et_cardNo, "6227001234561111");
		click(edit, R.id.bt_save);
		waitFor(() -> text(row(lv, 1), R.id.bank_card_num).equals("1111"));
		assertEquals(2, rows(lv));

		row(lv, 0).findViewById(R.id.ll_menu).performClick();
		waitFor(() -> rows(lv) == 1);
		assertEquals("1111", text(row(lv, 0), R.id.bank_card_num));
	}

	@Test
	public void payPasswordResetBySmsCodeThenPaysWithIt() throws Exception {
		AcountActivity account = account(this);
		click(account, R.id.account_pay_pwd);
		PayPwdActivity pwd = next(PayPwdActivity.class);
		click(pwd, R.id.bt_getCode);
		waitFor(() -> server.lastSmsCode("13800000000") != null);
		type(pwd, R.id.et_code, server.lastSmsCode("13800000000"));
		type(pwd, R.id.et_pwd, "654321");
		type(pwd, R.id.et_rePwd, "654321");
		click(pwd, R.id.bt_submit);
		waitFor(pwd::isFinishing);
		assertTrue(ShadowToast.showedToast("支付密码设置成功"));

		TixianActivity tx = tixian(account);
		pickCard(tx);
		pay(tx, "10", "654321");
		waitFor(tx::isFinishing);
		assertEquals(990, balance(), 0.001);
	}

	@Test
	public void withdrawLowersTheBalanceAndWritesARecord() throws Exception {
		AcountActivity account = account(this);
		TixianActivity tx = tixian(account);
		pickCard(tx);
		pay(tx, "100", "123456");
		waitFor(tx::isFinishing);
		assertTrue(ShadowToast.showedToast("提交成功"));
		assertEquals(900, balance(), 0.001);

		click(account, R.id.account_tixian_detail);
		TiXianDetailActivity list = next(TiXianDetailActivity.class);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.tixiandetai_lv)).getRefreshableView();
		waitFor(() -> rows(lv) == 1);
		assertEquals("提现金额:100.0元", text(row(lv, 0), R.id.item_tx_detail_edu));
		assertEquals("银行卡号: **** **** **** 0123", text(row(lv, 0), R.id.item_tx_detail_bank_cord));
		assertEquals("提现状态:审核中", text(row(lv, 0), R.id.item_tx_detail_state));
	}

	@Test
	public void balanceAndWithdrawRecordsLoadPageByPage() throws Exception {
		AcountActivity account = account(this);
		for (int i = 0; i < 15; i++) {
			assertEquals(200, ask("/service/notOpen/takeMoney/putTakeMoneyOrder?userBankId=201&takeMoney=1&payPassword=123456")
					.getIntValue("code"));
		}
		click(account, R.id.account_yue_detail);
		YueDetailActivity yue = next(YueDetailActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) yue.findViewById(R.id.tixiandetai_lv);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> rows(lv) == 15);
		assertEquals("-1.0", text(row(lv, 0), R.id.item_yue_detail_money));
		yue.onPullUpToRefresh(ptr);
		waitFor(() -> rows(lv) == 16);
		assertEquals("+1000.0", text(row(lv, 15), R.id.item_yue_detail_money));
		yue.onPullUpToRefresh(ptr);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		yue.onPullDownToRefresh(ptr);
		waitFor(() -> rows(lv) == 15);

		click(account, R.id.account_tixian_detail);
		TiXianDetailActivity tx = next(TiXianDetailActivity.class);
		PullToRefreshListView ptr2 = (PullToRefreshListView) tx.findViewById(R.id.tixiandetai_lv);
		waitFor(() -> rows(ptr2.getRefreshableView()) == 15);
		ShadowToast.reset();
		tx.onPullUpToRefresh(ptr2);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
	}
}
