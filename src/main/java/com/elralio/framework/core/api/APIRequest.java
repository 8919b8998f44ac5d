package com.elralio.framework.core.api;

/**
 * 一次请求, 随返回交给回调
 */
public class APIRequest {
	private final APIParams params;

	APIRequest(APIParams params) {
		this.params = params;
	}

	public APIParams getParams() {
		return params;
	}
}
