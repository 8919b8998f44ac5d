/*
 * Response bean holding the returned user in the public datas field, read back through getData.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * 用户信息 (user/login, register, resetLoginPwd, updateUserInfo)
 */
public class UserInfoResult extends KsfcBaseResult {

	public UserInfo datas;

	public UserInfo getData() {
		return datas;
	}
}
