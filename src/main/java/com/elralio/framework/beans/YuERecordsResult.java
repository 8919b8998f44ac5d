/*
 * Response bean for paged balance records, one YuERecord per entry, filled by fastjson.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * 余额明细 (accountRecord/getAccountRecordList), type 1 支出
 */
public class YuERecordsResult extends KsfcBaseResult {

	private PageData<YuERecord> datas;

	public PageData<YuERecord> getDatas() {
		return datas;
	}

	public void setDatas(PageData<YuERecord> datas) {
		this.datas = datas;
	}

	public static class YuERecord {

		private String time;
		/**
		 * Only 1 has a meaning in the class comment; 0, from a missing key, and other values are
		 * stored as is.
		 */
		private int type;
		/**
		 * The amount as a double; nothing here applies type to its sign.
		 */
		private double changeNum;

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public double getChangeNum() {
			return changeNum;
		}

		public void setChangeNum(double changeNum) {
			this.changeNum = changeNum;
		}
	}
}
