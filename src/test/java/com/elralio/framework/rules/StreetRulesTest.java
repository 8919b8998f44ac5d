package com.elralio.framework.rules;

import static com.elralio.framework.jobs.StreetJobTest.api;
import static com.elralio.framework.jobs.StreetJobTest.list;
import static com.elralio.framework.jobs.StreetJobTest.pick;
import static com.elralio.framework.jobs.StreetJobTest.png;
import static com.elralio.framework.jobs.StreetJobTest.row;
import static com.elralio.framework.jobs.StreetJobTest.rows;
import static com.elralio.framework.jobs.StreetJobTest.streetTab;
import static com.elralio.framework.jobs.StreetJobTest.tab;
import static com.elralio.framework.jobs.StreetJobTest.text;
import static com.elralio.framework.jobs.StreetJobTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elralio.framework.AppTestBase;
import com.elralio.framework.MainActivity;
import com.elralio.framework.lib.dialog.IOSDialog;
import com.elralio.framework.ui.home.MineFragment;
import com.elralio.framework.ui.home.PublishStreetActivity;
import com.elralio.framework.ui.home.StreetDetailActivity;
import com.elralio.framework.ui.home.StreetTangFragment;
import com.elralio.framework.ui.mine.MyStreetTangActivity;
import com.elralio.travel.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Like state across the street screens, comment paging, the publish checks and the discard dialog. */
public class StreetRulesTest extends AppTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void like(ListView lv, String count, int color) {
		waitFor(() -> text(row(lv, 0), R.id.tv_like).equals(count));
		assertEquals(lv.getResources().getColor(color), ((TextView) row(lv, 0).findViewById(R.id.tv_like)).getCurrentTextColor());
	}

	@Test
	public void likeStateAndCountFollowTheServerAndBothScreens() throws Exception {
		MainActivity main = streetTab(this);
		StreetTangFragment street = tab(main, R.id.tab_street, StreetTangFragment.class);
		ListView lv = list(main, R.id.lv_street);
		like(lv, "赞(3)", R.color.black);
		api(server, "like/putLike", "contentId=101");
		street.onPullDownToRefresh(null);
		like(lv, "赞(4)", R.color.red); // a refresh replaces the rows with the server's state
		assertEquals(15, rows(lv));

		tab(main, R.id.tab_mine, MineFragment.class);
		click(main, R.id.mime_street);
		ListView ml = list(next(MyStreetTangActivity.class), R.id.street_lv);
		like(ml, "赞(4)", R.color.red);
		row(ml, 0).findViewById(R.id.tv_like).performClick(); // liked: the click unlikes
		like(ml, "赞(3)", R.color.black);
		like(lv, "赞(3)", R.color.black); // myStreetDisLike told the tab

		api(server, "like/putLike", "contentId=101");
		street.onPullDownToRefresh(null);
		like(lv, "赞(4)", R.color.red);
		row(lv, 0).findViewById(R.id.tv_like).performClick();
		like(lv, "赞(3)", R.color.black);
	}

	@Test
	public void commentsPageToTheEndAndRefreshReplaces() throws Exception {
		MainActivity main = streetTab(this);
		for (int i = 0; i < 12; i++)
			api(server, "comment/putComment", "contentId=101&content=c" + i);
		row(list(main, R.id.lv_street), 0).performClick();
		StreetDetailActivity d = next(StreetDetailActivity.class);
		ListView cl = list(d, R.id.lv_comments);
		waitFor(() -> rows(cl) == 15);
		assertEquals("c11", text(row(cl, 0), R.id.tv_comment));
		d.onPullUpToRefresh(null);
		waitFor(() -> rows(cl) == 16);
		assertEquals("太美了！", text(row(cl, 12), R.id.tv_comment));
		d.onPullUpToRefresh(null);
		waitFor(() -> true);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		d.onPullDownToRefresh(null);
		waitFor(() -> rows(cl) == 15);

		click(d, R.id.bt_comment);
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void publishNeedsTextTakesSixPicturesAndAsksBeforeDiscarding() throws Exception {
		MainActivity main = streetTab(this);
		StreetTangFragment street = tab(main, R.id.tab_street, StreetTangFragment.class);
		title(street.getTitleBar(), 2);
		PublishStreetActivity empty = next(PublishStreetActivity.class);
		title(empty.getTitleBar(), 0);
		assertTrue(empty.isFinishing()); // nothing typed: no dialog
		assertFalse(ShadowDialog.getLatestDialog() instanceof IOSDialog);

		title(street.getTitleBar(), 2);
		PublishStreetActivity p = next(PublishStreetActivity.class);
		GridView gv = (GridView) p.findViewById(R.id.gv_pic);
		ListAdapter a = gv.getAdapter();
		File png = png(tmp);
		for (int i = 1; i <= 6; i++) {
			pick(p, png);
			assertEquals(Math.min(i + 1, 6), a.getCount());
		}
		assertEquals(6, a.getCount()); // no add cell at 6
		assertTrue(a.getItem(5) != null);
		a.getView(0, null, gv).findViewById(R.id.iv_delete).performClick();
		assertEquals(6, a.getCount());
		assertNull(a.getItem(5)); // the add cell is back

		title(p.getTitleBar(), 2);
		assertEquals("请输入发表内容", ShadowToast.getTextOfLatestToast()); // pictures without text
		assertFalse(p.isFinishing());

		title(p.getTitleBar(), 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确认放弃输入的内容吗?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);
		assertFalse(p.isFinishing());
		title(p.getTitleBar(), 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(p::isFinishing);
	}
}
