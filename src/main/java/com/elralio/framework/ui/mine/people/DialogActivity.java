/*
 * Lets the user pick a date on three wheels, posts it as a "yyyy-MM-dd" string on the EventBus
 * under "date_choice", then closes. The year wheel spans 1950 to the current year and is indexed
 * from 1950; the month wheel runs from 1 to 12. Whenever the year or month wheel stops scrolling,
 * the day wheel is rebuilt with the length of the chosen month. All three wheels start at today's
 * date.
 */
package com.elralio.framework.ui.mine.people;

import android.os.Bundle;
import android.view.View;

import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.datepicker.NumericWheelAdapter;
import com.elralio.framework.datepicker.OnWheelScrollListener;
import com.elralio.framework.datepicker.WheelView;
import com.elralio.travel.R;

import java.util.Calendar;

import org.simple.eventbus.EventBus;

/**
 * 日期选择, 选中的日期 (yyyy-MM-dd) 以 date_choice 事件发出
 */
public class DialogActivity extends BaseActivity {

	private WheelView year;
	private WheelView month;
	private WheelView day;

	/**
	 * Attached to the year and month wheels only; the day wheel has no listener, since its choice
	 * does not change the other wheels.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1950;// 年
			int n_month = month.getCurrentItem() + 1;// 月
			initDay(n_year, n_month);
		}
	};

	@Override
	public void onTitleRightClick() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set:
			// Indices are turned back into values: the year index plus 1950, and the month and day
			// indices plus 1, zero-padded, so month index 1 is written as 02.
			String date = String.format("%d-%02d-%02d", year.getCurrentItem() + 1950, month.getCurrentItem() + 1,
					day.getCurrentItem() + 1);
			EventBus.getDefault().post(date, "date_choice");
			finish();
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.datapick;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().hide();
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		int curDate = c.get(Calendar.DATE);
		year = (WheelView) findViewById(R.id.year);
		year.setAdapter(new NumericWheelAdapter(1950, curYear));
		year.setLabel("年");
		year.setCyclic(true);
		year.addScrollingListener(scrollListener);
		month = (WheelView) findViewById(R.id.month);
		month.setAdapter(new NumericWheelAdapter(1, 12));
		month.setLabel("月");
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);
		day = (WheelView) findViewById(R.id.day);
		// The day adapter has to exist before setCurrentItem is called below; initDay builds it
		// for the current month.
		initDay(curYear, curMonth);
		day.setLabel("日");
		day.setCyclic(true);
		// 初始化
		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);
		setViewClick(R.id.set);
		setViewClick(R.id.cancel);
	}

	private void initDay(int y, int m) {
		Calendar c = Calendar.getInstance();
		// Day 1 is valid in every month, so the calendar lands in the requested month before its
		// length is read; the month is zero-based here.
		c.set(y, m - 1, 1);
		// Month 2 of a leap year gives 29, for example, so the day wheel then offers 01 to 29.
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setAdapter(new NumericWheelAdapter(1, max, "%02d"));
	}

	@Override
	public void onApiCompleted() {
	}
}
