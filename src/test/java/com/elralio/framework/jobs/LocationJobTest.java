package com.elralio.framework.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.elralio.framework.AppTestBase;
import com.elralio.framework.location.LocationSettingActivity;
import com.elralio.travel.R;

import org.junit.Test;

/** LocationSettingActivity (no caller, launched directly) shows my location's POIs and searches by keyword. */
public class LocationJobTest extends AppTestBase {

	@Test
	public void nearbyPoisThenKeywordSearchAndPick() {
		System.setProperty("travel.location", "31.2304,121.4737");
		LocationSettingActivity a = launch(LocationSettingActivity.class);
		ListView near = (ListView) a.findViewById(R.id.lv_currentPois);
		ListView found = (ListView) a.findViewById(R.id.lv_searchPois);
		waitFor(() -> near.getAdapter() != null);
		assertEquals("人民广场", ((PoiInfo) near.getAdapter().getItem(0)).name);
		assertTrue(a.findViewById(R.id.iv_findme).isEnabled());

		// a keyword searches the located city
		type(a, R.id.et_search, "博物馆");
		waitFor(() -> found.getAdapter() != null);
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("上海博物馆", ((PoiInfo) found.getAdapter().getItem(0)).name);

		// picking a result names it, hides the results and reloads the POIs around it
		found.performItemClick(null, 0, 0);
		waitFor(() -> "上海博物馆".equals(((PoiInfo) near.getAdapter().getItem(0)).name));
		assertEquals("上海博物馆", ((EditText) a.findViewById(R.id.et_search)).getText().toString());
		assertEquals(View.GONE, found.getVisibility());
	}
}
