/*
 * Holds a page of service orders. Each KfOrder combines trip details (route line and start date)
 * with delivery details (receiver, address, goods description and goods image). It keeps the
 * amount as text and the state as an int code.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;
import java.io.Serializable;

/**
 * 客服订单 (kfOrder/findOrderList), status 1 未支付 2 已支付 3 已完成
 */
public class KfOrderListResult extends KsfcBaseResult {

	private PageData<KfOrder> datas;

	public PageData<KfOrder> getDatas() {
		return datas;
	}

	public void setDatas(PageData<KfOrder> datas) {
		this.datas = datas;
	}

	/**
	 * Serializable, so an order can be put into an Intent or Bundle extra.
	 */
	public static class KfOrder implements Serializable {

		private String orderNo;
		private String orderTitle;
		private String orderDesc;
		private String tourismLine;
		private String startDate;
		private String createDate;
		/**
		 * money is a string here, unlike the double in OrderListResult.Order, so it must be parsed
		 * before any arithmetic.
		 */
		private String money;
		/**
		 * An unset status stays 0, which is outside the listed codes.
		 */
		private int status;
		private String receivePeople;
		private String receiveAddress;
		private String goodsDesc;
		private String goodsImg;

		public String getOrderNo() {
			return orderNo;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public String getOrderTitle() {
			return orderTitle;
		}

		public void setOrderTitle(String orderTitle) {
			this.orderTitle = orderTitle;
		}

		public String getOrderDesc() {
			return orderDesc;
		}

		public void setOrderDesc(String orderDesc) {
			this.orderDesc = orderDesc;
		}

		public String getTourismLine() {
			return tourismLine;
		}

		public void setTourismLine(String tourismLine) {
			this.tourismLine = tourismLine;
		}

		public String getStartDate() {
			return startDate;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getReceivePeople() {
			return receivePeople;
		}

		public void setReceivePeople(String receivePeople) {
			this.receivePeople = receivePeople;
		}

		public String getReceiveAddress() {
			return receiveAddress;
		}

		public void setReceiveAddress(String receiveAddress) {
			this.receiveAddress = receiveAddress;
		}

		public String getGoodsDesc() {
			return goodsDesc;
		}

		public void setGoodsDesc(String goodsDesc) {
			this.goodsDesc = goodsDesc;
		}

		public String getGoodsImg() {
			return goodsImg;
		}

		public void setGoodsImg(String goodsImg) {
			this.goodsImg = goodsImg;
		}
	}
}
