/*
 * Holds a page of saved addresses, each with an id, a contact person, a phone number and the
 * address text.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;
import java.io.Serializable;

/**
 * 地址列表 (address/getAddressList)
 */
public class AddressBeanResult extends KsfcBaseResult {

	private PageData<Address> datas;

	public PageData<Address> getDatas() {
		return datas;
	}

	public void setDatas(PageData<Address> datas) {
		this.datas = datas;
	}

	/**
	 * Serializable, so a single address can be put into an Intent or Bundle extra.
	 */
	public static class Address implements Serializable {

		private String id;
		private String contactPeople;
		private String phone;
		private String address;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getContactPeople() {
			return contactPeople;
		}

		public void setContactPeople(String contactPeople) {
			this.contactPeople = contactPeople;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}
}
