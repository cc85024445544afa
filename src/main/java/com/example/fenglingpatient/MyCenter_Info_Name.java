/*
 * Lets the user change the name in their profile. onCreate fills the text box from the saved user
 * record, or loads it through ReadJSONFeedTask when nothing is saved. The save button runs
 * SendJSONFeedTask, which shows mProgressDialog, calls SendJSONFeed in the background, then passes
 * the returned message to ConnData.getlogin and shows it as a toast. SendJSONFeed checks the
 * session before building anything, posts the full profile with the new name, and on success saves
 * that record locally and finishes.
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

public class MyCenter_Info_Name extends BaseActivity {
	ImageView back;
	Button namesave;
	EditText name_edit;
	/**
	 * Shown in SendJSONFeedTask.onPreExecute and dismissed from SendJSONFeed, which therefore has
	 * to run after the task has created it.
	 */
	ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personalinfo_name);

		back = (ImageView) findViewById(R.id.nameback);
		name_edit = (EditText) findViewById(R.id.name_edit);
		namesave = (Button) findViewById(R.id.namesave);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		namesave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every tap starts its own task against URLManager.UpdateUserInfo.
				new SendJSONFeedTask().execute(URLManager.UpdateUserInfo);

			}
		});
		Map<String, Object> map = LocalInfo.getSavedUserInfo(MyCenter_Info_Name.this);

		if (map != null) {
			// The saved map must contain a non-null name entry, since toString() is called on it.
			name_edit.setText(map.get("name").toString());
		} else {
			// Only when nothing is saved locally; the box is filled once ReadJSONFeedTask
			// completes.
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
			mProgressDialog = ProgressDialog.show(MyCenter_Info_Name.this,
					null, "正在提交...");
		}

		@Override
		protected void onPostExecute(String result) {
			// The message is given to ConnData.getlogin first, its boolean result unused, and then
			// shown as a toast whatever it is.
			ConnData.getlogin(result, MyCenter_Info_Name.this);
			Toast.makeText(MyCenter_Info_Name.this, result,
							Toast.LENGTH_LONG).show();
		}
	}

	// JSON 传值
	public String SendJSONFeed(String URL) {
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(URL);
		String message = "";

		String sessionid = GetSession.getPreference(MyCenter_Info_Name.this);
		// Unlike the other profile screens, the session check comes first, so the JSON is built
		// only when a session id exists.
		if (sessionid != null && !"".equals(sessionid)) {
			post.addHeader("Cookie", "JSESSIONID="+sessionid);
			JSONObject json = new JSONObject();
			// All fields are copied from the saved record except name, which is read from the text
			// box, so the full profile is resent with one change.
			Map<String, Object> map = LocalInfo.getSavedUserInfo(MyCenter_Info_Name.this);
			try {

				json.put("platformuserguid", map.get("platformuserguid"));
				json.put("platformusercode", map.get("platformusercode"));
				json.put("platformuserpsw", map.get("platformuserpsw"));
				json.put("name", name_edit.getText());
				json.put("sex", map.get("sex"));
				json.put("mobile", map.get("mobile"));
				json.put("paperid", map.get("paperid"));
				json.put("birthday", map.get("birthday"));
				json.put("address", map.get("address"));
				json.put("checkinhospital", map.get("checkinhospital"));
				json.put("email", map.get("email"));
				json.put("createtime", map.get("createtime"));
				json.put("status", map.get("status"));
				json.put("personpic", map.get("personpic"));
			} catch (JSONException e1) {
				// A build failure is only logged and the post still goes ahead.
				e1.printStackTrace();
			}
			try {
			
				StringEntity se = new StringEntity(json.toString(), "UTF-8");
				se.setContentType("application/json");
				post.setEntity(se);
				HttpResponse res;
				res = httpClient.execute(post);
				// Any status other than 200 is reported with the network-error text without
				// reading the body.
				if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String retSrc = EntityUtils.toString(res.getEntity());
					JSONObject result = new JSONObject(retSrc);
					// A missing message key throws and is reported below as the network-error
					// text.
					message = result.getString("message");
					if ("success".equals(message)) {
						// On success the sent record is stored locally so later screens see the
						// new name, and the activity closes.
						JSONObject json2 = new JSONObject();

						json2.put("platformuserguid",
								map.get("platformuserguid"));
						json2.put("platformusercode",
								map.get("platformusercode"));
						json2.put("platformuserpsw", map.get("platformuserpsw"));
						json2.put("name", name_edit.getText());
						json2.put("sex", map.get("sex"));
						json2.put("mobile", map.get("mobile"));
						json2.put("paperid", map.get("paperid"));
						json2.put("birthday", map.get("birthday"));
						json2.put("address", map.get("address"));
						json2.put("checkinhospital", map.get("checkinhospital"));
						json2.put("email", map.get("email"));
						json2.put("createtime", map.get("createtime"));
						json2.put("status", map.get("status"));
						json2.put("personpic", map.get("personpic"));
						LocalInfo.saveUserInfo(MyCenter_Info_Name.this, json2);
						mProgressDialog.dismiss();
						finish();
					} else {
						// Non-success messages are returned unchanged and the screen stays open.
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
			 // With no session the login screen opens and the re-login text is returned.
			 Intent  intent = new Intent(MyCenter_Info_Name.this,SystemLoginActivity.class);
			 startActivity(intent);
			 mProgressDialog.dismiss();
			 message = "请重新登录";
		}

		return message;

	}

	// 读取用户信息
	private class ReadJSONFeedTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0], MyCenter_Info_Name.this);
		}

		protected void onPostExecute(String result) {
			JSONObject jsonObject = null;
			try {
				// Only a reply that ConnData.getlogin accepts is parsed, saved and shown;
				// exceptions are logged.
				if (ConnData.getlogin(result, MyCenter_Info_Name.this)) {
				jsonObject = new JSONObject(result);
					LocalInfo.saveUserInfo(MyCenter_Info_Name.this, jsonObject);
					name_edit.setText(jsonObject.getString("name"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
