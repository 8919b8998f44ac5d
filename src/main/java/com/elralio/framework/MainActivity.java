/*
 * Hosts five bottom tabs and swaps their fragments in one content container. The radio group
 * reports the checked button, and onCheckedChanged maps its id to an index in TAB_IDS. showTab
 * then hides the current fragment and either adds the target on its first visit or shows the kept
 * instance. Each tab fragment is therefore created at most once and keeps its state while hidden.
 */
package com.elralio.framework;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.ui.home.CategoryFragment;
import com.elralio.framework.ui.home.HelperFragment;
import com.elralio.framework.ui.home.HomeFragment;
import com.elralio.framework.ui.home.MineFragment;
import com.elralio.framework.ui.home.StreetTangFragment;
import com.elralio.travel.R;

/**
 * 首页：底部五个标签（首页、分类、唐人街、助理、我的）
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * The order must match the cases in newTab: index 0 is home, and any index past 3 falls to the
	 * mine tab.
	 */
	private static final int[] TAB_IDS = { R.id.tab_home, R.id.tab_category, R.id.tab_street, R.id.tab_helper, R.id.tab_mine };

	private final Fragment[] fragments = new Fragment[TAB_IDS.length];
	/**
	 * -1 means no tab has been shown yet, so the first showTab has nothing to hide.
	 */
	private int current = -1;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_main;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().hide();
		RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
		// The listener is set before check, so the initial check of the home tab goes through
		// showTab and creates its fragment.
		tabs.setOnCheckedChangeListener(this);
		tabs.check(R.id.tab_home);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
		}
		// Example: moving from home to the street tab for the first time hides fragments[0], then
		// builds and adds fragments[2]. A later return to the street tab only shows it.
		if (fragments[index] == null) {
			fragments[index] = newTab(index);
			ft.add(R.id.main_content, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
		current = index;
	}

	private Fragment newTab(int index) {
		switch (index) {
		case 0:
			return new HomeFragment();
		case 1:
			return new CategoryFragment();
		case 2:
			return new StreetTangFragment();
		case 3:
			return new HelperFragment();
		default:
			return new MineFragment();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onTitleRightClick() {

	}

	@Override
	public void onApiCompleted() {

	}
}
