package com.elralio.framework;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.elralio.framework.common.Session;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.travel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.StubServer;

/**
 * The app under Robolectric against the stub backend on a loopback port, which the setting travel.server points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;
	private static final List<ActivityController<?>> started = new ArrayList<>();

	@Before
	public void startServer() {
		server = StubServer.start(0);
		System.setProperty("travel.server", "http://127.0.0.1:" + server.getPort());
	}

	@After
	public void stopServer() {
		// destroyed screens leave the event bus, so no screen of this test hears the next one's events
		for (ActivityController<?> c : started) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished by the app
			}
		}
		started.clear();
		server.stop();
		System.clearProperty("travel.server");
	}

	/** Runs the main looper, where API answers arrive from their background thread, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.getAsBoolean()) {
					return;
				}
			} catch (RuntimeException e) {
				// a row or view the answer has not brought yet
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T launch(Class<T> type) {
		return track(Robolectric.buildActivity(type).setup());
	}

	/** Starts the activity that the app asked for last, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return track(Robolectric.buildActivity(type, intent).setup());
	}

	private static <T extends Activity> T track(ActivityController<T> controller) {
		started.add(controller);
		return controller.get();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	/** Logs the seed user in through LoginActivity, as a user does. */
	public void login() {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_tel_edit, "13800000000");
		type(login, R.id.login_pwd_edit, "123456");
		click(login, R.id.login_lg_bt);
		waitFor(() -> !Session.getInstance().getUserId().isEmpty());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}
}
