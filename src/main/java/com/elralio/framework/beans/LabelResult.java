/*
 * Holds a page of labels through Data, a concrete subclass of PageData; the fields are public and
 * have no accessors.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * 标签列表 (base/getLableList, user/getLableByUserId)
 */
public class LabelResult extends KsfcBaseResult {

	public Data datas;

	public static class Data extends PageData<Label> {
	}

	public static class Label {
		public String lableId;
		public String lablaName;
		public boolean isChoose;// 本地选中状态
	}
}
