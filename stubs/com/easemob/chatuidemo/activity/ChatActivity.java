// Stand-in for the Easemob chat demo's ChatActivity: shows whom the chat is with (extra toChatUsername); there is no chat service here.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ChatActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setPadding(0, 40, 0, 40);
		title.setTextSize(18);
		title.setText("与 " + getIntent().getStringExtra("toChatUsername") + " 聊天");
		setContentView(title);
	}
}
