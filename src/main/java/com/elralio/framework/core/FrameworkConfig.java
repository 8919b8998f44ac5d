/*
 * Settings that APIManager reads on every request: the four client strings become request
 * parameters and the listener is told when a failed response asks for login.
 */
package com.elralio.framework.core;

/**
 * 框架配置: 每次请求附带的客户端参数, 以及需要登录时的监听
 */
public class FrameworkConfig {
	/**
	 * APIManager.send adds each non-null value under its own parameter name, overriding a caller
	 * parameter of the same name.
	 */
	private String client_Name;
	private String client_meid;
	private String clientVersion;
	private String pushID;
	/**
	 * Called from APIManager.deliver on a failed response with code 4008 when no two-argument
	 * callback handles it; may stay null.
	 */
	private OnNeedLoginListener needLoginListener;

	public interface OnNeedLoginListener {
		void onNeedLogin();
	}

	public String getClient_Name() {
		return client_Name;
	}

	public void setClient_Name(String client_Name) {
		this.client_Name = client_Name;
	}

	public String getClient_meid() {
		return client_meid;
	}

	public void setClient_meid(String client_meid) {
		this.client_meid = client_meid;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getPushID() {
		return pushID;
	}

	public void setPushID(String pushID) {
		this.pushID = pushID;
	}

	public OnNeedLoginListener getNeedLoginListener() {
		return needLoginListener;
	}

	public void setNeedLoginListener(OnNeedLoginListener needLoginListener) {
		this.needLoginListener = needLoginListener;
	}
}
