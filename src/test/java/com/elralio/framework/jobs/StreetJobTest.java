package com.elralio.framework.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.elralio.framework.AppTestBase;
import com.elralio.framework.BigPicActivity;
import com.elralio.framework.MainActivity;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.ui.home.HelperFragment;
import com.elralio.framework.ui.home.PublishStreetActivity;
import com.elralio.framework.ui.home.StreetDetailActivity;
import com.elralio.framework.ui.home.StreetTangFragment;
import com.elralio.framework.ui.mine.MyStreetTangActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/** J8 street posts, J9 post detail and comments, J10 publish, J11 chat with support, J22 my posts. */
public class StreetJobTest extends AppTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// helpers shared with CollectionJobTest and StreetRulesTest

	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T tab(MainActivity main, int tabId, Class<T> type) {
		((RadioGroup) main.findViewById(R.id.main_tabs)).check(tabId);
		waitFor(() -> true);
		for (Fragment f : main.getFragmentManager().getFragments())
			if (type.isInstance(f))
				return (T) f;
		throw new AssertionError(type + " not shown");
	}

	public static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	public static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount();
	}

	/** Row i as the list draws it (-1: the header). */
	public static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Clicks a part of the title bar: 0 left, 2 right. */
	public static void title(TitleBar bar, int part) {
		bar.getChildAt(part).performClick();
		waitFor(() -> true);
	}

	/** A logged-in call straight to the stub backend, to set up its state. */
	public static void api(StubServer s, String route, String params) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + s.getPort() + "/zhilang/notOpen/" + route)
				.openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("token=" + PreferencesManager.getInstance("taken").get("taken") + "&" + params).getBytes("UTF-8"));
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"code\":200"));
	}

	public static MainActivity streetTab(AppTestBase t) {
		t.login();
		MainActivity main = launch(MainActivity.class);
		tab(main, R.id.tab_street, StreetTangFragment.class);
		waitFor(() -> rows(list(main, R.id.lv_street)) == 15);
		return main;
	}

	public static File png(TemporaryFolder tmp) throws IOException {
		File f = tmp.newFile();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** Add cell → SelectPhotoDialog 相册 → the gallery answers with the file, as Android would. */
	public static void pick(PublishStreetActivity p, File png) {
		GridView gv = (GridView) p.findViewById(R.id.gv_pic);
		ListAdapter a = gv.getAdapter();
		a.getView(a.getCount() - 1, null, gv).findViewById(R.id.iv_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_choice).performClick();
		ShadowActivity.IntentForResult req = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, req.intent.getAction());
		shadowOf(p).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		waitFor(() -> true);
	}

	@Test
	public void streetTabPagesPostsLikesAndOpensPicturesAndDetail() {
		MainActivity main = streetTab(this);
		StreetTangFragment street = tab(main, R.id.tab_street, StreetTangFragment.class);
		ListView lv = list(main, R.id.lv_street);
		street.onPullUpToRefresh(null);
		waitFor(() -> rows(lv) == 20);
		assertEquals("唐郎旅人", text(row(lv, 0), R.id.tv_name));
		assertEquals("评论(4)", text(row(lv, 0), R.id.tv_comment));
		row(lv, 0).findViewById(R.id.tv_like).performClick();
		waitFor(() -> text(row(lv, 0), R.id.tv_like).equals("赞(4)"));

		((ViewGroup) row(lv, 1).findViewById(R.id.ng_pic)).getChildAt(0).performClick();
		BigPicActivity big = next(BigPicActivity.class);
		assertTrue(big.getIntent().getStringArrayListExtra("urls").get(0).endsWith("/upload/seed/c102_1.jpg"));
		row(lv, 1).performClick();
		assertEquals("在乌镇住了两天，早上的水乡雾气朦胧，像画一样。",
				text(row(list(next(StreetDetailActivity.class), R.id.lv_comments), -1), R.id.tv_content));
	}

	@Test
	public void detailShowsThePostPagesCommentsAndAddsOne() {
		MainActivity main = streetTab(this);
		ListView lv = list(main, R.id.lv_street);
		row(lv, 0).performClick();
		StreetDetailActivity d = next(StreetDetailActivity.class);
		ListView cl = list(d, R.id.lv_comments);
		assertEquals("唐郎旅人", text(row(cl, -1), R.id.tv_name));
		assertEquals("今天的外滩夜景太美了，推荐大家晚上八点以后来。", text(row(cl, -1), R.id.tv_content));
		waitFor(() -> rows(cl) == 4);
		assertEquals("太美了！", text(row(cl, 0), R.id.tv_comment));

		type(d, R.id.et_comment, "我也想去");
		click(d, R.id.bt_comment);
		waitFor(() -> rows(cl) == 5);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("我也想去", text(row(cl, 0), R.id.tv_comment));
		assertEquals("评论(5)", text(row(lv, 0), R.id.tv_comment)); // comment_add reached the street tab
	}

	@Test
	public void publishUploadsTextAndPicture() throws IOException {
		MainActivity main = streetTab(this);
		ListView lv = list(main, R.id.lv_street);
		title(tab(main, R.id.tab_street, StreetTangFragment.class).getTitleBar(), 2);
		PublishStreetActivity p = next(PublishStreetActivity.class);
		File png = png(tmp);
		pick(p, png);
		assertEquals(2, ((GridView) p.findViewById(R.id.gv_pic)).getAdapter().getCount());
		type(p, R.id.et_content, "外滩新照片");
		title(p.getTitleBar(), 2);
		waitFor(p::isFinishing);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

		waitFor(() -> text(row(lv, 0), R.id.tv_content).equals("外滩新照片")); // street_publish reloaded the tab
		ViewGroup ng = (ViewGroup) row(lv, 0).findViewById(R.id.ng_pic);
		assertEquals(1, ng.getChildCount());
		ng.getChildAt(0).performClick();
		String url = next(BigPicActivity.class).getIntent().getStringArrayListExtra("urls").get(0);
		try (InputStream in = new URL(url.replace("http://203.0.113.10:8090", "http://127.0.0.1:" + server.getPort()))
				.openStream()) {
			assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
		}
	}

	@Test
	public void helperTabOpensChatWithSupport() {
		MainActivity main = launch(MainActivity.class);
		tab(main, R.id.tab_helper, HelperFragment.class);
		click(main, R.id.button1);
		assertEquals("support_agent", next(ChatActivity.class).getIntent().getStringExtra("toChatUsername"));
	}

	@Test
	public void myPostsListsOnlyMineAndLikeTellsStreetTab() {
		MainActivity main = streetTab(this);
		ListView lv = list(main, R.id.lv_street);
		tab(main, R.id.tab_mine, com.elralio.framework.ui.home.MineFragment.class);
		click(main, R.id.mime_street);
		MyStreetTangActivity my = next(MyStreetTangActivity.class);
		ListView ml = list(my, R.id.street_lv);
		waitFor(() -> rows(ml) == 5);
		for (int i = 0; i < 5; i++)
			assertEquals("唐郎旅人", text(row(ml, i), R.id.tv_name));
		assertEquals("西安的肉夹馍和凉皮真是吃不够。", text(row(ml, 1), R.id.tv_content));

		row(ml, 0).findViewById(R.id.tv_like).performClick();
		waitFor(() -> text(row(ml, 0), R.id.tv_like).equals("赞(4)"));
		assertEquals("赞(4)", text(row(lv, 0), R.id.tv_like)); // myStreetLike
	}
}
