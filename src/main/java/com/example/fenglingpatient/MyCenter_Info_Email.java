/*
 * Lets the user change the email in their profile. onCreate fills the text box from the locally
 * saved user record, or runs ReadJSONFeedTask to fetch, save and show it when nothing is saved.
 * The save button runs SendJSONFeedTask: onPreExecute shows mProgressDialog, the background step
 * calls SendJSONFeed, and onPostExecute toasts the message it returns. SendJSONFeed posts the full
 * record with the new email, saves it locally and closes the screen on success, and dismisses the
 * dialog in each of its result branches.
 */
package com.example.fenglingpatient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.base.ConnData;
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
import org.json.JSONException;
import org.json.JSONObject;

public class MyCenter_Info_Email extends BaseActivity {
	ImageView back;
	Button emailsave;
	EditText email_edit;
	/**
	 * Created by SendJSONFeedTask.onPreExecute and dismissed inside SendJSONFeed, so SendJSONFeed
	 * relies on the task having shown it first.
	 */
	ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personalinfo_email);

		back = (ImageView) findViewById(R.id.emailback);
		emailsave = (Button) findViewById(R.id.emailsave);
		email_edit = (EditText) findViewById(R.id.email_edit);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		emailsave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap starts a new task against the update endpoint from URLManager.
				new SendJSONFeedTask().execute(URLManager.UpdateUserInfo);

			}
		});
		// The saved record is preferred; its email entry must be present and non-null, since
		// toString() is called on it.
		Map<String, Object> map = LocalInfo.getSavedUserInfo(this);

		if (map != null) {
			email_edit.setText(map.get("email").toString());
		} else {
			// The server is asked only when no record is saved; the box stays empty until
			// ReadJSONFeedTask finishes.
			new ReadJSONFeedTask().execute(URLManager.UserInfo);
		}
	}

	// 提交修改
	public class SendJSONFeedTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			return SendJSONFeed(urls[0]);

		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(MyCenter_Info_Email.this,
					null, "正在提交...");
		}

		@Override
		protected void onPostExecute(String result) {
			// Shows whatever SendJSONFeed returned: the server's message or one of the fixed
			// network-error and re-login texts.
			Toast.makeText(MyCenter_Info_Email.this, result, Toast.LENGTH_LONG)
					.show();
		}
	}

	// JSON 传值
	public String SendJSONFeed(String URL) {
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(URL);
		JSONObject json = new JSONObject();
		String message = "";
		// Every field comes from the saved record except email, which is read from the text box,
		// so the server receives the whole profile with one field changed.
		Map<String, Object> map = LocalInfo.getSavedUserInfo(this);
		try {

			json.put("platformuserguid", map.get("platformuserguid"));
			json.put("platformusercode", map.get("platformusercode"));
			json.put("platformuserpsw", map.get("platformuserpsw"));
			json.put("name", map.get("name"));
			json.put("sex", map.get("sex"));
			json.put("mobile", map.get("mobile"));
			json.put("paperid", map.get("paperid"));
			json.put("birthday", map.get("birthday"));
			json.put("address", map.get("address"));
			json.put("checkinhospital", map.get("checkinhospital"));
			json.put("email", email_edit.getText());
			json.put("createtime", map.get("createtime"));
			json.put("status", map.get("status"));
			json.put("personpic", map.get("personpic"));
		} catch (JSONException e1) {
			// A JSON failure here is only logged, and the request still goes out with the fields
			// put so far.
			e1.printStackTrace();
		}
		String sessionid = GetSession.getPreference(this);
		// A null or empty session id skips the request and sends the user to the login screen.
		if (sessionid != null && !"".equals(sessionid)) {
			try {
				post.addHeader("Cookie", "JSESSIONID="+sessionid);
				StringEntity se;
			
					se = new StringEntity(json.toString(), "UTF-8");
					se.setContentType("application/json");
					post.setEntity(se);
					HttpResponse res;
					res = httpClient.execute(post);
					// Only an HTTP 200 reply is parsed; any other status returns the network-error
					// text.
					if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String retSrc = EntityUtils.toString(res.getEntity());
						JSONObject result = new JSONObject(retSrc);

						// getString throws if the reply has no message key, which the catch below
						// turns into the network-error text.
						message = result.getString("message");
						if ("success".equals(message)) {
							// On success the same record is rebuilt and saved locally, so later
							// reads of the saved info see the new email before the screen closes.
							JSONObject json2 = new JSONObject();

							json2.put("platformuserguid",
									map.get("platformuserguid"));
							json2.put("platformusercode",
									map.get("platformusercode"));
							json2.put("platformuserpsw",
									map.get("platformuserpsw"));
							json2.put("name", map.get("name"));
							json2.put("sex", map.get("sex"));
							json2.put("mobile", map.get("mobile"));
							json2.put("paperid", map.get("paperid"));
							json2.put("birthday", map.get("birthday"));
							json2.put("address", map.get("address"));
							json2.put("checkinhospital",
									map.get("checkinhospital"));
							json2.put("email", email_edit.getText());
							json2.put("createtime", map.get("createtime"));
							json2.put("status", map.get("status"));
							json2.put("personpic", map.get("personpic"));
							LocalInfo.saveUserInfo(MyCenter_Info_Email.this,
									json2);
							mProgressDialog.dismiss();
							finish();
						} else {
							// Any other server message leaves the screen open and is shown
							// unchanged.
							mProgressDialog.dismiss();
						}

					} else {
						mProgressDialog.dismiss();

						message = "网络连接异常";
					}
				

			} catch (Exception e) {
				e.printStackTrace();
				mProgressDialog.dismiss();
				message = "网络连接异常";
			}
		} else {
			 Intent  intent = new Intent(MyCenter_Info_Email.this,SystemLoginActivity.class);
			 startActivity(intent);
			 mProgressDialog.dismiss();
			 message = "请重新登录";
		}
		return message;
        
	}

	// 读取用户信息
	private class ReadJSONFeedTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0], MyCenter_Info_Email.this);
		}

		protected void onPostExecute(String result) {
			JSONObject jsonObject = null;
			try {
				// The reply is parsed, saved and shown only when ConnData.getlogin accepts it;
				// parse errors are just logged.
				if (ConnData.getlogin(result, MyCenter_Info_Email.this)) {
					jsonObject = new JSONObject(result);
					LocalInfo.saveUserInfo(MyCenter_Info_Email.this, jsonObject);
					email_edit.setText(jsonObject.getString("email"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
