// Stand-in for the Easemob chat service's EMChatManager: login remembers the user and reports success (there is no chat server here).
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static final EMChatManager INSTANCE = new EMChatManager();

	private String mCurrentUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public void login(String user, String password, EMCallBack callback) {
		mCurrentUser = user;
		callback.onSuccess();
	}
}
