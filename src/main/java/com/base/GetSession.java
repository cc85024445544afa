/*
 * Takes the JSESSIONID cookie from a client's cookie store and saves or loads it in the "COOKIE"
 * preferences under the key "cookie", which is where ConnData reads it for later requests.
 */
package com.base;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.client.HttpClient;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;

/**
 * 会话Cookie的读取与保存
 */
public class GetSession {
	/**
	 * 取服务器设置的会话ID，没有时返回""
	 */
	public static String getCookie(HttpClient httpClient) {
		// Only AbstractHttpClient exposes a cookie store; any other client, or a store with no
		// session cookie, gives "".
		if (httpClient instanceof AbstractHttpClient) {
			for (Cookie cookie : ((AbstractHttpClient) httpClient).getCookieStore().getCookies()) {
				if ("JSESSIONID".equals(cookie.getName())) {
					return cookie.getValue();
				}
			}
		}
		return "";
	}

	/**
	 * 保存cookie
	 */
	public static void savePreference(Context context, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("COOKIE", 0).edit();
		editor.putString("cookie", value);
		editor.commit();
	}

	/**
	 * 读取cookie
	 */
	public static String getPreference(Context context) {
		return context.getSharedPreferences("COOKIE", 0).getString("cookie", "");
	}
}
