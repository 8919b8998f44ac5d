/*
 * Holds one traveller returned by an add or update call, reusing PeopleListResult.Passenger, whose
 * id-based equality makes it equal to a listed copy with the same id.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * 新增/修改的旅客 (passenger/putPassenger, updatePassenger)
 */
public class PeopleResult extends KsfcBaseResult {

	private PeopleListResult.Passenger datas;

	public PeopleListResult.Passenger getDatas() {
		return datas;
	}

	public void setDatas(PeopleListResult.Passenger datas) {
		this.datas = datas;
	}
}
