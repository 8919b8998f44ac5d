/*
 * Response bean for one product's detail, whose datas is a single ProductListResult.Product
 * instead of a page.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * 产品详情 (product/getProduct)
 */
public class ProductResult extends KsfcBaseResult {

	private ProductListResult.Product datas;

	public ProductListResult.Product getDatas() {
		return datas;
	}

	public void setDatas(ProductListResult.Product datas) {
		this.datas = datas;
	}
}
