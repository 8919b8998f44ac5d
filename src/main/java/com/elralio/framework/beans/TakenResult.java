/*
 * Response bean for the access token, read through the public fields datas.token since neither
 * class has accessors.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * 接口访问的token (open/getToken)
 */
public class TakenResult extends KsfcBaseResult {

	public Data datas;

	public static class Data {
		public String token;
	}
}
