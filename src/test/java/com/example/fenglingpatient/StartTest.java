package com.example.fenglingpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.base.ConnData;
import com.base.GetSession;
import com.base.LocalInfo;
import com.base.URLManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-4: splash and version check, first-run guide, auto login, log in. */
public class StartTest extends AppTest {

	@Test
	public void firstLaunchShowsGuideThenLoginAndNextLaunchSkipsGuide() {
		org.robolectric.android.controller.ActivityController<LoadActivity> splash = org.robolectric.Robolectric.buildActivity(LoadActivity.class).setup();
		// mHandler and scheduledExecutorService are private fields read through the field helper.
		// The test waits for message 1001 to be queued, takes the splash through pause, stop,
		// restart and resume, then waits for the executor to shut down. The guide must still open
		// after the screen was left and came back.
		android.os.Handler go = (android.os.Handler) field(splash.get(), "mHandler");
		waitUntil(() -> go.hasMessages(1001));
		splash.pause().stop().restart().resume();
		waitUntil(() -> ((java.util.concurrent.ExecutorService) field(splash.get(), "scheduledExecutorService")).isShutdown());
		GuideActivity guide = follow(GuideActivity.class);
		// Five idle seconds with nothing new started show that the guide waits for the user rather
		// than moving on by itself.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		assertNull(shadowOf(app()).getNextStartedActivity());
		click(guide, R.id.iv_start_weibo);
		follow(SystemLoginActivity.class);
		// Passing the guide stores isFirstIn as false in first_pref, so the second launch below
		// goes straight to login.
		assertFalse(app().getSharedPreferences("first_pref", 0).getBoolean("isFirstIn", true));

		open(LoadActivity.class);
		follow(SystemLoginActivity.class);
	}

	@Test
	public void newerVersionShowsUpdateDialogAndStops() throws Exception {
		// The stub's util/getVersion.do answers with data's version field, so the server now
		// reports 2.0 while the app reports 1.0, as the expected dialog text shows.
		backend.data().put("version", "2.0");
		LoadActivity splash = open(LoadActivity.class);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("当前版本为:1.0,最新版本为:2.0", ((TextView) dialog.findViewById(R.id.newapk)).getText().toString());
		// While the update dialog is up, the splash starts no activity, even after five idle
		// seconds.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		assertNull(shadowOf(splash).getNextStartedActivity());

		// The file is deleted first so that the read below can only come from this download. The
		// stub serves the APK path as the text "update" plus the current version, hence "update
		// 2.0".
		java.io.File apk = new java.io.File("/sdcard/updatefenglingapk/UpdatefenglingRelease.apk");
		apk.delete();
		dialog.findViewById(R.id.btn_download).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertTrue(progress.findViewById(R.id.progress) != null);
		// The download thread posts its end (and so the install step) before it stops.
		((Thread) field(field(splash, "um"), "DownLoadThread")).join(15000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("update 2.0", new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8"));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void savedUserInfoKeepsEmptyLastFieldsAndOutlivesAnIncompleteRecord() throws Exception {
		// The record is copied through its JSON text, so the edits below leave the backend's
		// seeded user alone. status and personpic are set to empty strings, and that empty value
		// must be read back.
		org.json.JSONObject user = new org.json.JSONObject(record("users", "platformuserguid", "u-0001").toString()).put("status", "").put("personpic", "");
		assertTrue(LocalInfo.saveUserInfo(app(), user));
		assertEquals("", LocalInfo.getSavedUserInfo(app()).get("status"));
		// Without email the save reports false, yet the user stored by the first call is still
		// returned.
		user.remove("email");
		assertFalse(LocalInfo.saveUserInfo(app(), user));
		assertEquals("李明", LocalInfo.getSavedUserInfo(app()).get("name"));
	}

	@Test
	public void savedAccountLogsInByItself() {
		guideSeen();
		// With the guide seen and a matching phone and password saved, LoadActivity logs in by
		// itself. The stub opens a session only when the password matches, and the stored session
		// preference must then be non-empty.
		LocalInfo.savepwd(app(), PHONE, PASSWORD);
		open(LoadActivity.class);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(GetSession.getPreference(app()).isEmpty());
	}

	@Test
	public void wrongSavedAccountLandsOnLogin() {
		guideSeen();
		// The stub's userLogin.do answers with message "error" when the password differs from the
		// user's platformuserpsw.
		LocalInfo.savepwd(app(), PHONE, "wrong");
		open(LoadActivity.class);
		follow(SystemLoginActivity.class);
	}

	@Test
	public void savedAccountWithoutServerSaysSoAndLandsOnLogin() {
		guideSeen();
		LocalInfo.savepwd(app(), PHONE, PASSWORD);
		String login = URLManager.login;
		// Port 1 on the loopback address is expected to refuse the connection. URLManager.login is
		// static and shared by every test, which is why the finally block puts the old address
		// back.
		URLManager.login = "http://127.0.0.1:1/TumourMobileService/login/userLogin.do";
		try {
			open(LoadActivity.class);
			follow(SystemLoginActivity.class);
			assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());
		} finally {
			URLManager.login = login;
		}
	}

	@Test
	public void loginWithGoodAndWrongPassword() {
		SystemLoginActivity login = open(SystemLoginActivity.class);
		type(login, R.id.accountEdittext, PHONE);
		type(login, R.id.pwdEdittext, "bad");
		click(login, R.id.btn_login);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("登录名或者密码错误", ShadowToast.getTextOfLatestToast());
		// A rejected login saves no account; only the good login below stores the phone.
		assertNull(LocalInfo.getpwd(app()));

		login();
		assertEquals(PHONE, LocalInfo.getpwd(app()).get("name"));
	}

	@Test
	public void missingSessionOpensLoginScreen() {
		Context c = app();
		// This read happens before any login, so the request carries no session. getlogin must
		// report false and open the login screen.
		String answer = ConnData.readJsonFead(URLManager.UserInfo, c);
		assertFalse(ConnData.getlogin(answer, c));
		assertEquals(SystemLoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		// These four answers are all taken as logged in, and none of them starts an activity.
		assertTrue(ConnData.getlogin("", c));
		assertTrue(ConnData.getlogin("12", c));
		assertTrue(ConnData.getlogin("[]", c));
		assertTrue(ConnData.getlogin("{\"message\":\"success\"}", c));
		assertNull(shadowOf(app()).getNextStartedActivity());

		login();
		assertTrue(ConnData.getlogin(ConnData.readJsonFead(URLManager.UserInfo, c), c));
	}
}
