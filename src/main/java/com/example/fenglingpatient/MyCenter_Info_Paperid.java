/*
 * Lets the user edit the ID-document number ("paperid") in their profile. On creation the field is
 * filled from the locally saved user record, or from a server fetch whose JSON is then stored
 * locally when no record is saved. Saving posts the whole saved record as JSON to the update
 * endpoint with the session cookie, taking only paperid from the text field, and then shows the
 * server's message as a toast. On a "success" reply the same record is written back to local
 * storage and the screen closes.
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

public class MyCenter_Info_Paperid extends BaseActivity{
	ImageView back;
	Button paperidsave;
	EditText paperid_edit;
	/**
	 * Created in SendJSONFeedTask.onPreExecute and dismissed by SendJSONFeed on every return path,
	 * so it stays up for the whole request.
	 */
	ProgressDialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personalinfo_paperid);
		back=(ImageView) findViewById(R.id.paperidback);
		paperid_edit=(EditText) findViewById(R.id.paperid_edit);
		paperidsave=(Button) findViewById(R.id.paperidsave);
		paperidsave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Runs the upload off the UI thread; whatever string SendJSONFeed returns is
				// toasted in onPostExecute.
				new SendJSONFeedTask().execute(URLManager.UpdateUserInfo);
				
			}
		});
		
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		// The local record takes priority, and the network is read only when nothing is saved.
		Map<String, Object> saved = LocalInfo.getSavedUserInfo(this);
		if(saved != null)
		{
			// toString on the stored value means a saved record must contain a paperid key.
			paperid_edit.setText(saved.get("paperid").toString());
		}
		else
		{
			new ReadJSONFeedTask().execute(URLManager.UserInfo);
		}
		
	}
private class ReadJSONFeedTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... urls) {
			String retmsg = ConnData.readJsonFead(urls[0],
					MyCenter_Info_Paperid.this);
			return retmsg;
		}

		@Override
		protected void onPostExecute(String result) {			
			try {
				// The JSON is parsed and cached only when ConnData.getlogin accepts the response;
				// otherwise the field stays empty.
				if(ConnData.getlogin(result, MyCenter_Info_Paperid.this))
				{
					JSONObject jsonObject = new JSONObject(result);
					// Caching here lets later openings of this screen, and SendJSONFeed, read the
					// record without another fetch.
					LocalInfo.saveUserInfo(MyCenter_Info_Paperid.this, jsonObject);
					paperid_edit.setText(jsonObject.getString("paperid"));
					
				}
			} catch (Exception e) {
				// Any failure, such as bad JSON or a missing paperid, is only logged, and the
				// field keeps whatever it had.
				e.printStackTrace();
			}

		}
	}

	public class SendJSONFeedTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			return SendJSONFeed(params[0]);
		}

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before doInBackground starts, so SendJSONFeed can dismiss it
			// on any outcome.
			mProgressDialog = ProgressDialog.show(
					MyCenter_Info_Paperid.this, null, "正在提交...");
		}

		@Override
		protected void onPostExecute(String result) {
			Toast.makeText(MyCenter_Info_Paperid.this, result, Toast.LENGTH_LONG).show();

		}

	}
	/**
	 * Runs on the AsyncTask's background thread. It returns the server's "message" field on an
	 * HTTP 200, a network-error text on any other status or exception, or a re-login text when no
	 * session id is stored.
	 */
	public String SendJSONFeed(String URL) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(URL);
		JSONObject json = new JSONObject();

		// The saved record supplies every field except paperid, so the server receives a complete
		// user profile rather than just the changed value.
		Map<String, Object> maps = LocalInfo.getSavedUserInfo(this);
		try {
			json.put("platformuserguid", maps.get("platformuserguid"));
			json.put("platformusercode", maps.get("platformusercode"));
			json.put("platformuserpsw", maps.get("platformuserpsw"));
			json.put("name", maps.get("name"));
			json.put("sex", maps.get("sex") );
			json.put("mobile", maps.get("mobile"));
			json.put("paperid", paperid_edit.getText());
			json.put("birthday", maps.get("birthday"));
			json.put("address", maps.get("address"));
			json.put("checkinhospital", maps.get("checkinhospital"));
			json.put("email", maps.get("email"));
			json.put("createtime", maps.get("createtime"));
			json.put("status", maps.get("status"));
			json.put("personpic", maps.get("personpic"));

			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// 客户端发送SESSION ID
		String sessionId = GetSession.getPreference(this);
		// Without a session id the request is never sent, and the login screen is opened instead.
		if (sessionId != null && !"".equals(sessionId)) {
			post.addHeader("Cookie", "JSESSIONID=" + sessionId);
			try {
				// The body is encoded as UTF-8 so non-ASCII names and addresses survive.
				StringEntity se = new StringEntity(json.toString(), "UTF-8");
				se.setContentType("application/json");
				post.setEntity(se);
				HttpResponse res = httpClient.execute(post);

				if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String retSrc = EntityUtils.toString(res.getEntity());
					JSONObject retJson = new JSONObject(retSrc);
					String ret = retJson.getString("message");
					// Only the exact string "success" counts; any other message is returned and
					// shown but leaves local data unchanged.
					if ("success".equals(ret)) {
						// Holds the same fields as the request and is written back so the local
						// copy matches what the server accepted.
						JSONObject json2 = new JSONObject();
						json2.put("platformuserguid", maps.get("platformuserguid"));
						json2.put("platformusercode", maps.get("platformusercode"));
						json2.put("platformuserpsw", maps.get("platformuserpsw"));
						json2.put("name", maps.get("name"));
						json2.put("sex", maps.get("sex") );
						json2.put("mobile", maps.get("mobile"));
						json2.put("paperid", paperid_edit.getText());
						json2.put("birthday", maps.get("birthday"));
						json2.put("address", maps.get("address"));
						json2.put("checkinhospital", maps.get("checkinhospital"));
						json2.put("email", maps.get("email"));
						json2.put("createtime", maps.get("createtime"));
						json2.put("status", maps.get("status"));
						json2.put("personpic", maps.get("personpic"));

						LocalInfo.saveUserInfo(this, json2);
						mProgressDialog.dismiss();
						finish();
					} else {
						mProgressDialog.dismiss();
					}
					return ret;
				} else {
					mProgressDialog.dismiss();
					return "网络连接异常";
				}
			} catch (Exception e) {
				mProgressDialog.dismiss();
				return "网络连接异常";
			}
		} else {
			Intent intent = new Intent(this, SystemLoginActivity.class);
			startActivity(intent);
			mProgressDialog.dismiss();
			return "请重新登录";
		}
	}
}
