/*
 * Sends HTTP GET requests and returns the body as UTF-8 text, sent either with the saved session
 * id as a JSESSIONID cookie or with no cookie. Any non-200 status or exception gives "". getlogin
 * looks for the server's not-logged-in message in a reply and, when it finds it, opens the login
 * screen.
 */
package com.base;

import android.content.Context;
import android.content.Intent;

import com.example.fenglingpatient.SystemLoginActivity;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 读取服务器数据
 */
public class ConnData {
	/** 服务器对未登录或会话过期的请求的回复 */
	public static final String NO_LOGIN = "nologin";

	/**
	 * 带会话Cookie读取，失败时返回""
	 */
	public static String readJsonFead(String url, Context context) {
		return read(url, "JSESSIONID=" + GetSession.getPreference(context));
	}

	/**
	 * 不带会话读取，失败时返回""
	 */
	public static String readJsonFeadNoLogin(String url) {
		return read(url, null);
	}

	private static String read(String url, String cookie) {
		try {
			HttpGet get = new HttpGet(url);
			if (cookie != null) {
				get.setHeader("Cookie", cookie);
			}
			// A new client is made per call, so no cookies carry over between requests except the
			// one set here.
			HttpResponse res = new DefaultHttpClient().execute(get);
			if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(res.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 会话失效时去登录界面
	 * @return false 未登录或会话过期
	 */
	public static boolean getlogin(String result, Context context) {
		try {
			// A reply that is not JSON, or whose message is not "nologin", counts as logged in and
			// returns true.
			if (NO_LOGIN.equals(new JSONObject(result).optString("message"))) {
				Intent intent = new Intent(context, SystemLoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return false;
			}
		} catch (Exception e) {
		}
		return true;
	}
}
