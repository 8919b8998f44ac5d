/*
 * Response bean for paged product lists, with Product describing one item. Product is also the
 * whole payload of ProductResult, so a field added, renamed or retyped here changes how both the
 * list and the detail responses are parsed. Numeric fields are primitives, so a key missing from
 * the JSON leaves 0, and getStatusString turns status into the label shown to users.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;
import java.io.Serializable;

/**
 * 产品列表 (product/getIndexProductList, product/getProductList)
 */
public class ProductListResult extends KsfcBaseResult {

	private PageData<Product> datas;

	public PageData<Product> getDatas() {
		return datas;
	}

	public void setDatas(PageData<Product> datas) {
		this.datas = datas;
	}

	/**
	 * One product; Serializable so it can travel in an Intent extra, and reused by name from
	 * ProductResult.
	 */
	public static class Product implements Serializable {

		private String id;
		private String productNo;
		private String productTitle;
		private String productName;
		private int productType;
		/**
		 * Only the value 1 is given a meaning, by getStatusString; 0 is also what a missing key
		 * yields.
		 */
		private int status;
		private String route;
		private String startAddr;
		private String endAddr;
		/**
		 * Parsed as a double; a missing key gives 0.0.
		 */
		private double currentPrice;
		/**
		 * A single string as sent; nothing here splits it into separate labels.
		 */
		private String lableNames;
		private String endTime;
		private String publisher;
		/**
		 * signUpNum, successNum and maxNum are independent ints; nothing here checks that one
		 * stays below another.
		 */
		private int signUpNum;
		private int successNum;
		private int maxNum;
		/**
		 * Also one string, not a list like StreetListResult.Street.imgList.
		 */
		private String productImgs;
		/**
		 * An int flag stored as sent; no boolean conversion happens here.
		 */
		private int isLike;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getProductNo() {
			return productNo;
		}

		public void setProductNo(String productNo) {
			this.productNo = productNo;
		}

		public String getProductTitle() {
			return productTitle;
		}

		public void setProductTitle(String productTitle) {
			this.productTitle = productTitle;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public int getProductType() {
			return productType;
		}

		public void setProductType(int productType) {
			this.productType = productType;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getRoute() {
			return route;
		}

		public void setRoute(String route) {
			this.route = route;
		}

		public String getStartAddr() {
			return startAddr;
		}

		public void setStartAddr(String startAddr) {
			this.startAddr = startAddr;
		}

		public String getEndAddr() {
			return endAddr;
		}

		public void setEndAddr(String endAddr) {
			this.endAddr = endAddr;
		}

		public double getCurrentPrice() {
			return currentPrice;
		}

		public void setCurrentPrice(double currentPrice) {
			this.currentPrice = currentPrice;
		}

		public String getLableNames() {
			return lableNames;
		}

		public void setLableNames(String lableNames) {
			this.lableNames = lableNames;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getPublisher() {
			return publisher;
		}

		public void setPublisher(String publisher) {
			this.publisher = publisher;
		}

		public int getSignUpNum() {
			return signUpNum;
		}

		public void setSignUpNum(int signUpNum) {
			this.signUpNum = signUpNum;
		}

		public int getSuccessNum() {
			return successNum;
		}

		public void setSuccessNum(int successNum) {
			this.successNum = successNum;
		}

		public int getMaxNum() {
			return maxNum;
		}

		public void setMaxNum(int maxNum) {
			this.maxNum = maxNum;
		}

		public String getProductImgs() {
			return productImgs;
		}

		public void setProductImgs(String productImgs) {
			this.productImgs = productImgs;
		}

		public int getIsLike() {
			return isLike;
		}

		public void setIsLike(int isLike) {
			this.isLike = isLike;
		}

		// 1 报名中, 其他 已结束
		public String getStatusString() {
			// Computed on each call, not stored, so it follows any later setStatus; for example
			// status 2 falls to the ended label.
			return status == 1 ? "报名中" : "已结束";
		}
	}
}
