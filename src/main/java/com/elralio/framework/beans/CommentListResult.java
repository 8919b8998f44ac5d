/*
 * Holds a page of comments, each with the author's nickname, the comment text and a creation date
 * kept as a string.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * 评论列表 (comment/getCommentList)
 */
public class CommentListResult extends KsfcBaseResult {

	private PageData<Comment> datas;

	public PageData<Comment> getDatas() {
		return datas;
	}

	public void setDatas(PageData<Comment> datas) {
		this.datas = datas;
	}

	public static class Comment {

		private String nickName;
		private String content;
		private String createDate;

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}
	}
}
