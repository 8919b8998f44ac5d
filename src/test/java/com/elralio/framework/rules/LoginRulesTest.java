package com.elralio.framework.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.elralio.framework.AppTestBase;
import com.elralio.framework.MainActivity;
import com.elralio.framework.beans.LabelResult;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.ui.home.MineFragment;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.ui.login.MyLabelActivity;
import com.elralio.framework.ui.login.RegActivity;
import com.elralio.travel.R;

import java.net.URL;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** LoginActivity's and RegActivity's checks, a login that ended on the server (4008), MyLabelActivity's limit of 6. */
public class LoginRulesTest extends AppTestBase {

	static String token() {
		return PreferencesManager.getInstance("taken").get("taken");
	}

	/** Fills the fields (null: leave as is), clicks, and waits for the toast. */
	static void expect(Activity a, int[] fields, String[] values, int button, String toast) {
		for (int i = 0; i < fields.length; i++) {
			if (values[i] != null) {
				type(a, fields[i], values[i]);
			}
		}
		ShadowToast.reset();
		click(a, button);
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginChecks() {
		LoginActivity l = launch(LoginActivity.class);
		int[] f = { R.id.login_tel_edit, R.id.login_pwd_edit };
		int b = R.id.login_lg_bt;
		expect(l, f, new String[] { "", "123456" }, b, "请输入手机号");
		expect(l, f, new String[] { "12800000000", null }, b, "您输入的手机号格式不正确");
		expect(l, f, new String[] { "1380000000", null }, b, "您输入的手机号格式不正确");
		expect(l, f, new String[] { "13800000000", "" }, b, "请输入密码");
		expect(l, f, new String[] { null, "12345" }, b, "密码不能低于6位");
		expect(l, f, new String[] { null, "12345678901234567" }, b, "密码不能大于16位");
		assertEquals("", token()); // nothing went to the server
		expect(l, f, new String[] { null, "1234567890123456" }, b, "用户名或密码错误");
		assertEquals("", Session.getInstance().getUserId());
		assertFalse(l.isFinishing());
	}

	@Test
	public void registerChecks() {
		RegActivity r = launch(RegActivity.class);
		int[] f = { R.id.reg_tel_edit, R.id.reg_code_edit, R.id.reg_pwd_edit };
		int code = R.id.reg_getCode_bt, reg = R.id.reg_bt;
		expect(r, f, new String[] { "", "", "" }, code, "请输入手机号");
		expect(r, f, new String[] { "139000000", null, null }, code, "请输入正确的手机号");
		expect(r, f, new String[] { "", null, null }, reg, "请输入手机号");
		expect(r, f, new String[] { "139000000", null, null }, reg, "请输入正确的手机号");
		expect(r, f, new String[] { "13900000009", null, null }, reg, "请输入验证码");
		expect(r, f, new String[] { null, "123456", null }, reg, "请输入密码");
		expect(r, f, new String[] { null, null, "12345" }, reg, "密码不能低于6位");
		expect(r, f, new String[] { null, null, "12345678901234567" }, reg, "密码不能大于16位");
		assertEquals("", token());
		// no token yet: 9001, the screen fetches one; then the server checks the code and the phone
		expect(r, f, new String[] { null, null, "123456" }, reg, "注册失败");
		waitFor(() -> !token().isEmpty());
		expect(r, f, new String[] { null, null, null }, reg, "验证码错误");
		expect(r, f, new String[] { "13800000000", null, null }, reg, "该手机号已注册");
		assertEquals("", Session.getInstance().getUserId());
		assertFalse(r.isFinishing());
	}

	@Test
	public void endedLoginGoesBackToLogin() throws Exception {
		login();
		// the server ends this login (as when the account logs in elsewhere)
		new URL("http://127.0.0.1:" + server.getPort() + "/service/notOpen/user/logout?token=" + token()).openStream().close();
		MainActivity main = launch(MainActivity.class);
		((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_mine);
		waitFor(() -> Session.getInstance().getUserId().isEmpty());
		assertEquals("登陆已经失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
		LoginActivity l = next(LoginActivity.class);
		assertNotNull(l.getIntent().getParcelableExtra("sourceIntent"));
		type(l, R.id.login_tel_edit, "13800000000");
		type(l, R.id.login_pwd_edit, "123456");
		click(l, R.id.login_lg_bt);
		waitFor(l::isFinishing);
		assertEquals("1", Session.getInstance().getUserId());
	}

	static boolean tap(GridView g, int i) {
		g.getAdapter().getView(i, null, g).performClick();
		return ((LabelResult.Label) g.getAdapter().getItem(i)).isChoose;
	}

	@Test
	public void atMostSixLabels() {
		MineFragment.labList = new ArrayList<LabelResult.Label>(); // a static list: no earlier test's labels
		MyLabelActivity m = launch(MyLabelActivity.class);
		GridView g = (GridView) m.findViewById(R.id.myLabel_gv);
		waitFor(() -> g.getAdapter() != null);
		m.onTitleRightClick();
		assertEquals("请选择您的标签", ShadowToast.getTextOfLatestToast());
		tap(g, 0);
		m.onTitleRightClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		next(LoginActivity.class);

		login();
		MyLabelActivity m2 = launch(MyLabelActivity.class);
		GridView g2 = (GridView) m2.findViewById(R.id.myLabel_gv);
		waitFor(() -> g2.getAdapter() != null);
		for (int i = 0; i < 6; i++) {
			assertTrue(tap(g2, i));
		}
		assertFalse(tap(g2, 6));
		assertEquals("您对多可选6个标签", ShadowToast.getTextOfLatestToast());
		assertFalse(tap(g2, 0));
		assertTrue(tap(g2, 6));
		m2.onTitleRightClick();
		waitFor(m2::isFinishing);
		StringBuilder ids = new StringBuilder();
		for (LabelResult.Label l : MineFragment.labList) {
			ids.append(l.lableId);
		}
		assertEquals("234567", ids.toString());
	}
}
