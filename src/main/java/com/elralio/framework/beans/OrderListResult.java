/*
 * Holds a page of the user's orders. Order is also the detail payload of OrderDetailResult. It is
 * Serializable, so one order can go into an Intent or Bundle extra, and getStatusString turns the
 * int status into a display label.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;
import java.io.Serializable;

/**
 * 我的订单列表 (order/getOrderList)
 */
public class OrderListResult extends KsfcBaseResult {

	private PageData<Order> datas;

	public PageData<Order> getDatas() {
		return datas;
	}

	public void setDatas(PageData<Order> datas) {
		this.datas = datas;
	}

	public static class Order implements Serializable {

		private String id;
		private String orderNo;
		private String productName;
		private int productType;
		private String productNo;
		private String route;
		private String startTime;
		private String createDate;
		/**
		 * money is a double here, while KfOrder keeps its amount as a string.
		 */
		private double money;
		private int signUpNum;
		private int status;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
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

		public String getProductNo() {
			return productNo;
		}

		public void setProductNo(String productNo) {
			this.productNo = productNo;
		}

		public String getRoute() {
			return route;
		}

		public void setRoute(String route) {
			this.route = route;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public double getMoney() {
			return money;
		}

		public void setMoney(double money) {
			this.money = money;
		}

		public int getSignUpNum() {
			return signUpNum;
		}

		public void setSignUpNum(int signUpNum) {
			this.signUpNum = signUpNum;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		// 1 待支付, 2 已支付, 3 已取消
		public String getStatusString() {
			// Any code outside 1 to 3, including an unset 0, yields an empty string. These codes
			// differ from KfOrder's, where 3 means completed, so the two must not share one
			// mapping.
			switch (status) {
			case 1:
				return "待支付";
			case 2:
				return "已支付";
			case 3:
				return "已取消";
			default:
				return "";
			}
		}
	}
}
