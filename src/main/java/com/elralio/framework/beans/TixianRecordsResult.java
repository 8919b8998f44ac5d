/*
 * Response bean for paged withdrawal records, one TixianRecord per entry, filled by fastjson.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * 提现记录 (takeMoney/getTakeMoneyList), status 1 审核中 2 已受理 3 已打款
 */
public class TixianRecordsResult extends KsfcBaseResult {

	private PageData<TixianRecord> datas;

	public PageData<TixianRecord> getDatas() {
		return datas;
	}

	public void setDatas(PageData<TixianRecord> datas) {
		this.datas = datas;
	}

	/**
	 * One record; not Serializable, so it cannot be put into an Intent extra as is.
	 */
	public static class TixianRecord {

		private String bankName;
		/**
		 * bankNumber and phone are strings, so leading zeros and long digit runs survive parsing.
		 */
		private String bankNumber;
		private String phone;
		/**
		 * The amount as a double; a missing key yields 0.0.
		 */
		private double takeMoney;
		/**
		 * A value outside those in the class comment is stored as is; no mapping to text happens
		 * here.
		 */
		private int status;

		public String getBankName() {
			return bankName;
		}

		public void setBankName(String bankName) {
			this.bankName = bankName;
		}

		public String getBankNumber() {
			return bankNumber;
		}

		public void setBankNumber(String bankNumber) {
			this.bankNumber = bankNumber;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public double getTakeMoney() {
			return takeMoney;
		}

		public void setTakeMoney(double takeMoney) {
			this.takeMoney = takeMoney;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}
}
