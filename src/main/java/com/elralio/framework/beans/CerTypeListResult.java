/*
 * Holds a page of certificate types, each pairing a code with its display name.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * 证件类型 (base/getCertificateType)
 */
public class CerTypeListResult extends KsfcBaseResult {

	private PageData<CerType> datas;

	public PageData<CerType> getDatas() {
		return datas;
	}

	public void setDatas(PageData<CerType> datas) {
		this.datas = datas;
	}

	public static class CerType {

		/**
		 * certificateType is the code and certificateName the label; PeopleListResult.Passenger
		 * stores the same two fields.
		 */
		private String certificateType;
		private String certificateName;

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
	}
}
