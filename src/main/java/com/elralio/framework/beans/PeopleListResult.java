/*
 * Holds a page of saved travellers. Each Passenger carries a name, a separate Chinese surname and
 * given name, an int sex code, a birthday string, and a certificate type, name and number. It is
 * Serializable, so it can go into an Intent or Bundle extra.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;
import java.io.Serializable;

/**
 * 旅客列表 (passenger/getPassengerList)
 */
public class PeopleListResult extends KsfcBaseResult {

	private PageData<Passenger> datas;

	public PageData<Passenger> getDatas() {
		return datas;
	}

	public void setDatas(PageData<Passenger> datas) {
		this.datas = datas;
	}

	public static class Passenger implements Serializable {

		private String id;
		private String name;
		private String surnameCn;
		private String nameCn;
		private int sex;
		private String birthday;
		private String certificateType;
		private String certificateName;
		private String certificateNo;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSurnameCn() {
			return surnameCn;
		}

		public void setSurnameCn(String surnameCn) {
			this.surnameCn = surnameCn;
		}

		public String getNameCn() {
			return nameCn;
		}

		public void setNameCn(String nameCn) {
			this.nameCn = nameCn;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public String getCertificateType() {
			return certificateType;
		}

		public void setCertificateType(String certificateType) {
			this.certificateType = certificateType;
		}

		public String getCertificateName() {
			return certificateName;
		}

		public void setCertificateName(String certificateName) {
			this.certificateName = certificateName;
		}

		public String getCertificateNo() {
			return certificateNo;
		}

		public void setCertificateNo(String certificateNo) {
			this.certificateNo = certificateNo;
		}

		@Override
		public boolean equals(Object o) {
			// Equality uses the id only, so an edited copy with the same id still matches the
			// original in list lookups. A passenger with a null id equals nothing, not even
			// itself.
			return o instanceof Passenger && id != null && id.equals(((Passenger) o).id);
		}

		@Override
		public int hashCode() {
			// Consistent with equals: equal ids give equal hashes, and a null id hashes to 0.
			return id == null ? 0 : id.hashCode();
		}
	}
}
