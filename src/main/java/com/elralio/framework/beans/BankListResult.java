/*
 * Holds a page of selectable banks, each with a name and a logo string.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * 银行列表 (base/getBankList)
 */
public class BankListResult extends KsfcBaseResult {

	private PageData<Bank> datas;

	public PageData<Bank> getDatas() {
		return datas;
	}

	public void setDatas(PageData<Bank> datas) {
		this.datas = datas;
	}

	/**
	 * Unlike BankCard, this is not Serializable, so a Bank cannot go into an Intent extra as it
	 * stands.
	 */
	public static class Bank {

		private String bankName;
		private String bankLogo;

		public String getBankName() {
			return bankName;
		}

		public void setBankName(String bankName) {
			this.bankName = bankName;
		}

		public String getBankLogo() {
			return bankLogo;
		}

		public void setBankLogo(String bankLogo) {
			this.bankLogo = bankLogo;
		}
	}
}
