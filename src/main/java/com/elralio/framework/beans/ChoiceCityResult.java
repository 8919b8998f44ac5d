/*
 * Defines the City item used by the city picker; the result class itself adds no fields.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * 城市选择
 */
public class ChoiceCityResult extends KsfcBaseResult {

	public static class City {

		private String name;
		private String pinyin;

		public City() {
		}

		public City(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPinyin() {
			return pinyin;
		}

		public void setPinyin(String pinyin) {
			this.pinyin = pinyin;
		}

		@Override
		public boolean equals(Object o) {
			// Equality uses the name only and ignores pinyin. A city with a null name equals
			// nothing, not even itself.
			return o instanceof City && name != null && name.equals(((City) o).name);
		}

		@Override
		public int hashCode() {
			return name == null ? 0 : name.hashCode();
		}
	}
}
