/*
 * Shows a login form, posts the entered account and password as JSON from a background task, and
 * on success stores the session cookie and credentials before opening MainActivity. onClick copies
 * both text fields into the account and pwd members before starting SendJSONLoginTask, because
 * SendPsw reads those members on the worker thread. SendPsw returns either the server's "message"
 * value or a fixed network-error text. onPostExecute picks the outcome by comparing the result
 * with "error" and with that text. The register and password-recovery links each start their own
 * activity.
 */
package com.example.fenglingpatient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.base.GetSession;
import com.base.LocalInfo;
import com.base.URLManager;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SystemLoginActivity extends BaseActivity implements View.OnClickListener {
	EditText pwdEdittext;
	EditText accountEdittext;
	Button btn_login;
	ProgressDialog mProgressDialog;
	TextView btnRegist,btnGetPwd;
	String account;
	String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		init();
	}

	/**
	 * Binds the views and makes this activity the click listener for all three controls. It then
	 * pre-fills the account box with the "name" entry from LocalInfo.getpwd; when that map is null
	 * the box stays empty.
	 */
	public void init() {
		accountEdittext = (EditText) findViewById(R.id.accountEdittext);
		pwdEdittext = (EditText) findViewById(R.id.pwdEdittext);
		btn_login = (Button) findViewById(R.id.btn_login);
		btnRegist = (TextView) findViewById(R.id.btnRegist);
		btnGetPwd = (TextView) findViewById(R.id.btnGetPwd);
		btnRegist.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btnGetPwd.setOnClickListener(this);
		// Only the saved name is restored here; the password box always starts blank.
		Map<String,String> map = LocalInfo.getpwd(this);
		if(map!=null){
			accountEdittext.setText(map.get("name"));
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			 // The fields are read here on the UI thread, and SendPsw later reads these members
			 // from the background thread.
			 account = accountEdittext.getText().toString();
			 pwd = pwdEdittext.getText().toString();

			new SendJSONLoginTask().execute(URLManager.login);

			break;
		case R.id.btnGetPwd:
			Intent intent2 = new Intent(this, GetBackPwdActivity.class);
			startActivity(intent2);
			break;
		case R.id.btnRegist:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the worker thread. It builds a UTF-8 JSON body with "account" and "pwd" and posts
	 * it. On HTTP 200 it saves the cookie both in this class's COOKIE preferences and through
	 * GetSession, then returns the response's "message" value. A non-200 status, or an exception
	 * at any step, including a missing "message" key, leaves s at the network-error text.
	 */
	public String SendPsw(String URL) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(URL);
		JSONObject json = new JSONObject();
		try {
			json.put("account",account);
			json.put("pwd", pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This default doubles as the value onPostExecute treats as a network failure.
		String s = "网络连接错误";
		try {
			StringEntity se = new StringEntity(json.toString(), "UTF-8");
			se.setContentType("application/json");
			post.setEntity(se);
			HttpResponse res = httpClient.execute(post);
			if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The cookie is read from the client after execute, so it holds whatever the
				// server set on this login.
				String cookieValue = GetSession.getCookie(httpClient);
			    savePreference(this, cookieValue);
			    GetSession.savePreference(this, cookieValue);
				String retSrc = EntityUtils.toString(res.getEntity());
				 s = new JSONObject(retSrc).getString("message");
			} else {
				s = "网络连接错误";
			}
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * 登录请求任务
	 */
	public class SendJSONLoginTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the URLManager.login value passed in onClick.
			return SendPsw(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The literal "error" means bad credentials, the network-error text means the
				// request failed, and any other message counts as a successful login.
				if ("error".equals(result)) {
					Toast.makeText(SystemLoginActivity.this, "登录名或者密码错误", 1000)
							.show();
				} else if ("网络连接错误".equals(result)) {
					Toast.makeText(SystemLoginActivity.this, "网络连接错误", 1000).show();
				} else {
					// On success the credentials are stored and MainActivity is opened. This
					// activity is finished so that Back does not return to the login form.
					LocalInfo.savepwd(SystemLoginActivity.this, account, pwd);
					Intent intent = new Intent(SystemLoginActivity.this,MainActivity.class);
					startActivity(intent);
					SystemLoginActivity.this.finish();
				}
			} catch (Exception e) {

			}
		}
	}
	/**
	 * 保存cookie
	 * */
	public void savePreference(Context context, String value) {
		// Writes under key "cookie" in the private "COOKIE" file. commit() is synchronous, and
		// here it runs on the worker thread that called SendPsw.
		SharedPreferences pref = context.getSharedPreferences("COOKIE", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("cookie", value);
		editor.commit();
	}

}
