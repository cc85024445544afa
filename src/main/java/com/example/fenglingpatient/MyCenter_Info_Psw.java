/*
 * Lets a logged-in user change their password. The save button checks the fields in a fixed order
 * (old, new and confirmation non-empty, new length 6 to 16, confirmation equal to new) and toasts
 * the first problem found. When all checks pass, SendJSONPswTask shows a progress dialog and posts
 * the old and new passwords as JSON with the session cookie. The returned message is toasted, and
 * the screen closes when it equals the server's password-changed text.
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
import com.base.URLManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCenter_Info_Psw extends BaseActivity{
	ImageView back;
	EditText oldpsw,newpsw,surepsw;
	Button pswsave;
	/**
	 * Created in onPreExecute; each return branch of SendJSONPsw dismisses it.
	 */
	ProgressDialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personalinfo_psw);
		back=(ImageView) findViewById(R.id.pswback);
		oldpsw=(EditText) findViewById(R.id.oldpsw);
		newpsw=(EditText) findViewById(R.id.newpsw);
		surepsw=(EditText) findViewById(R.id.surepsw);
		pswsave=(Button) findViewById(R.id.pswsave);
		
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		pswsave.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				String opsw=oldpsw.getText().toString();
				String npsw=newpsw.getText().toString();
				String spsw=surepsw.getText().toString();
				if("".equals(opsw))
				{
					Toast.makeText(MyCenter_Info_Psw.this, "原密码不能为空", Toast.LENGTH_LONG).show();
				}
				else
				{
					if("".equals(npsw))
					{
						Toast.makeText(MyCenter_Info_Psw.this, "新密码不能为空", Toast.LENGTH_LONG).show();
					}
					else
					{
						if("".equals(spsw))
						{
							Toast.makeText(MyCenter_Info_Psw.this, "确认密码不能为空", Toast.LENGTH_LONG).show();
						}
						else
						{
							// The length bounds are inclusive: 5 characters is rejected, 6 and 16
							// are accepted, and 17 is rejected.
							if(npsw.length()<6)
							{
								Toast.makeText(MyCenter_Info_Psw.this, "新密码的长度要大于6个字符", Toast.LENGTH_LONG).show();
							}
							else
								{
								if(npsw.length()>16)
								{
									Toast.makeText(MyCenter_Info_Psw.this, "新密码的长度要不能超过16个字符", Toast.LENGTH_LONG).show();
								}
								else
									{
									// Compared only after the length checks, so a mismatched
									// confirmation is reported last.
									if (!spsw.equals(npsw))
									{
										Toast.makeText(MyCenter_Info_Psw.this, "新密码与确认密码不一致", Toast.LENGTH_LONG).show();

									}
									else
									{
										new SendJSONPswTask().execute(URLManager.UpdatePwd);
									}
								}
							}
						}
					}
				}
			}
			
		});
		
	}

	

	
	public class SendJSONPswTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {

			return SendJSONPsw(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Its boolean return is ignored here, so the toast shows whatever the outcome.
			ConnData.getlogin(result, MyCenter_Info_Psw.this);
			Toast.makeText(MyCenter_Info_Psw.this, result, Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(
					MyCenter_Info_Psw.this, null, "正在提交...");
		}

	}

	/**
	 * Background worker. It returns the server message on an HTTP 200, a network-error text on
	 * other statuses or exceptions, and a re-login text when no session id is stored.
	 */
	public String SendJSONPsw(String URL) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(URL);
		JSONObject json = new JSONObject();

		try {
			// Values are read straight from the edit texts, and a password change touches no local
			// record.
			json.put("oldpsw", oldpsw.getText());
			json.put("newpsw", newpsw.getText());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// 客户端发送SESSION ID
		String sessionId = GetSession.getPreference(this);
		if (sessionId != null && !"".equals(sessionId)) {
			post.addHeader("Cookie", "JSESSIONID=" + sessionId);
			try {
				StringEntity se = new StringEntity(json.toString(), "UTF-8");
				se.setContentType("application/json");
				post.setEntity(se);
				HttpResponse res = httpClient.execute(post);
				if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String retSrc = EntityUtils.toString(res.getEntity());
					JSONObject retJson = new JSONObject(retSrc);
					String ret = retJson.getString("message");
					// Only this exact reply closes the screen; any other message leaves the form
					// open for another try.
					if("修改成功".equals(ret))
					{
						mProgressDialog.dismiss();
						finish();
					}
					mProgressDialog.dismiss();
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
			// Without a session the request is skipped and the login screen is opened instead.
			Intent intent = new Intent(this, SystemLoginActivity.class);
			startActivity(intent);
			mProgressDialog.dismiss();
			return "请重新登录";
		}
	}
}
