/*
 * Holds one order's detail, reusing OrderListResult.Order so the list and the detail share one
 * model.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * 订单详情 (order/getOrderDetail)
 */
public class OrderDetailResult extends KsfcBaseResult {

	private OrderListResult.Order datas;

	public OrderListResult.Order getDatas() {
		return datas;
	}

	public void setDatas(OrderListResult.Order datas) {
		this.datas = datas;
	}
}
