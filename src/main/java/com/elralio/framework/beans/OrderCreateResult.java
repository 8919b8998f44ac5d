/*
 * Holds the newly created order's number and amount. Unlike the list beans, datas is a single
 * object rather than a page.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * 下单结果 (order/putStandardOrder, putSignUpOrder, putSupportOrder)
 */
public class OrderCreateResult extends KsfcBaseResult {

	private Order datas;

	public Order getDatas() {
		return datas;
	}

	public void setDatas(Order datas) {
		this.datas = datas;
	}

	public static class Order {

		private String orderNo;
		/**
		 * money is a double here, so it arrives already numeric.
		 */
		private double money;

		public String getOrderNo() {
			return orderNo;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public double getMoney() {
			return money;
		}

		public void setMoney(double money) {
			this.money = money;
		}
	}
}
