/*
 * Walks the login and registration screens against the stub server. Each client-side refusal is
 * checked before anything reaches the server, and then the server's own answers are checked. Both
 * tests start with no stored token, so the first request the server sees answers 9001, and the
 * screen fetches a token before trying again. expect types only the non-null values and waits for
 * one toast per step.
 */
package com.elralio.framework.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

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

/** Log in, register / find password, with LoginActivity's and RegActivity's checks. */
public class LoginJobTest extends AppTestBase {

	/** Fills the fields (null: leave as is), clicks, and waits for the toast. */
	static void expect(Activity a, int[] fields, String[] values, int button, String toast) {
		for (int i = 0; i < fields.length; i++) {
			if (values[i] != null) {
				type(a, fields[i], values[i]);
			}
		}
		// Clearing the shown toasts first means a toast with the same text from an earlier step
		// cannot satisfy the wait.
		ShadowToast.reset();
		click(a, button);
		waitForToast(toast);
	}

	@Test
	public void logInFromMinePage() {
		click(mine(), R.id.mine_no_login);
		LoginActivity login = next(LoginActivity.class);
		int[] f = { R.id.login_tel_edit, R.id.login_pwd_edit };
		int b = R.id.login_lg_bt;
		expect(login, f, new String[] { "", "123456" }, b, "请输入手机号");
		// An 11-digit number starting 128 and a 10-digit number both fail the format check.
		expect(login, f, new String[] { "12800000000", null }, b, "您输入的手机号格式不正确");
		expect(login, f, new String[] { "1380000000", null }, b, "您输入的手机号格式不正确");
		expect(login, f, new String[] { "13800000000", "" }, b, "请输入密码");
		// A null keeps the phone typed above. Passwords of 5 and 17 characters fall outside the 6
		// to 16 range, while 16 characters passes locally.
		expect(login, f, new String[] { null, "12345" }, b, "密码不能低于6位");
		expect(login, f, new String[] { null, "12345678901234567" }, b, "密码不能大于16位");
		assertEquals("", token()); // nothing went to the server
		// a fresh install has no token: the server says 9001, the screen fetches one and logs in again
		expect(login, f, new String[] { null, "1234567890123456" }, b, "用户名或密码错误");
		assertFalse(token().isEmpty());
		// The server's refusal sets no session user and keeps the screen open.
		assertEquals("", Session.getInstance().getUserId());
		assertFalse(login.isFinishing());

		((CheckBox) login.findViewById(R.id.login_rememberPwd)).setChecked(true);
		type(login, R.id.login_pwd_edit, "123456");
		// With remember-password checked, a good login closes the screen and sets user 1. It also
		// saves the phone and password that the next LoginActivity shows.
		click(login, R.id.login_lg_bt);
		waitFor(login::isFinishing);
		assertEquals("1", Session.getInstance().getUserId());
		assertFalse(ShadowLog.getLogsForTag("onSuccess").isEmpty()); // chat login
		for (String request : server.requests) {
			assertFalse(request, request.contains("password=")); // the password goes in the body
		}
		next(MainActivity.class);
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
		int[] f = { R.id.reg_tel_edit, R.id.reg_code_edit, R.id.reg_pwd_edit };
		int getCode = R.id.reg_getCode_bt, register = R.id.reg_bt;
		// Both buttons check the phone first, and the 9-digit number fails the format check.
		expect(reg, f, new String[] { "", "", "" }, getCode, "请输入手机号");
		expect(reg, f, new String[] { "139000000", null, null }, getCode, "请输入正确的手机号");
		expect(reg, f, new String[] { "", null, null }, register, "请输入手机号");
		expect(reg, f, new String[] { "139000000", null, null }, register, "请输入正确的手机号");
		// For register, the order is phone, then code, then password length.
		expect(reg, f, new String[] { tel, null, null }, register, "请输入验证码");
		expect(reg, f, new String[] { null, "123456", null }, register, "请输入密码");
		expect(reg, f, new String[] { null, null, "12345" }, register, "密码不能低于6位");
		expect(reg, f, new String[] { null, null, "12345678901234567" }, register, "密码不能大于16位");
		assertEquals("", token());
		// no token yet: 9001, the screen fetches one; then the server checks the code and the phone
		expect(reg, f, new String[] { null, null, "abcdef" }, register, "注册失败");
		waitFor(() -> !token().isEmpty());
		// With a token, the same request reaches the server and the typed code is wrong. For an
		// already registered phone, the phone refusal comes back even though the code is still
		// wrong.
		expect(reg, f, new String[] { null, null, null }, register, "验证码错误");
		expect(reg, f, new String[] { "13800000000", null, null }, register, "该手机号已注册");

		// as on a fresh install again, getting a code meets 9001 too; the 60 s countdown runs meanwhile
		PreferencesManager.getInstance("taken").put("taken", "");
		// Emptying the stored token just above restores the fresh-install state for the code
		// request.
		type(reg, R.id.reg_tel_edit, tel);
		Button code = (Button) reg.findViewById(getCode);
		// The failed request still starts the countdown, so the button is disabled and relabelled
		// at once.
		code.performClick();
		waitFor(() -> !token().isEmpty());
		assertEquals("验证码获取失败，请重新获取", toast());
		assertFalse(code.isClickable());
		assertTrue(code.getText().toString().startsWith("重新发送("));
		// Moving the main looper's clock 60 s forward ends the countdown and re-enables the
		// button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新获取验证码", code.getText().toString());
		assertTrue(code.isClickable());
		code.performClick();
		// This request carries a token, so the stub server records a code for the phone.
		waitFor(() -> server.lastSmsCode(tel) != null);
		type(reg, R.id.reg_code_edit, server.lastSmsCode(tel));
		click(reg, register);
		waitFor(reg::isFinishing);
		assertEquals("注册成功", toast());
		assertEquals(tel, Session.getInstance().getUserInfo().phone);

		// The reset link opens the same RegActivity in find-password mode, which is told apart by
		// its button label.
		click(login, R.id.login_resetPwd);
		RegActivity find = next(RegActivity.class);
		assertEquals("找回", ((Button) find.findViewById(R.id.reg_bt)).getText().toString());
		type(find, R.id.reg_tel_edit, tel);
		click(find, R.id.reg_getCode_bt);
		waitForToast("验证码已发送");
		type(find, R.id.reg_code_edit, server.lastSmsCode(tel));
		type(find, R.id.reg_pwd_edit, "fedcba");
		click(find, R.id.reg_bt);
		waitFor(find::isFinishing);
		assertEquals("找回密码成功", toast());

		// Clearing the session means the login below can only succeed with the new password
		// fedcba.
		Session.getInstance().clear();
		type(login, R.id.login_tel_edit, tel);
		type(login, R.id.login_pwd_edit, "fedcba");
		click(login, R.id.login_lg_bt);
		waitFor(login::isFinishing);
		assertEquals(tel, Session.getInstance().getUserInfo().phone);
		next(MainActivity.class);
	}
}
