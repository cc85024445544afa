package com.example.fenglingpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import android.widget.TextView;

import com.base.LocalInfo;
import com.jalletec.UpdateManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

/**
 * Runs the app in Robolectric against the backend stand-in: the one that the system properties
 * urlhead, PictureURLHead and neturlnews name, else one started here on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static Backend backend;

	static {
		// Each Robolectric sandbox loads the app anew: it gets its own stand-in unless one is given.
		if (System.getProperty("urlhead") == null || System.getProperty("stub.own") != null) {
			try {
				backend = new Backend(0).start();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			System.setProperty("urlhead", backend.urlhead());
			System.setProperty("PictureURLHead", backend.pictureHead());
			System.setProperty("neturlnews", backend.pictureHead() + "news/information4mobile.xhtml?id=");
			System.setProperty("stub.own", "true");
		}
	}

	static final String PHONE = "13800000001", PASSWORD = "123456";

	@Before
	public void resetBackend() throws Exception {
		if (backend != null) {
			backend.reset();
		}
		UpdateManager.haveNew = false;
		MainActivity.menuTabNumber = 0;
		com.addpicture.Bimp.list.clear();
	}

	/** A request still running would answer into the next test's main looper: let it end here. */
	@After
	public void settle() {
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (virtual time too) until the condition holds, for at most 15 s. */
	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen the app starts next, waited for. */
	static Intent nextStarted() {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for the app to start the next screen, checks it is the expected one and opens it. */
	static <T extends Activity> T follow(Class<T> expected) {
		Intent intent = nextStarted();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Not the first launch any more: the guide has been seen. */
	static void guideSeen() {
		app().getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
	}

	/** Logs in through the login screen, as a user would; the session cookie is kept. */
	static void login() {
		assertTrue(login(PHONE, PASSWORD));
		assertNotNull(LocalInfo.getpwd(app()));
	}

	/** True when the login screen goes on to the home screen, false when it refuses. */
	static boolean login(String phone, String password) {
		ShadowToast.reset();
		SystemLoginActivity login = open(SystemLoginActivity.class);
		type(login, R.id.accountEdittext, phone);
		type(login, R.id.pwdEdittext, password);
		click(login, R.id.btn_login);
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null || toast() != null);
		return next[0] != null && next[0].getComponent().getClassName().equals(MainActivity.class.getName());
	}

	/** Logs in and opens the home screen that the login screen starts. */
	static MainActivity home() {
		while (shadowOf(app()).getNextStartedActivity() != null) {
			// screens started earlier in the test and not followed
		}
		guideSeen();
		SystemLoginActivity login = open(SystemLoginActivity.class);
		type(login, R.id.accountEdittext, PHONE);
		type(login, R.id.pwdEdittext, PASSWORD);
		click(login, R.id.btn_login);
		return follow(MainActivity.class);
	}

	/** The view showing exactly this text, or the clickable view around it. */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v.isClickable() || !(root.isClickable()) ? v : root;
				}
			}
		}
		return null;
	}

	static View withText(Activity a, String text) {
		View v = withText(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		return v;
	}

	/** The screen that a click starts, checked against the expected one. */
	static Intent clickOpens(View v, Class<? extends Activity> expected) {
		v.performClick();
		Intent next = nextStarted();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Opens a screen with the extras a caller gives it. */
	static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent(app(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Confirms the latest question dialog. */
	static void confirm() {
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** A record of the stand-in's data, as the server holds it now. */
	static org.json.JSONObject record(String list, String guidField, String guid) {
		return backend.find(list, guidField, guid);
	}

	/** The latest toast's text, also of a toast with the app's own icon view. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t != null && t.getView() instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) t.getView();
			return ((TextView) g.getChildAt(g.getChildCount() - 1)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitForToast(String text) {
		waitUntil(() -> text.equals(toast()));
	}

	/** Pulls a list up to its end and lets go: the library then calls the screen's pull-up listener. */
	@SuppressWarnings("unchecked")
	static void pullUp(PullToRefreshBase<ListView> list) {
		try {
			java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			f.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh(list);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The data rows a pull-to-refresh list shows (without the library's header and footer). */
	static Adapter rows(PullToRefreshListView list) {
		Adapter a = list.getRefreshableView().getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static Adapter rows(Activity a, int listId) {
		return rows((PullToRefreshListView) a.findViewById(listId));
	}

	/** Taps a row of a pull-to-refresh list as a user would (the list counts its header row). */
	static void tapRow(PullToRefreshListView list, int row) {
		ListView lv = list.getRefreshableView();
		lv.performItemClick(rows(list).getView(row, null, lv), row + lv.getHeaderViewsCount(), 0);
	}

	static String rowText(Adapter rows, int row, int id) {
		return ((TextView) rows.getView(row, null, null).findViewById(id)).getText().toString();
	}

	/** The server has ended the session the app holds: it answers "nologin" from now on. */
	static void sessionEnded() {
		com.base.GetSession.savePreference(app(), "ended");
	}

	/** Waits until the loading dialog that the screen showed last is closed. */
	static void waitForDialogClosed() {
		waitUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	/** A private field of a screen, read as the screen holds it. */
	static Object field(Object screen, String name) {
		try {
			java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
