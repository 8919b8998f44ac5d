/*
 * Holds a page of the user's bank cards. BankCard is also the payload type of BankCardResult, so
 * both responses share one field set.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;
import java.io.Serializable;

/**
 * 我的银行卡 (userBank/getUserBankList)
 */
public class BankCardListResult extends KsfcBaseResult {

	private PageData<BankCard> datas;

	public PageData<BankCard> getDatas() {
		return datas;
	}

	public void setDatas(PageData<BankCard> datas) {
		this.datas = datas;
	}

	/**
	 * Serializable, so a card can be put into an Intent or Bundle extra. Every field is kept as a
	 * string, including the card and certificate numbers, so nothing is parsed here.
	 */
	public static class BankCard implements Serializable {

		private String id;
		private String bankName;
		private String bankCarNo;
		private String userName;
		private String certificateNo;
		private String phone;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getBankName() {
			return bankName;
		}

		public void setBankName(String bankName) {
			this.bankName = bankName;
		}

		public String getBankCarNo() {
			return bankCarNo;
		}

		public void setBankCarNo(String bankCarNo) {
			this.bankCarNo = bankCarNo;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getCertificateNo() {
			return certificateNo;
		}

		public void setCertificateNo(String certificateNo) {
			this.certificateNo = certificateNo;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}
	}
}
