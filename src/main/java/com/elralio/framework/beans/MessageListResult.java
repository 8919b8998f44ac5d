/*
 * Holds a page of messages, each with a title, content text and a time kept as a string.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * 消息列表 (base/getMessageList)
 */
public class MessageListResult extends KsfcBaseResult {

	private PageData<Message> datas;

	public PageData<Message> getDatas() {
		return datas;
	}

	public void setDatas(PageData<Message> datas) {
		this.datas = datas;
	}

	public static class Message {

		private String title;
		private String content;
		private String time;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
