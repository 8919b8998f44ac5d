/*
 * Response bean for the version check, holding a single Version rather than a page.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * 版本检查 (base/getVertion), max 1 已是最新
 */
public class VersionResult extends KsfcBaseResult {

	private Version datas;

	public Version getDatas() {
		return datas;
	}

	public void setDatas(Version datas) {
		this.datas = datas;
	}

	public static class Version {

		/**
		 * Primitive, so a missing key yields 0, which is not the value the class comment gives for
		 * up to date.
		 */
		private int max;
		private String downLoadUrl;

		public int getMax() {
			return max;
		}

		public void setMax(int max) {
			this.max = max;
		}

		public String getDownLoadUrl() {
			return downLoadUrl;
		}

		public void setDownLoadUrl(String downLoadUrl) {
			this.downLoadUrl = downLoadUrl;
		}
	}
}
