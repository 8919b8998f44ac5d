package com.elralio.framework.core.api;

import android.text.TextUtils;
import android.widget.Toast;

import com.elralio.framework.core.KsfcFramework;

/**
 * 接口返回: data 为解析后的bean, 网络失败时为null(code -1, message "")
 */
public class APIResponse {
	private final APIRequest request;
	private final KsfcBaseResult data;

	APIResponse(APIRequest request, KsfcBaseResult data) {
		this.request = request;
		this.data = data;
	}

	public KsfcBaseResult getData() {
		return data;
	}

	public int getCode() {
		return data == null ? -1 : data.getCode();
	}

	public String getMessage() {
		return data == null ? "" : data.getMessage();
	}

	public APIRequest getRequest() {
		return request;
	}

	boolean isSuccess() {
		return data != null && data.getCode() == 200;
	}

	public void showErrorMsg() {
		if (!TextUtils.isEmpty(getMessage())) {
			Toast.makeText(KsfcFramework.getContext(), getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
