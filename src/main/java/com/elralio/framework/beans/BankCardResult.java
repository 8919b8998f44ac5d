/*
 * Holds the one bank card returned by an add or update call, reusing BankCardListResult.BankCard
 * as its payload.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * 新增/修改的银行卡 (userBank/putUserBank, updateUserBank)
 */
public class BankCardResult extends KsfcBaseResult {

	private BankCardListResult.BankCard datas;

	public BankCardListResult.BankCard getDatas() {
		return datas;
	}

	public void setDatas(BankCardListResult.BankCard datas) {
		this.datas = datas;
	}
}
