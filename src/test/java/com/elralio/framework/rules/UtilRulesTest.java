package com.elralio.framework.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elralio.framework.AppTestBase;
import com.elralio.framework.common.ApiConstant;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.ui.mine.MyStreetTangActivity;
import com.elralio.framework.utils.ParamUtil;
import com.elralio.travel.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** DateUtils' time wording as MyStreetTangActivity shows it; the mobile-number check. */
public class UtilRulesTest extends AppTestBase {

	public static class Poster {
		int done;

		@APICallback(bean = KsfcBaseResult.class, url = ApiConstant.PUBLISH_STREET)
		public void onPost(APIResponse r) {
			done++;
		}
	}

	static String time(ListAdapter a, int row, ListView parent) {
		return ((TextView) a.getView(row, null, parent).findViewById(R.id.tv_time)).getText().toString();
	}

	@Test
	public void myPostsTellTheirAge() {
		login();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		long[] ago = { 30_000L, 310_000L, 11_400_000L, 3 * 86_400_000L };
		Poster poster = new Poster();
		for (int i = 0; i < ago.length; i++) {
			APIParams p = new APIParams();
			p.put("token", PreferencesManager.getInstance("taken").get("taken"));
			p.put("content", "帖子" + i);
			p.put("publishTime", f.format(new Date(now - ago[ago.length - 1 - i]))); // listed newest first
			APIManager.getInstance().doPost(ApiConstant.PUBLISH_STREET, p, poster);
			int n = i + 1;
			waitFor(() -> poster.done == n);
		}

		MyStreetTangActivity a = launch(MyStreetTangActivity.class);
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.street_lv)).getRefreshableView();
		ListAdapter rows = list.getAdapter();
		waitFor(() -> rows.getCount() == 9);
		assertEquals("刚刚", time(rows, 0, list));
		assertEquals("5分钟前", time(rows, 1, list));
		assertEquals("3小时前", time(rows, 2, list));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - ago[3])), time(rows, 3, list));
	}

	@Test
	public void mobileNumbers() {
		assertTrue(ParamUtil.isMobileNum("13800000000"));
		assertTrue(ParamUtil.isMobileNum("19912345678"));
		assertFalse(ParamUtil.isMobileNum("12800000000"));
		assertFalse(ParamUtil.isMobileNum("1380000000"));
		assertFalse(ParamUtil.isMobileNum("138000000001"));
		assertFalse(ParamUtil.isMobileNum("+8613800000000"));
		assertFalse(ParamUtil.isMobileNum("1380000000a"));
		assertFalse(ParamUtil.isMobileNum(""));
	}
}
