/*
 * Response bean for paged post lists, filled by fastjson and read through getDatas, one Street per
 * post.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;
import java.io.Serializable;
import java.util.List;

/**
 * 唐人街列表 (content/getContentList, content/getMyContentList)
 */
public class StreetListResult extends KsfcBaseResult {

	private PageData<Street> datas;

	public PageData<Street> getDatas() {
		return datas;
	}

	public void setDatas(PageData<Street> datas) {
		this.datas = datas;
	}

	/**
	 * One post; Serializable, though writing it out also needs the list held in imgList to be
	 * serializable.
	 */
	public static class Street implements Serializable {

		private String id;
		private String nickName;
		private String photo;
		private String publishTime;
		private String content;
		/**
		 * Parsed from a JSON array into a list of image strings; null, not empty, when the key is
		 * absent, so check before iterating.
		 */
		private List<String> imgList;
		/**
		 * likeNum and commentNum are counts as sent; nothing here ties them to isLike, so a like
		 * toggled locally needs both fields set by the caller.
		 */
		private int likeNum;
		private int commentNum;
		/**
		 * An int flag kept as sent; a missing key yields 0.
		 */
		private int isLike;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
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

		public String getPublishTime() {
			return publishTime;
		}

		public void setPublishTime(String publishTime) {
			this.publishTime = publishTime;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public List<String> getImgList() {
			return imgList;
		}

		public void setImgList(List<String> imgList) {
			this.imgList = imgList;
		}

		public int getLikeNum() {
			return likeNum;
		}

		public void setLikeNum(int likeNum) {
			this.likeNum = likeNum;
		}

		public int getCommentNum() {
			return commentNum;
		}

		public void setCommentNum(int commentNum) {
			this.commentNum = commentNum;
		}

		public int getIsLike() {
			return isLike;
		}

		public void setIsLike(int isLike) {
			this.isLike = isLike;
		}
	}
}
