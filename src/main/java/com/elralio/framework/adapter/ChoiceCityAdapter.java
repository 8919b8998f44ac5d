/*
 * Backs a city list with letter headers, a section index and text filtering. mAll keeps the full
 * list from setData, while mShow is what the list displays. The filter builds a new matching list
 * from mAll and swaps it into mShow, and every section lookup reads mShow. A city's section is the
 * upper-cased first letter of its pinyin, and a header shows on the first row of each run of equal
 * letters.
 */
package com.elralio.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import com.elralio.framework.beans.ChoiceCityResult.City;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.location.CityChoiceActivity;
import com.elralio.travel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表: 按拼音首字母分组, 可按名称或拼音过滤
 */
public class ChoiceCityAdapter extends BaseAdapter implements SectionIndexer, Filterable {

	private Context mContext;
	private List<City> mAll = new ArrayList<City>();
	private List<City> mShow = new ArrayList<City>();
	private boolean showLetter;

	public ChoiceCityAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<City> list, boolean showLetter) {
		// Both fields point at the same list until a filter result replaces mShow.
		mAll = list;
		mShow = list;
		this.showLetter = showLetter;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mShow.size();
	}

	@Override
	public City getItem(int position) {
		return mShow.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KsfcBaseAdapterHelper helper = KsfcBaseAdapterHelper.get(mContext, convertView, parent, R.layout.item_city,
				position);
		final City city = getItem(position);
		helper.setText(R.id.tv_name, city.getName());
		// Headers group correctly only when rows arrive ordered by pinyin. For aomen, beijing,
		// baoding, A shows on row 0, B on row 1 and nothing on row 2.
		if (showLetter && (position == 0 || getSectionForPosition(position - 1) != getSectionForPosition(position))) {
			helper.setVisible(R.id.tv_letter, true);
			helper.setText(R.id.tv_letter, String.valueOf((char) getSectionForPosition(position)));
		} else {
			helper.setVisible(R.id.tv_letter, false);
		}
		// The click handler casts the context to CityChoiceActivity, so the adapter must be built
		// with that activity.
		helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CityChoiceActivity) mContext).onChoiceCity(city);
			}
		});
		return helper.getView();
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * @param section 首字母, 如 'B'
	 * @return 该字母的第一个城市的位置, 没有时 -1
	 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan of the shown rows. After filtering, a letter with no remaining city gives
		// -1.
		for (int i = 0; i < mShow.size(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns a character code: pinyin "beijing" gives 'B' (66). Pinyin must be non-null and
		// non-empty.
		return Character.toUpperCase(mShow.get(position).getPinyin().charAt(0));
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	private Filter mFilter = new Filter() {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// The text is lowercased, so typing "BEI" still matches the lowercase pinyin
			// "beijing". The constraint must be non-null.
			String key = constraint.toString().toLowerCase();
			List<City> list = new ArrayList<City>();
			// The scan always starts from mAll, so both narrowing and widening the text search the
			// full list.
			for (City city : mAll) {
				if (city.getName().contains(key) || city.getPinyin().startsWith(key)) {
					list.add(city);
				}
			}
			FilterResults results = new FilterResults();
			results.values = list;
			results.count = list.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Android's Filter calls this on the main thread, where replacing mShow and notifying
			// the list is allowed.
			mShow = (List<City>) results.values;
			notifyDataSetChanged();
		}
	};
}
