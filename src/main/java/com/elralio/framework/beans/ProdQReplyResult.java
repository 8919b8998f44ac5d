/*
 * Response bean for a paged list of replies to one question: APIManager parses the returned JSON
 * into it with fastjson when an @APICallback names this class as its bean, and the page sits under
 * datas.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * 问题回复列表 (problem/getProblemDetailList)
 */
public class ProdQReplyResult extends KsfcBaseResult {

	/**
	 * Null when the response JSON carries no datas key.
	 */
	private PageData<Reply> datas;

	public PageData<Reply> getDatas() {
		return datas;
	}

	public void setDatas(PageData<Reply> datas) {
		this.datas = datas;
	}

	/**
	 * One reply; every field, createDate included, stays the string the server sends, and unlike
	 * ProdQResult.Q the class is not Serializable.
	 */
	public static class Reply {

		private String problemId;
		private String answerId;
		private String answerName;
		private String answerObjectName;
		private String content;
		private String createDate;

		public String getProblemId() {
			return problemId;
		}

		public void setProblemId(String problemId) {
			this.problemId = problemId;
		}

		public String getAnswerId() {
			return answerId;
		}

		public void setAnswerId(String answerId) {
			this.answerId = answerId;
		}

		public String getAnswerName() {
			return answerName;
		}

		public void setAnswerName(String answerName) {
			this.answerName = answerName;
		}

		public String getAnswerObjectName() {
			return answerObjectName;
		}

		public void setAnswerObjectName(String answerObjectName) {
			this.answerObjectName = answerObjectName;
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
