/*
 * Exercises the mine page and the screens it opens: labels, personal info and settings. Several
 * tests keep MyInfoActivity open under an ActivityController while a child screen edits the
 * session user. They then pause and resume it so it shows the changed values. The seed user has
 * two chosen labels, a seeded head photo, and a fixed name, birthday and phone that the assertions
 * use.
 */
package com.elralio.framework.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.elralio.framework.AppTestBase;
import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.MainActivity;
import com.elralio.framework.SelectPhotoDialog;
import com.elralio.framework.beans.LabelResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.common.Session;
import com.elralio.framework.ui.home.MineFragment;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.ui.login.MyLabelActivity;
import com.elralio.framework.ui.mine.AboutUsActivity;
import com.elralio.framework.ui.mine.AcountActivity;
import com.elralio.framework.ui.mine.ManagerAddrActivity;
import com.elralio.framework.ui.mine.MsgCenterActivity;
import com.elralio.framework.ui.mine.MyCollectionActivity;
import com.elralio.framework.ui.mine.MyInfoActivity;
import com.elralio.framework.ui.mine.MyOrderActivity;
import com.elralio.framework.ui.mine.MyStreetTangActivity;
import com.elralio.framework.ui.mine.SettingActivity;
import com.elralio.framework.ui.mine.SexActivity;
import com.elralio.framework.ui.mine.UpdateUserInfoActivity;
import com.elralio.framework.ui.mine.people.DialogActivity;
import com.elralio.framework.ui.mine.people.PeopleManageActivity;
import com.elralio.framework.ui.order.KfOrderListActivity;
import com.elralio.travel.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** My labels with MyLabelActivity's limit of 6, the mine page, my info, settings. */
public class MineJobTest extends AppTestBase {

	/**
	 * The current session user, read to see what a screen saved.
	 */
	static UserInfo me() {
		return Session.getInstance().getUserInfo();
	}

	/** Taps label i and tells whether it is chosen now. */
	static boolean tap(GridView g, int i) {
		// Builds a fresh row view for position i and clicks it. The choice lives on the adapter's
		// item, so the result is read from the item and not from the view.
		g.getAdapter().getView(i, null, g).performClick();
		return ((LabelResult.Label) g.getAdapter().getItem(i)).isChoose;
	}

	@Test
	public void labelsPickedFromMyInfo() {
		// logged out (launched directly; the app opens it from MyInfoActivity only): nothing chosen, then a login asked for
		MyLabelActivity out = launch(MyLabelActivity.class);
		GridView all = (GridView) out.findViewById(R.id.myLabel_gv);
		waitFor(() -> all.getAdapter() != null);
		// Title button 2 saves. With nothing chosen, the screen refuses before it checks the
		// login.
		clickTitle(out.getTitleBar(), 2);
		assertEquals("请选择您的标签", toast());
		tap(all, 0);
		clickTitle(out.getTitleBar(), 2);
		assertEquals("请先登录", toast());
		next(LoginActivity.class);

		login();
		MainActivity main = mine();
		GridView mineLabels = (GridView) main.findViewById(R.id.mime_gv);
		// The seed user starts with two labels.
		waitFor(() -> mineLabels.getCount() == 2);
		click(main, R.id.mine_head);
		ActivityController<MyInfoActivity> info = open(MyInfoActivity.class);
		LinearLayout infoLabels = (LinearLayout) info.get().findViewById(R.id.myInfoLabel_gv);
		assertEquals(2, infoLabels.getChildCount());
		click(info.get(), R.id.myinfo_label_lay);
		MyLabelActivity lab = next(MyLabelActivity.class);
		GridView g = (GridView) lab.findViewById(R.id.myLabel_gv);
		waitFor(() -> g.getAdapter() != null);
		// 摄影 (0) and 徒步 (2) come chosen; four more make 6, a seventh is refused until one is dropped
		for (int i : new int[] { 1, 3, 4, 5 }) {
			assertTrue(tap(g, i));
		}
		// The seventh tap leaves label 6 unchosen. Dropping label 0 frees a slot, so the retry
		// right after succeeds.
		assertFalse(tap(g, 6));
		assertEquals("您对多可选6个标签", toast());
		assertFalse(tap(g, 0));
		assertTrue(tap(g, 6));
		clickTitle(lab.getTitleBar(), 2);
		waitFor(lab::isFinishing);
		assertEquals("保存标签成功", toast());
		StringBuilder ids = new StringBuilder();
		for (LabelResult.Label l : MineFragment.labList) {
			ids.append(l.lableId);
		}
		// The chosen positions 1 to 6 carry ids 2 to 7, read in order from MineFragment.labList as
		// the save left it.
		assertEquals("234567", ids.toString());
		info.pause().resume(); // MyInfoActivity shows the first 3
		assertEquals(3, infoLabels.getChildCount());
		assertEquals("美食", text(infoLabels.getChildAt(0), R.id.item_mine_mylabel_t));
		// after a restart the mine page shows what the server kept
		MineFragment.labList = new ArrayList<LabelResult.Label>();
		GridView saved = (GridView) mine().findViewById(R.id.mime_gv);
		waitFor(() -> saved.getCount() == 6);
		assertEquals("美食", ((LabelResult.Label) saved.getAdapter().getItem(0)).lablaName);
	}

	@Test
	public void minePageLoggedOutAndIn() {
		MainActivity main = mine();
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_no_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.mine_login_lay).getVisibility());
		int[] rows = { R.id.mime_acount, R.id.mime_order, R.id.kf_order, R.id.mime_addr, R.id.mime_street,
				R.id.mime_celection, R.id.people_manage, R.id.mime_msg, R.id.mime_sys };
		Class<?>[] screens = { AcountActivity.class, MyOrderActivity.class, KfOrderListActivity.class,
				ManagerAddrActivity.class, MyStreetTangActivity.class, MyCollectionActivity.class,
				PeopleManageActivity.class, MsgCenterActivity.class, SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			// Logged out, the first six rows, from account to collection, lead to LoginActivity.
			// People manage, messages and settings open without a login.
			String want = (i < 6 ? LoginActivity.class : screens[i]).getName();
			assertEquals(want, nextStarted().getComponent().getClassName());
		}
		click(main, R.id.mime_share);
		// Share opens a chooser that wraps an ACTION_SEND intent.
		Intent share = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		login();
		main = mine();
		GridView labels = (GridView) main.findViewById(R.id.mime_gv);
		waitFor(() -> labels.getCount() == 2);
		assertEquals(View.GONE, main.findViewById(R.id.mine_no_login).getVisibility());
		assertEquals("唐郎旅人", text(main, R.id.mine_name));
		assertEquals("1990-05-20", text(main, R.id.mine_birth));
		assertEquals("13800000000", text(main, R.id.mine_tel));
		// Logged in, every row opens its own screen.
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
		click(main, R.id.mine_head);
		assertEquals(MyInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void editMyInfo() throws Exception {
		login();
		click(mine(), R.id.mine_head);
		ActivityController<MyInfoActivity> c = open(MyInfoActivity.class);
		MyInfoActivity info = c.get();

		SelectPhotoDialog.isCropImage = false; // as a 唐人街 post's picture pick leaves it
		// The head row opens SelectPhotoDialog, and its tv_choice starts the gallery pick.
		click(info, R.id.myinfo_head_lay);
		// pick from the gallery, then the crop app writes its output
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_choice).performClick();
		byte[] picture = "my new face".getBytes("UTF-8");
		File picked = new File(info.getCacheDir(), "picked.jpg");
		Files.write(picked.toPath(), picture);
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		// The gallery request is answered with the file's URI. The activity then starts a crop
		// request whose EXTRA_OUTPUT names the file to fill.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		// The test plays the crop app by writing the same bytes to that output before reporting
		// success.
		Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), picture);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		// The upload is done once the photo path leaves the seed value. Fetching that path from
		// the stub server must return exactly the bytes written.
		waitFor(() -> !"/upload/seed/head1.png".equals(me().photo));
		try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + me().photo).openStream()) {
			assertArrayEquals(picture, in.readAllBytes());
		}

		click(info, R.id.myinfo_nickName_lay);
		UpdateUserInfoActivity nick = next(UpdateUserInfoActivity.class);
		assertEquals("唐郎旅人", ((EditText) nick.findViewById(R.id.update_info)).getText().toString());
		type(nick, R.id.update_info, "新昵称");
		// Title button 2 saves the nickname and closes the screen.
		clickTitle(nick.getTitleBar(), 2);
		waitFor(nick::isFinishing);

		click(info, R.id.myinfo_sex_lay);
		SexActivity sex = next(SexActivity.class);
		click(sex, R.id.sex_nv);
		clickTitle(sex.getTitleBar(), 2);
		waitFor(sex::isFinishing);
		// Pausing and resuming MyInfoActivity makes it show what the nickname and sex screens
		// saved.
		c.pause().resume();
		assertEquals("新昵称", text(info, R.id.myinfo_nick_name));
		assertEquals("女", text(info, R.id.myinfo_sex));

		click(info, R.id.myinfo_birth_lay);
		DialogActivity date = next(DialogActivity.class);
		// Confirming the date screen without changing it saves today's date.
		click(date, R.id.set);
		// %tF formats the calendar as year-month-day joined by dashes, the form the saved birthday
		// is compared in.
		String today = String.format("%tF", Calendar.getInstance());
		waitFor(() -> today.equals(me().birthday));
		assertEquals(today, text(info, R.id.myinfo_birth));
		assertEquals("修改信息成功", toast());
	}

	@Test
	public void settings() throws Exception {
		login();
		File cache = ImageLoaderUtil.getImageLoader().getDiscCache().getDirectory();
		cache.mkdirs();
		// A 2048-byte file in the image disc cache makes the shown cache size nonzero.
		Files.write(new File(cache, "cached.png").toPath(), new byte[2048]);
		click(mine(), R.id.mime_sys);
		SettingActivity set = next(SettingActivity.class);
		assertNotEquals("0B", text(set, R.id.setting_Memory));
		click(set, R.id.setting_clear);
		// The main looper is advanced 500 ms before the size is read again, and by then it reads
		// 0B.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("0B", text(set, R.id.setting_Memory));

		// same version as the server's: nothing to do; an older one: the updater downloads the new package
		click(set, R.id.setting_version);
		waitFor(() -> "已是最新版本".equals(toast()));
		// Dropping the installed version name to 0.9 makes the server's version newer, so the
		// second check offers an update.
		shadowOf(set.getPackageManager()).getInternalMutablePackageInfo(set.getPackageName()).versionName = "0.9";
		click(set, R.id.setting_version);
		waitFor(() -> "发现新版本 1.0.1".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		// Accepting starts the download. The install intent then points at the downloaded file,
		// whose bytes are what the stub server serves.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// nextStarted gives null until the install intent is started. The assignment inside the
		// lambda keeps that intent for the asserts below.
		waitFor(() -> (install[0] = nextStarted()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals("stub apk 1.0", new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), "UTF-8"));

		click(set, R.id.setting_about);
		AboutUsActivity about = next(AboutUsActivity.class);
		waitFor(() -> text(about, R.id.about_content).length() > 0);

		click(set, R.id.setting_contact_us);
		Intent dial = nextStarted();
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());

		click(set, R.id.setting_exit);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the exit dialog logs out: the screen closes and the session user id goes back
		// to empty.
		waitFor(set::isFinishing);
		assertEquals("退出登录成功", toast());
		assertEquals("", Session.getInstance().getUserId());
	}
}
