/*
 * Tests the street tab and its screens: the post list with paging and likes, post detail with
 * comment paging, publishing with pictures, the helper tab's chat, and the user's own posts.
 * streetTab logs in and waits for the first 15 posts. pick drives the photo picker by answering
 * its ACTION_PICK request with a PNG that png writes into a JUnit temporary folder. Several tests
 * add data straight on the backend through ask and then refresh, so the later counts include those
 * extra rows.
 */
package com.elralio.framework.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.elralio.framework.AppTestBase;
import com.elralio.framework.BigPicActivity;
import com.elralio.framework.MainActivity;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.lib.dialog.IOSDialog;
import com.elralio.framework.ui.home.HelperFragment;
import com.elralio.framework.ui.home.MineFragment;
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
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Street posts, post detail and comment paging, publishing with its checks, chat with support, my posts. */
public class StreetJobTest extends AppTestBase {
	/**
	 * Holds the generated PNG files; JUnit removes the folder after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Waits for row i's like count, then checks its colour (red: liked). */
	static void like(ListView lv, int i, String count, int color) {
		// The count is waited on first because it changes only after the server answers; the
		// colour is then read at once.
		waitFor(() -> text(row(lv, i), R.id.tv_like).equals(count));
		assertEquals(lv.getResources().getColor(color), ((TextView) row(lv, i).findViewById(R.id.tv_like)).getCurrentTextColor());
	}

	/**
	 * Shared start for the street tests: logged in, street tab shown, first page of 15 posts
	 * loaded.
	 */
	MainActivity streetTab() {
		login();
		MainActivity main = launch(MainActivity.class);
		tab(main, R.id.tab_street, StreetTangFragment.class);
		waitFor(() -> rows(list(main, R.id.lv_street)) == 15);
		return main;
	}

	static File png(TemporaryFolder tmp) throws IOException {
		File f = tmp.newFile();
		// An 8×8 RGB image is enough for a real PNG file, which the upload test later compares
		// byte for byte.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** Add cell → SelectPhotoDialog 相册 → the gallery answers with the file, as Android would. */
	static void pick(PublishStreetActivity p, File png) {
		GridView gv = (GridView) p.findViewById(R.id.gv_pic);
		ListAdapter a = gv.getAdapter();
		// While fewer than six pictures are chosen, the last adapter cell is the add cell.
		a.getView(a.getCount() - 1, null, gv).findViewById(R.id.iv_pic).performClick();
		// tv_choice is the gallery choice in the latest dialog; it starts an ACTION_PICK request
		// for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_choice).performClick();
		ShadowActivity.IntentForResult req = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, req.intent.getAction());
		// Answers the request with the file's URI and lets the activity handle it before
		// returning.
		shadowOf(p).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		waitFor(() -> true);
	}

	@Test
	public void streetTabPagesPostsLikesAndOpensPicturesAndDetail() {
		MainActivity main = streetTab();
		StreetTangFragment street = tab(main, R.id.tab_street, StreetTangFragment.class);
		ListView lv = list(main, R.id.lv_street);
		// Pulling up adds page 2, for 20 rows in all.
		street.onPullUpToRefresh(null);
		waitFor(() -> rows(lv) == 20);
		assertEquals("唐郎旅人", text(row(lv, 0), R.id.tv_name));
		assertEquals("评论(4)", text(row(lv, 0), R.id.tv_comment));
		like(lv, 0, "赞(3)", R.color.black);
		row(lv, 0).findViewById(R.id.tv_like).performClick();
		like(lv, 0, "赞(4)", R.color.red);
		row(lv, 0).findViewById(R.id.tv_like).performClick(); // liked: the click unlikes
		like(lv, 0, "赞(3)", R.color.black);

		((ViewGroup) row(lv, 1).findViewById(R.id.ng_pic)).getChildAt(0).performClick();
		BigPicActivity big = next(BigPicActivity.class);
		assertTrue(big.getIntent().getStringArrayListExtra("urls").get(0).endsWith("/upload/seed/c102_1.jpg"));
		row(lv, 1).performClick();
		assertEquals("在乌镇住了两天，早上的水乡雾气朦胧，像画一样。",
				text(row(list(next(StreetDetailActivity.class), R.id.lv_comments), -1), R.id.tv_content));
	}

	@Test
	public void detailShowsThePostPagesCommentsAndAddsOne() throws Exception {
		MainActivity main = streetTab();
		ListView lv = list(main, R.id.lv_street);
		row(lv, 0).performClick();
		StreetDetailActivity d = next(StreetDetailActivity.class);
		ListView cl = list(d, R.id.lv_comments);
		// The post itself shows at once in the header row; its four comments load afterwards.
		assertEquals("唐郎旅人", text(row(cl, -1), R.id.tv_name));
		assertEquals("今天的外滩夜景太美了，推荐大家晚上八点以后来。", text(row(cl, -1), R.id.tv_content));
		waitFor(() -> rows(cl) == 4);
		assertEquals("太美了！", text(row(cl, 0), R.id.tv_comment));

		assertEquals("请输入评论内容", toastOn(d, R.id.bt_comment));
		type(d, R.id.et_comment, "我也想去");
		click(d, R.id.bt_comment);
		waitFor(() -> rows(cl) == 5);
		assertEquals("评论成功", toast());
		assertEquals("我也想去", text(row(cl, 0), R.id.tv_comment));
		assertEquals("评论(5)", text(row(lv, 0), R.id.tv_comment)); // comment_add reached the street tab

		// 16 in all: a refresh replaces the rows with page 1, pulling up adds page 2, then there is no more
		for (int i = 0; i < 11; i++) {
			// Eleven comments added on the backend bring post 101 from 5 to 16.
			ask("/zhilang/notOpen/comment/putComment?contentId=101&content=c" + i);
		}
		d.onPullDownToRefresh(null);
		waitFor(() -> rows(cl) == 15);
		// Newest first: c10 heads the refreshed page 1.
		assertEquals("c10", text(row(cl, 0), R.id.tv_comment));
		d.onPullUpToRefresh(null);
		waitFor(() -> rows(cl) == 16);
		assertEquals("太美了！", text(row(cl, 12), R.id.tv_comment));
		d.onPullUpToRefresh(null);
		waitFor(() -> true);
		assertEquals("没有更多数据", toast());
	}

	@Test
	public void publishChecksAskBeforeDiscardingAndUploadsTextAndPicture() throws IOException {
		MainActivity main = streetTab();
		ListView lv = list(main, R.id.lv_street);
		TitleBar bar = tab(main, R.id.tab_street, StreetTangFragment.class).getTitleBar();
		clickTitle(bar, 2);
		PublishStreetActivity empty = next(PublishStreetActivity.class);
		shadowOf(empty).callOnActivityResult(1, Activity.RESULT_OK, new Intent()); // as after a recreation: no dialog yet
		clickTitle(empty.getTitleBar(), 0);
		assertTrue(empty.isFinishing()); // nothing typed: no dialog
		// No IOSDialog was shown, so leaving an empty form asks nothing.
		assertFalse(ShadowDialog.getLatestDialog() instanceof IOSDialog);

		clickTitle(bar, 2);
		PublishStreetActivity six = next(PublishStreetActivity.class);
		GridView gv = (GridView) six.findViewById(R.id.gv_pic);
		ListAdapter a = gv.getAdapter();
		File png = png(tmp);
		for (int i = 1; i <= 6; i++) {
			pick(six, png);
			// Each pick adds a picture, and the add cell follows until there are six. The counts
			// therefore run 2, 3, 4, 5, 6, 6.
			assertEquals(Math.min(i + 1, 6), a.getCount());
		}
		assertEquals(6, a.getCount()); // no add cell at 6
		assertTrue(a.getItem(5) != null);
		// Deleting one picture leaves five, plus the add cell again.
		a.getView(0, null, gv).findViewById(R.id.iv_delete).performClick();
		assertEquals(6, a.getCount());
		assertNull(a.getItem(5)); // the add cell is back
		clickTitle(six.getTitleBar(), 2);
		assertEquals("请输入发表内容", toast()); // pictures without text
		assertFalse(six.isFinishing());
		clickTitle(six.getTitleBar(), 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确认放弃输入的内容吗?", shadowOf(dialog).getMessage());
		// The negative button keeps the form open; the positive button below discards it and
		// finishes.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);
		assertFalse(six.isFinishing());
		clickTitle(six.getTitleBar(), 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(six::isFinishing);

		clickTitle(bar, 2);
		PublishStreetActivity p = next(PublishStreetActivity.class);
		pick(p, png);
		// One picture plus the add cell.
		assertEquals(2, ((GridView) p.findViewById(R.id.gv_pic)).getAdapter().getCount());
		type(p, R.id.et_content, "外滩新照片");
		clickTitle(p.getTitleBar(), 2);
		waitFor(p::isFinishing);
		assertEquals("发表成功", toast());

		waitFor(() -> text(row(lv, 0), R.id.tv_content).equals("外滩新照片")); // street_publish reloaded the tab
		ViewGroup ng = (ViewGroup) row(lv, 0).findViewById(R.id.ng_pic);
		assertEquals(1, ng.getChildCount());
		ng.getChildAt(0).performClick();
		String url = next(BigPicActivity.class).getIntent().getStringArrayListExtra("urls").get(0);
		// The uploaded picture is fetched back from its server URL and must match the PNG byte for
		// byte.
		try (InputStream in = new URL(APIManager.serverUrl(url))
				.openStream()) {
			assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
		}
	}

	@Test
	public void helperTabOpensChatWithSupport() {
		MainActivity main = launch(MainActivity.class);
		tab(main, R.id.tab_helper, HelperFragment.class);
		click(main, R.id.button1);
		// The chat opens with support_agent as the user to chat with.
		assertEquals("support_agent", next(ChatActivity.class).getIntent().getStringExtra("toChatUsername"));
	}

	@Test
	public void myPostsListOnlyMineWithTheirAgeAndLikesTellTheStreetTab() throws Exception {
		MainActivity main = streetTab();
		StreetTangFragment street = tab(main, R.id.tab_street, StreetTangFragment.class);
		ListView lv = list(main, R.id.lv_street);
		// liked on the server: a refresh replaces the rows with its state
		ask("/zhilang/notOpen/like/putLike?contentId=101");
		street.onPullDownToRefresh(null);
		like(lv, 0, "赞(4)", R.color.red);
		assertEquals(15, rows(lv));
		// four posts of mine, 3 days to 30 s old, come first, newest first
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		// The ages are 3 days, 3 h 10 min, 5 min 10 s and 30 s. They show as a date, 3小时前, 5分钟前
		// and 刚刚.
		long[] ago = { 3 * 86_400_000L, 11_400_000L, 310_000L, 30_000L };
		for (int i = 0; i < ago.length; i++) {
			// publishTime uses yyyy-MM-dd HH:mm:ss and is URL-encoded because of its space and
			// colons.
			ask("/api/notOpen/content/putContent?content=post" + i + "&publishTime="
					+ URLEncoder.encode(f.format(new Date(now - ago[i])), StandardCharsets.UTF_8));
		}

		tab(main, R.id.tab_mine, MineFragment.class);
		click(main, R.id.mime_street);
		ListView ml = list(next(MyStreetTangActivity.class), R.id.street_lv);
		// Nine rows: the four new posts and five earlier ones, all by the same user.
		waitFor(() -> rows(ml) == 9);
		for (int i = 0; i < 9; i++) {
			assertEquals("唐郎旅人", text(row(ml, i), R.id.tv_name));
		}
		assertEquals("刚刚", text(row(ml, 0), R.id.tv_time));
		assertEquals("5分钟前", text(row(ml, 1), R.id.tv_time));
		assertEquals("3小时前", text(row(ml, 2), R.id.tv_time));
		// The oldest post is past the relative forms, so it shows its date.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - ago[0])), text(row(ml, 3), R.id.tv_time));
		assertEquals("西安的肉夹馍和凉皮真是吃不够。", text(row(ml, 5), R.id.tv_content));

		// post 101: unliking and liking here tell the street tab (myStreetDisLike, myStreetLike)
		like(ml, 4, "赞(4)", R.color.red);
		row(ml, 4).findViewById(R.id.tv_like).performClick();
		like(ml, 4, "赞(3)", R.color.black);
		// The street tab's row 0 follows the change without a reload.
		like(lv, 0, "赞(3)", R.color.black);
		row(ml, 4).findViewById(R.id.tv_like).performClick();
		like(ml, 4, "赞(4)", R.color.red);
		like(lv, 0, "赞(4)", R.color.red);
	}
}
