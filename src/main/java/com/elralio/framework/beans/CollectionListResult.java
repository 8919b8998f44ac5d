/*
 * Holds a page of the user's saved products. Each entry keeps its own id separate from the
 * productId of the product it refers to, plus the product name, image, start place, publisher, end
 * time and label names.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * 我的收藏 (collection/getCollectionList)
 */
public class CollectionListResult extends KsfcBaseResult {

	private PageData<Collection> datas;

	public PageData<Collection> getDatas() {
		return datas;
	}

	public void setDatas(PageData<Collection> datas) {
		this.datas = datas;
	}

	public static class Collection {

		/**
		 * id is the saved entry's own key and productId points at the product, so the two are not
		 * interchangeable.
		 */
		private String id;
		private String productId;
		private String productName;
		private String productSkeImg;
		private String startAddr;
		private String publisher;
		/**
		 * endTime is kept as text, and no date parsing happens here.
		 */
		private String endTime;
		/**
		 * lableNames is a single string rather than a list, so any splitting is left to the
		 * caller.
		 */
		private String lableNames;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public String getProductSkeImg() {
			return productSkeImg;
		}

		public void setProductSkeImg(String productSkeImg) {
			this.productSkeImg = productSkeImg;
		}

		public String getStartAddr() {
			return startAddr;
		}

		public void setStartAddr(String startAddr) {
			this.startAddr = startAddr;
		}

		public String getPublisher() {
			return publisher;
		}

		public void setPublisher(String publisher) {
			this.publisher = publisher;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getLableNames() {
			return lableNames;
		}

		public void setLableNames(String lableNames) {
			this.lableNames = lableNames;
		}
	}
}
