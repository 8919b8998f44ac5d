/*
 * Runs requests through the APIManager singleton, each with a Target whose annotated methods store
 * the reply they receive under a short key in its maps. The await helper blocks until that key
 * appears and then removes it, so the same key can be awaited again for a later reply. Tests that
 * need a user call login() first, and the token tests build on one another: an issued but unbound
 * token, then the same token bound by a login, then unbound again.
 */
package com.elralio.framework.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.elralio.framework.AppTestBase;
import com.elralio.framework.MainActivity;
import com.elralio.framework.beans.LabelResult;
import com.elralio.framework.beans.TakenResult;
import com.elralio.framework.beans.UserInfoResult;
import com.elralio.framework.common.ApiConstant;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.ui.mine.AboutUsActivity;
import com.elralio.travel.R;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** APIManager's dispatch to @APICallback methods, the 9001/4008 codes (in APIManager and in MineFragment) and the stub's token rules, the server setting. */
public class ApiRulesTest extends AppTestBase {
	/**
	 * The host and port here are replaced by serverUrl, so the request reaches the configured
	 * server. Only onZhilangToken carries this URL, which lets the last test show that callbacks
	 * are matched by the URL as written.
	 */
	static final String ZHILANG_TOKEN = "http://203.0.113.10:8090/zhilang/open/getToken";

	/** A target as the screens write them: answers by the written URL, in both callback forms. */
	public static class Target {
		/**
		 * Keyed by a short name per callback, and emptied entry by entry by await, so a key
		 * present means a reply arrived since the last await for it.
		 */
		final Map<String, APIResponse> got = new HashMap<>();
		/**
		 * Filled only by the two-argument form, which is the one handed failures such as 4008 or a
		 * refused connection, with success false.
		 */
		final Map<String, Boolean> ok = new HashMap<>();

		@APICallback(bean = TakenResult.class, url = ApiConstant.TAKEN)
		public void onToken(APIResponse r) {
			got.put("token", r);
		}

		@APICallback(bean = TakenResult.class, url = ZHILANG_TOKEN)
		public void onZhilangToken(APIResponse r) {
			got.put("zhilang", r);
		}

		@APICallback(bean = UserInfoResult.class, url = ApiConstant.LOGIN)
		public void onLogin(APIResponse r) {
			got.put("login", r);
		}

		@APICallback(bean = LabelResult.class, url = ApiConstant.GET_MY_LABEL)
		public void onLabels(APIResponse r, boolean success) {
			got.put("labels", r);
			ok.put("labels", success);
		}

		@APICallback(bean = KsfcBaseResult.class, url = ApiConstant.EXIT)
		public void onExit(APIResponse r) {
			got.put("exit", r);
		}

		@APICallback(bean = KsfcBaseResult.class, url = ApiConstant.SAVE_LABEL)
		public void onSaveLabel(APIResponse r) {
			got.put("save", r);
		}

	}

	/**
	 * Takes alternating names and values, e.g. params("token", "x") gives one entry token=x. An
	 * odd count of strings throws ArrayIndexOutOfBoundsException on the last kv[i + 1].
	 */
	static APIParams params(String... kv) {
		APIParams p = new APIParams();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return p;
	}

	/**
	 * Removing the reply keeps a second request to the same URL from being satisfied by the first
	 * reply, as when "labels" is awaited twice in tokenCodesInBothCallbackForms.
	 */
	static APIResponse await(Target t, String key) {
		waitFor(() -> t.got.containsKey(key));
		return t.got.remove(key);
	}

	@Test
	public void tokenCodesInBothCallbackForms() {
		Target t = new Target();
		// an unknown token: 9001; a one-argument callback is skipped and the message shown
		APIManager.getInstance().doPost(ApiConstant.LOGIN, params("loginName", "13800000000", "password", "123456",
				"token", "never-issued"), t);
		// The 9001 message reaches the user as a toast even though onLogin never runs.
		waitForToast("token无效");
		assertFalse(t.got.containsKey("login"));

		APIManager.getInstance().doGet(ApiConstant.TAKEN, new APIParams(), t);
		// The reply is turned into the bean named in onToken's annotation, so getData() can be
		// cast to TakenResult.
		String token = ((TakenResult) await(t, "token").getData()).datas.token;

		// an issued token bound to nobody: 4008, handed to the two-argument callback as a failure, nothing else
		APIManager.getInstance().doPost(ApiConstant.GET_MY_LABEL, params("token", token), t);
		assertEquals(4008, await(t, "labels").getCode());
		assertFalse(t.ok.get("labels"));
		// The single toast is still the 9001 one from above, so the 4008 given to a two-argument
		// callback shows no message.
		assertEquals(1, ShadowToast.shownToastCount());
		// No activity was started, so this 4008 does not open the login screen either.
		assertNull(nextStarted());

		// logging in binds the token
		APIManager.getInstance().doPost(ApiConstant.LOGIN, params("loginName", "13800000000", "password", "123456",
				"token", token), t);
		// The same token now names user "1", so the GET_MY_LABEL call below succeeds where it got
		// 4008 before.
		assertEquals("1", ((UserInfoResult) await(t, "login").getData()).datas.userId);
		APIManager.getInstance().doPost(ApiConstant.GET_MY_LABEL, params("token", token), t);
		LabelResult labels = (LabelResult) await(t, "labels").getData();
		assertTrue(t.ok.get("labels"));
		assertEquals("摄影", labels.datas.getRows().get(0).lablaName);
	}

	@Test
	public void loginLostOnOneArgumentCallbackOpensLogin() {
		login();
		Activity current = launch(AboutUsActivity.class);
		Target t = new Target();
		String token = token();
		APIManager.getInstance().doPost(ApiConstant.EXIT, params("token", token), t);
		// After the exit call the token no longer names a user, so the save below meets 4008 with
		// a one-argument callback.
		await(t, "exit");
		APIManager.getInstance().doPost(ApiConstant.SAVE_LABEL, params("token", token, "lableIds", "1",
				"lableNames", "摄影"), t);
		waitFor(() -> Session.getInstance().getUserId().isEmpty());
		// With the one-argument callback skipped, APIManager itself shows the message, clears the
		// session and opens the login screen.
		assertEquals("登录已失效，请重新登录", toast());
		assertFalse(t.got.containsKey("save"));
		assertTrue(current.isFinishing());
		Intent started = nextStarted();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		// The login screen receives the finished screen's own intent under "sourceIntent", e.g.
		// the AboutUsActivity component here.
		assertEquals(current.getComponentName(), ((Intent) started.getParcelableExtra("sourceIntent")).getComponent());
	}

	@Test
	public void loginEndedOnTheServerTakesTheMinePageBackToLogin() throws Exception {
		login();
		// the server ends this login (as when the account logs in elsewhere); MineFragment's labels meet 4008
		ask("/service/notOpen/user/logout");
		MainActivity main = mine();
		waitFor(() -> Session.getInstance().getUserId().isEmpty());
		// The wording differs from the toast in the previous test, which tells this path, taken by
		// the Mine page, apart from APIManager's own handling.
		assertEquals("登陆已经失效，请重新登录", toast());
		assertTrue(main.isFinishing());
		LoginActivity l = next(LoginActivity.class);
		// The Mine page also passes its intent on, and a fresh login below finishes the login
		// screen and sets user "1" again.
		assertNotNull(l.getIntent().getParcelableExtra("sourceIntent"));
		type(l, R.id.login_tel_edit, "13800000000");
		type(l, R.id.login_pwd_edit, "123456");
		click(l, R.id.login_lg_bt);
		waitFor(l::isFinishing);
		assertEquals("1", Session.getInstance().getUserId());
	}

	@Test
	public void serverSettingCallbackMatchingAndNetworkFailure() throws Exception {
		String base = System.getProperty("travel.server");
		// Scheme, host and port are replaced by the setting while path and query stay, so
		// getToken?a=1 keeps its ?a=1.
		assertEquals(base + "/api/open/getToken?a=1", APIManager.serverUrl("http://203.0.113.10:8090/api/open/getToken?a=1"));
		// An https URL on port 443 is rewritten the same way, so the scheme and port of the
		// written URL do not matter.
		assertEquals(base + "/x", APIManager.serverUrl("https://203.0.113.1/x"));
		// the callback is found by the URL as written, not by the address it went to
		Target t = new Target();
		APIManager.getInstance().doGet(ZHILANG_TOKEN, new APIParams(), t);
		assertEquals(200, await(t, "zhilang").getCode());
		assertFalse(t.got.containsKey("token"));

		// A trailing slash on the setting gives base + "/x" rather than a doubled slash.
		System.setProperty("travel.server", base + "/");
		assertEquals(base + "/x", APIManager.serverUrl("http://203.0.113.1:8090/x"));

		// nothing listens: a failure with an empty message
		int port;
		// Port 0 lets the system pick a free port. Closing the socket at the end of this block
		// leaves nothing listening on it, so the request below cannot connect.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty("travel.server", "http://127.0.0.1:" + port);
		APIManager.getInstance().doPost(ApiConstant.GET_MY_LABEL, new APIParams(), t);
		APIResponse r = await(t, "labels");
		assertFalse(t.ok.get("labels"));
		// A network failure reaches the two-argument callback with success false, an empty message
		// and no bean.
		assertEquals("", r.getMessage());
		assertNull(r.getData());
	}
}
