/*
 * rows may hold only one page while total counts every match, so rows.size() below total means
 * more pages remain.
 */
package com.elralio.framework.beans;

import java.util.List;

/**
 * 分页数据: {"rows": [...], "total": N}, total 为全部符合条件的条数
 */
public class PageData<T> {

	public List<T> rows;
	public int total;

	public List<T> getRows() {
		return rows;
	}

	public void setRows(List<T> rows) {
		this.rows = rows;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
