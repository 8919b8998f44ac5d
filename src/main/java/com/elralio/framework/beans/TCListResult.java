/*
 * Response bean for a paged list of packages, one TC per package, filled by fastjson from the
 * response.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;
import java.io.Serializable;

/**
 * 套餐列表 (product/getPackageList)
 */
public class TCListResult extends KsfcBaseResult {

	private PageData<TC> datas;

	public PageData<TC> getDatas() {
		return datas;
	}

	public void setDatas(PageData<TC> datas) {
		this.datas = datas;
	}

	/**
	 * One package; Serializable so it can be handed to another screen in an Intent extra. All text
	 * fields, including serviceContent and packageImg, stay raw strings.
	 */
	public static class TC implements Serializable {

		private String id;
		private String packageName;
		private String packageDesc;
		private String serviceContent;
		/**
		 * A double; a missing key yields 0.0, which shows as a zero price rather than an error.
		 */
		private double packagePrice;
		private String packageImg;
		/**
		 * An int count as sent; a missing key yields 0.
		 */
		private int choiceNum;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getPackageDesc() {
			return packageDesc;
		}

		public void setPackageDesc(String packageDesc) {
			this.packageDesc = packageDesc;
		}

		public String getServiceContent() {
			return serviceContent;
		}

		public void setServiceContent(String serviceContent) {
			this.serviceContent = serviceContent;
		}

		public double getPackagePrice() {
			return packagePrice;
		}

		public void setPackagePrice(double packagePrice) {
			this.packagePrice = packagePrice;
		}

		public String getPackageImg() {
			return packageImg;
		}

		public void setPackageImg(String packageImg) {
			this.packageImg = packageImg;
		}

		public int getChoiceNum() {
			return choiceNum;
		}

		public void setChoiceNum(int choiceNum) {
			this.choiceNum = choiceNum;
		}
	}
}
