package com.elralio.framework.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elralio.framework.AppTestBase;
import com.elralio.framework.MainActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.ui.login.RegActivity;
import com.elralio.travel.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J2 log in, J3 register / find password. */
public class LoginJobTest extends AppTestBase {

	static String token() {
		return PreferencesManager.getInstance("taken").get("taken");
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void logInFromMinePage() {
		MainActivity main = launch(MainActivity.class);
		((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_mine);
		waitFor(() -> true);
		click(main, R.id.mine_no_login);
		LoginActivity login = next(LoginActivity.class);
		((CheckBox) login.findViewById(R.id.login_rememberPwd)).setChecked(true);
		type(login, R.id.login_tel_edit, "13800000000");
		type(login, R.id.login_pwd_edit, "123456");
		click(login, R.id.login_lg_bt);
		// a fresh install has no token: the server says 9001, the screen fetches one and logs in again
		waitFor(login::isFinishing);
		assertEquals("1", Session.getInstance().getUserId());
		assertFalse(token().isEmpty());
		assertFalse(ShadowLog.getLogsForTag("onSuccess").isEmpty()); // chat login
		// MainActivity opens; the token is bound to the user, so the mine page loads the user's labels
		MainActivity back = next(MainActivity.class);
		((RadioGroup) back.findViewById(R.id.main_tabs)).check(R.id.tab_mine);
		waitFor(() -> true);
		GridView labels = (GridView) back.findViewById(R.id.mime_gv);
		waitFor(() -> labels.getCount() == 2);
		assertEquals("唐郎旅人", ((TextView) back.findViewById(R.id.mine_name)).getText().toString());
		// the remembered phone and password fill the next login screen
		LoginActivity again = launch(LoginActivity.class);
		assertEquals("13800000000", ((EditText) again.findViewById(R.id.login_tel_edit)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.login_pwd_edit)).getText().toString());
	}

	@Test
	public void registerFindPasswordAndLogIn() {
		String tel = "13900000009";
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.login_reg_bt);
		RegActivity reg = next(RegActivity.class);
		type(reg, R.id.reg_tel_edit, tel);
		Button code = (Button) reg.findViewById(R.id.reg_getCode_bt);
		code.performClick();
		// fresh install: 9001, the screen fetches a token; the 60 s countdown runs meanwhile
		waitFor(() -> !token().isEmpty());
		assertEquals("验证码获取失败，请重新获取", toast());
		assertFalse(code.isClickable());
		assertTrue(code.getText().toString().startsWith("重新发送("));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新获取验证码", code.getText().toString());
		assertTrue(code.isClickable());
		code.performClick();
		waitFor(() -> server.lastSmsCode(tel) != null);
		type(reg, R.id.reg_code_edit, server.lastSmsCode(tel));
		type(reg, R.id.reg_pwd_edit, "abcdef");
		click(reg, R.id.reg_bt);
		waitFor(reg::isFinishing);
		assertEquals("注册成功", toast());
		assertEquals(tel, Session.getInstance().getUserInfo().phone);

		click(login, R.id.login_resetPwd);
		RegActivity find = next(RegActivity.class);
		assertEquals("找回", ((Button) find.findViewById(R.id.reg_bt)).getText().toString());
		type(find, R.id.reg_tel_edit, tel);
		click(find, R.id.reg_getCode_bt);
		waitFor(() -> "验证码已发送".equals(toast()));
		type(find, R.id.reg_code_edit, server.lastSmsCode(tel));
		type(find, R.id.reg_pwd_edit, "fedcba");
		click(find, R.id.reg_bt);
		waitFor(find::isFinishing);
		assertEquals("找回密码成功", toast());

		Session.getInstance().clear();
		type(login, R.id.login_tel_edit, tel);
		type(login, R.id.login_pwd_edit, "fedcba");
		click(login, R.id.login_lg_bt);
		waitFor(login::isFinishing);
		assertEquals(tel, Session.getInstance().getUserInfo().phone);
		next(MainActivity.class);
	}
}
