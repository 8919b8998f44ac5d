/*
 * Holds a text response whose payload is a page of Content entries, each carrying a single context
 * string.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * 文本 (base/getContextList)
 */
public class AboutUsResult extends KsfcBaseResult {

	private PageData<Content> datas;

	public PageData<Content> getDatas() {
		return datas;
	}

	public void setDatas(PageData<Content> datas) {
		this.datas = datas;
	}

	public static class Content {

		private String context;

		public String getContext() {
			return context;
		}

		public void setContext(String context) {
			this.context = context;
		}
	}
}
