/*
 * Keeps paging state, taking the page number and page size from the parameters of each answered
 * request and the total from the answer. Call onResponse and setLastCount on every answer before
 * reading isLoadMoreEnable or getCurrentPage.
 */
package com.elralio.framework.utils;

import com.elralio.framework.beans.PageData;
import com.elralio.framework.core.api.APIResponse;

/**
 * 分页: 按请求的 pageNo / pageSize 和返回的总数判断刷新和加载更多
 */
public class PageUtil {
	private int currentPage = 1;
	private int pageSize = 15;
	private int lastCount;

	public void onResponse(APIResponse resp) {
		currentPage = pageNo(resp);
		// Integer.parseInt throws if the request carried no "pageSize" or a non-numeric one.
		pageSize = Integer.parseInt(resp.getRequest().getParams().get("pageSize"));
	}

	public void setLastCount(int count) {
		lastCount = count;
	}

	public boolean isRefresh(APIResponse resp) {
		return pageNo(resp) == 1;
	}

	public boolean hasData(PageData<?> data) {
		return data != null && data.getRows() != null && !data.getRows().isEmpty();
	}

	public boolean isLoadMoreEnable() {
		// Example: page 2 with size 15 has shown 30 rows, so a total of 31 allows more, while a
		// total of 30 does not.
		return currentPage * pageSize < lastCount;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	private static int pageNo(APIResponse resp) {
		return Integer.parseInt(resp.getRequest().getParams().get("pageNo"));
	}
}
