/*
 * Menu screen that routes five account entries to their screens: initView registers each id with
 * setViewClick, and onClick opens the screen matching the clicked id.
 */
package com.elralio.framework.ui.mine;

import android.os.Bundle;
import android.view.View;

import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.ui.mine.bank.MyBankCardsActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

/**
 *@className AcountActivity
 *@Description 账户管理
 *@package com.elralio.framework.ui.mine
 */

public class AcountActivity extends BaseActivity {
	@Override
	public void onTitleRightClick() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The bank card entry goes through the MyBankCardsActivity.manageCard launcher; the other
		// four entries pass a class to startActivity.
		case R.id.account_bank_card://银行卡 
			MyBankCardsActivity.manageCard(this);
			break;
		case R.id.account_pay_pwd://支付密码
			startActivity(PayPwdActivity.class);
			break;
		case R.id.account_tixian://提现
			startActivity(TixianActivity.class);
			break;
		case R.id.account_yue_detail://余额明细
			startActivity(YueDetailActivity.class);
			break;
		case R.id.account_tixian_detail://提现明细
			startActivity(TiXianDetailActivity.class);
			break;
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_account;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("账户管理");
		initView();
	}

	private void initView() {
		setViewClick(R.id.account_bank_card);
		setViewClick(R.id.account_pay_pwd);
		setViewClick(R.id.account_tixian);
		setViewClick(R.id.account_yue_detail);
		setViewClick(R.id.account_tixian_detail);
	}

	@Override
	public void onApiCompleted() {
	}
}
