/*
 * Withdrawal form: the user picks a bank card, enters an amount and confirms with a payment
 * password before a withdrawal order is posted. Card choice and password entry happen on other
 * screens and come back through EventBus subscribers tagged "card_choice" and "paypass". submit
 * validates locally and opens the password screen with request code 998; OnPassInput acts only for
 * that code and then posts the card id, amount and password. OnTixian shows a success toast and
 * closes the screen.
 */
package com.elralio.framework.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elralio.framework.beans.BankCardListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.ui.mine.bank.MyBankCardsActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import org.simple.eventbus.Subcriber;

public class TixianActivity extends BaseActivity {

	private TextView tv_card;
	private EditText et_money;

	@Override
	public void onTitleRightClick() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			submit();
			break;
		case R.id.ll_card:
			MyBankCardsActivity.choiceCard(this);
			break;
		case R.id.tvfindpass:
			this.startActivity(PayPwdActivity.class);
			break;
		}
	}

	private void submit() {
		String money = et_money.getText().toString();
		// Checks run in order: a chosen card, a non-empty amount, then at least one digit and a
		// value above zero.
		if (mCard == null) {
			showToast("请选择银行卡");
		} else if (TextUtils.isEmpty(money)) {
			showToast("请输入提现金额");
		} else if (!money.matches(".*\\d.*") || Double.valueOf(money) <= 0) {
			showToast("金额必须大于0");
		} else {
			// Request code 998 tags this password request so OnPassInput can tell its own event
			// apart.
			PayPassInputActivity.inputPayPass(this, "请输入支付密码", 998);
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_tixian;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("提现");
		setViewClick(R.id.ll_card);
		tv_card = (TextView) findViewById(R.id.tv_card);
		et_money = (EditText) findViewById(R.id.et_money);
		setViewClick(R.id.bt_submit);
		setViewClick(R.id.tvfindpass);
	}
	@Subcriber(tag = "paypass")
	public void OnPassInput(PayPassInputActivity.PayPassEvent event) {
		// Failed entries and events for other request codes are ignored; the amount is read again
		// from the field here.
		if (event.isSuccess() && event.getRequestCode() == 998) {
			String pass = event.getPassword();
			String money = et_money.getText().toString();
			APIParams params = new APIParams();
			params.put("token", getToken());
			params.put("userId", Session.getInstance().getUserId());
			// mCard is set here because submit refused to open the password screen without a card.
			params.put("userBankId", mCard.getId());
			params.put("takeMoney", money);
			params.put("payPassword", pass);
			APIManager.getInstance().doPost("https://203.0.113.10:8090/service/notOpen/takeMoney/putTakeMoneyOrder",
					params, this);
			showProgressDialog("正在提交");
		}
	}
	
	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8090/service/notOpen/takeMoney/putTakeMoneyOrder")
	public void OnTixian(APIResponse resp) {
		showToast("提交成功");
		finish();
	}

	@Override
	public void onApiCompleted() {

	}

	/**
	 * Set only by onCardChoice; it stays null until a card is chosen, which submit checks.
	 */
	BankCardListResult.BankCard mCard;

	@Subcriber(tag = "card_choice")
	public void onCardChoice(BankCardListResult.BankCard card) {
		// A null card keeps the previous choice; a card number ending in 6789 is shown as the bank
		// name followed by "尾号 6789", and it needs at least four characters.
		if (card != null) {
			mCard = card;
			String lastFour = card.getBankCarNo().substring(
					card.getBankCarNo().length() - 4, card.getBankCarNo().length());
			tv_card.setText(card.getBankName() + "    尾号 " + lastFour);
		}
	}
}
