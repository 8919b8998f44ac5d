/*
 * Checks that MainActivity shows its five tab labels in order.
 */
package com.elralio.framework.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elralio.framework.AppTestBase;
import com.elralio.framework.MainActivity;
import com.elralio.travel.R;

import org.junit.Test;

/** The app starts on MainActivity with its five tabs. */
public class StartJobTest extends AppTestBase {

	@Test
	public void mainActivityShowsFiveTabs() {
		MainActivity main = launch(MainActivity.class);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tabs);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Each label is followed by a space, hence the trailing space in the expected text.
			names.append(((RadioButton) tabs.getChildAt(i)).getText()).append(' ');
		}
		assertEquals("首页 分类 唐人街 助理 我的 ", names.toString());
	}
}
