/*
 * Response bean for a paged list of product questions, filled by fastjson from the response and
 * read through getDatas.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;
import java.io.Serializable;

/**
 * 产品问题列表 (problem/getProblemList)
 */
public class ProdQResult extends KsfcBaseResult {

	/**
	 * Null when the response JSON has no datas key.
	 */
	private PageData<Q> datas;

	public PageData<Q> getDatas() {
		return datas;
	}

	public void setDatas(PageData<Q> datas) {
		this.datas = datas;
	}

	/**
	 * One question; Serializable, so an instance can be put into an Intent extra or Bundle, which
	 * ProdQReplyResult.Reply cannot; id stays a string as sent.
	 */
	public static class Q implements Serializable {

		private String id;
		private String userId;
		private String nickName;
		private String photo;
		private String content;
		private String createDate;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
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
