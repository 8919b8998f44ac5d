/*
 * Logged-in user that Session stores as JSON; fastjson reads and writes the public fields
 * directly, and only userId and nickName have getters.
 */
package com.elralio.framework.beans;

import java.io.Serializable;

/**
 * 登录用户
 */
public class UserInfo implements Serializable {

	public String userId;
	public String nickName;
	public String phone;
	public String photo;
	public String sex;
	public String birthday;

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}
}
