/*
 * Robolectric tests that drive the register, password reset and log-out screens through the shared
 * test base. They check toasts, view states, and whether login with given credentials succeeds
 * afterwards. Wrong codes are picked to differ from the issued code, which is read from the test
 * backend.
 */
package com.example.fenglingpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.base.GetSession;
import com.base.LocalInfo;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Shadows;

/** Jobs 5-7: register, reset password, log out. */
public class AccountTest extends AppTest {
	/**
	 * Phone number used for the new account in registration and as the unknown number in the reset
	 * test.
	 */
	static final String NEW_PHONE = "13900000002";

	@Test
	public void registerThenLogIn() {
		RegisterActivity reg = open(RegisterActivity.class);
		click(reg, R.id.btnSendCode);
		waitForToast("请输入手机号码！");

		type(reg, R.id.txtPhone, NEW_PHONE);
		click(reg, R.id.btnSendCode);
		waitUntil(() -> backend.codes().containsKey(NEW_PHONE));
		// Advances the main looper by one second so that the countdown text has started.
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(text(reg, R.id.btnSendCode).matches("\\d+秒后重试"));
		assertFalse(reg.findViewById(R.id.btnSendCode).isClickable());

		type(reg, R.id.txtPwd, "abc123");
		type(reg, R.id.txtSurePwd, "abc124");
		click(reg, R.id.btnSub);
		waitForToast("确认密码错误！");
		type(reg, R.id.txtSurePwd, "abc123");
		// A code guaranteed to differ from the issued one: 111111 if the issued code is 000000,
		// otherwise 000000.
		type(reg, R.id.txtCode, "000000".equals(backend.codes().get(NEW_PHONE)) ? "111111" : "000000");
		click(reg, R.id.btnSub);
		waitForToast("提交失败！");
		assertFalse(login(NEW_PHONE, "abc123"));

		type(reg, R.id.txtCode, backend.codes().get(NEW_PHONE));
		click(reg, R.id.btnSub);
		waitForToast("注册成功！");
		assertEquals(SystemLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(login(NEW_PHONE, "abc123"));

		// Submitting the same data again after a successful registration is expected to fail.
		click(reg, R.id.btnSub);
		waitForToast("提交失败！");
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() {
		GetBackPwdActivity reset = open(GetBackPwdActivity.class);
		// The code step stays hidden until a known phone is entered.
		assertEquals(View.GONE, reset.findViewById(R.id.layout2_1).getVisibility());
		type(reset, R.id.txtPhone, NEW_PHONE);
		click(reset, R.id.btnNext_Phone);
		waitForToast("不存在此手机号用户！");

		type(reset, R.id.txtPhone, PHONE);
		click(reset, R.id.btnNext_Phone);
		waitUntil(() -> reset.findViewById(R.id.layout2_1).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, reset.findViewById(R.id.layout1_1).getVisibility());
		click(reset, R.id.btnSendCode);
		waitUntil(() -> backend.codes().containsKey(PHONE));
		type(reset, R.id.txtCode, "000000".equals(backend.codes().get(PHONE)) ? "111111" : "000000");
		click(reset, R.id.btnNext_Code);
		// A wrong code still reveals the password step; the code is only rejected on the final
		// submit.
		assertEquals(View.VISIBLE, reset.findViewById(R.id.layout3_3).getVisibility());
		type(reset, R.id.txtPwd, "newpass");
		type(reset, R.id.txtSurePwd, "newpass");
		click(reset, R.id.btnNext_Sub);
		waitForToast("重置密码失败！");
		type(reset, R.id.txtCode, backend.codes().get(PHONE));
		click(reset, R.id.btnNext_Sub);
		waitForToast("重置密码成功！");
		assertEquals(SystemLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		// The old password no longer works after the reset.
		assertFalse(login(PHONE, PASSWORD));
		assertEquals("登录名或者密码错误", toast());
		assertTrue(login(PHONE, "newpass"));
	}

	@Test
	public void logOutClearsAccountAndNoKeepsIt() {
		guideSeen();
		login();
		MyCenter_Exit exit = open(MyCenter_Exit.class);
		// Answering no closes the screen and keeps the stored password.
		click(exit, R.id.exit_no);
		assertTrue(exit.isFinishing());
		assertNotNull(LocalInfo.getpwd(app()));

		exit = open(MyCenter_Exit.class);
		click(exit, R.id.exit_yes);
		assertEquals(SystemLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Answering yes clears the stored password and the session cookie.
		assertNull(LocalInfo.getpwd(app()));
		assertEquals("", GetSession.getPreference(app()));

		// After log-out, starting from LoadActivity leads to the login screen.
		open(LoadActivity.class);
		follow(SystemLoginActivity.class);
	}
}
