package com.elralio.framework.rules;

import static com.elralio.framework.jobs.AccountJobTest.account;
import static com.elralio.framework.jobs.AccountJobTest.balance;
import static com.elralio.framework.jobs.AccountJobTest.pay;
import static com.elralio.framework.jobs.AccountJobTest.pickCard;
import static com.elralio.framework.jobs.AccountJobTest.tixian;
import static com.elralio.framework.jobs.AccountJobTest.toastOn;
import static com.elralio.framework.jobs.AccountJobTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elralio.framework.AppTestBase;
import com.elralio.framework.beans.BankListResult;
import com.elralio.framework.jobs.AccountJobTest;
import com.elralio.framework.ui.mine.AcountActivity;
import com.elralio.framework.ui.mine.PayPassInputActivity;
import com.elralio.framework.ui.mine.PayPwdActivity;
import com.elralio.framework.ui.mine.TixianActivity;
import com.elralio.framework.ui.mine.bank.AddBankCardActivity;
import com.elralio.travel.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;

/** AddBankCardActivity's checks, TixianActivity's amount, the pay password (PayPwdActivity and on withdraw). */
public class AccountRulesTest extends AppTestBase {

	@After
	public void after() {
		AccountJobTest.closeScreens();
	}

	@Test
	public void bankCardChecksInOrder() {
		login();
		AddBankCardActivity.addBankCard(RuntimeEnvironment.getApplication(), false);
		AddBankCardActivity a = next(AddBankCardActivity.class);
		assertEquals("请选择银行", toastOn(a, R.id.bt_save));
		BankListResult.Bank bank = new BankListResult.Bank();
		bank.setBankName("中国银行");
		EventBus.getDefault().post(bank, "choice_bank");
		assertEquals("请输入银行卡号", toastOn(a, R.id.bt_save));
		type(a, R.id.et_cardNo, "62220212345678901");
		assertEquals("银行卡号输入有误", toastOn(a, R.id.bt_save));
		type(a, R.id.et_cardNo, "6222021234567890");
		assertEquals("请输入持卡人", toastOn(a, R.id.bt_save));
		type(a, R.id.et_people, "王五");
		assertEquals("请输入身份证号", toastOn(a, R.id.bt_save));
		type(a, R.id.et_id, "31010119900520123");
		assertEquals("身份证号输入有误", toastOn(a, R.id.bt_save));
		type(a, R.id.et_id, "31010119900520123X");
		assertEquals("请输入手机号", toastOn(a, R.id.bt_save));
		type(a, R.id.et_phone, "12800000000");
		assertEquals("手机号输入有误", toastOn(a, R.id.bt_save));
		type(a, R.id.et_phone, "13800000000");
		type(a, R.id.et_cardNo, "6222021234567890123");
		click(a, R.id.bt_save);
		waitFor(a::isFinishing);
		waitForToast("添加成功");
	}

	@Test
	public void withdrawAmountChecksAndServerRefusals() throws Exception {
		AcountActivity account = account(this);
		TixianActivity tx = tixian(account);
		assertEquals("请选择银行卡", toastOn(tx, R.id.bt_submit));
		pickCard(tx);
		assertEquals("请输入提现金额", toastOn(tx, R.id.bt_submit));
		type(tx, R.id.et_money, "0");
		assertEquals("金额必须大于0", toastOn(tx, R.id.bt_submit));

		type(tx, R.id.et_money, "1000.01");
		click(tx, R.id.bt_submit);
		PayPassInputActivity in = next(PayPassInputActivity.class);
		assertEquals("请输入支付密码", toastOn(in, R.id.bt_ok));
		type(in, R.id.et_pass, "123456");
		click(in, R.id.bt_ok);
		waitForToast("余额不足");

		pay(tx, "10", "111111");
		waitForToast("支付密码错误");
		assertFalse(tx.isFinishing());
		assertEquals(1000, balance(), 0.001);

		click(tx, R.id.tvfindpass);
		next(PayPwdActivity.class);
	}

	@Test
	public void payPasswordNeedsCodeSixDigitsTwiceAndTheSentCode() {
		AcountActivity account = account(this);
		click(account, R.id.account_pay_pwd);
		PayPwdActivity p = next(PayPwdActivity.class);
		assertEquals("请输入验证码", toastOn(p, R.id.bt_submit));
		type(p, R.id.et_code, "123456");
		assertEquals("请输入支付密码", toastOn(p, R.id.bt_submit));
		type(p, R.id.et_pwd, "65432");
		type(p, R.id.et_rePwd, "65432");
		assertEquals("支付密码为6位数字", toastOn(p, R.id.bt_submit));
		type(p, R.id.et_pwd, "654321");
		type(p, R.id.et_rePwd, "654320");
		assertEquals("两次输入的密码不一致", toastOn(p, R.id.bt_submit));
		type(p, R.id.et_rePwd, "654321");
		click(p, R.id.bt_submit);
		waitForToast("验证码错误");
		assertFalse(p.isFinishing());
	}
}
