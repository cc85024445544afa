/*
 * Changes the account's mobile number in two steps. The code button validates the typed number,
 * starts a 100-second countdown that locks the button and the number field, and requests a
 * verification code for that number. The save button checks that password, number and code are
 * filled and that the number is well formed, then posts them as JSON with the session cookie. On a
 * "success" reply the locally saved user record is rewritten with the new mobile and the screen
 * closes; the reply is toasted only when ConnData.getlogin accepts it.
 */
package com.example.fenglingpatient;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCenter_Info_Phone extends BaseActivity{
	private ImageView back;
	private Button btn_yzm;
	private EditText phonepsw,newphone,yzm;
	private TimeCount time;
	private Button phonesave;
	/**
	 * Copied from the edit texts on the UI thread in each click handler, then read by SendJSONFeed
	 * on the background thread.
	 */
	String inputPsw,inputPhone,inputCode;
	String psw=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personalinfo_phone);
		btn_yzm=(Button) findViewById(R.id.btn_yzm);
		back=(ImageView) findViewById(R.id.phoneback);
		phonesave=(Button) findViewById(R.id.phonesave);
		phonepsw=(EditText) findViewById(R.id.phonepsw);
		newphone=(EditText) findViewById(R.id.newphone);
		yzm=(EditText) findViewById(R.id.yzm);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		 // A total of 100000 ms in 1000 ms steps gives a countdown of about 100 one-second ticks.
		 time = new TimeCount(100000, 1000);
		btn_yzm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				inputPsw=phonepsw.getText().toString();
				inputPhone=newphone.getText().toString();
				inputCode=yzm.getText().toString();
				// Only the number is validated here; the password and code are read but not
				// checked before a code is requested.
				if(inputPhone!=null && !"".equals(inputPhone))
				{
					if(!isMobileNO(inputPhone))
					{
						Toast.makeText(MyCenter_Info_Phone.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
					}
					else{
						// The timer starts before the request, so the button locks even if the
						// request later fails.
						time.start();
						// The number is appended directly to the URLManager.getCode base.
						new ReadJSONphoneFeedTask().execute(URLManager.getCode+inputPhone);
					}
				}
				else{
					Toast.makeText(MyCenter_Info_Phone.this, "手机号不能为空", Toast.LENGTH_LONG).show();	
				}		
			}
		});
		
		phonesave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					inputPsw=	phonepsw.getText().toString();
					inputPhone=	newphone.getText().toString();
					inputCode=	yzm.getText().toString();
					
					// Checks run in the order password, number, code, then format, and only the
					// first failing one is reported.
					if(inputPsw!=null && !"".equals(inputPsw))
					{
						if(inputPhone!=null && !"".equals(inputPhone))
						{
							if(inputCode!=null && !"".equals(inputCode))
							{
								if(!isMobileNO(inputPhone))
								{
									Toast.makeText(MyCenter_Info_Phone.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
								}
								else{
									new SendJSONFeedTask().execute(URLManager.UpdatePhone);
								}
							}
							else{
								Toast.makeText(MyCenter_Info_Phone.this, "验证码不能为空", Toast.LENGTH_LONG).show();
							}
						}
						else{
							Toast.makeText(MyCenter_Info_Phone.this, "手机号不能为空", Toast.LENGTH_LONG).show();	
						}

					}
					else{
						Toast.makeText(MyCenter_Info_Phone.this, "密码不能为空", Toast.LENGTH_LONG).show();
					}	
					
				}
			});
		
		
	}
	
//	定义一个倒计时的内部类
	public class TimeCount extends CountDownTimer {
			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			}

			@Override
			public void onFinish() {// 计时完毕时触发
				btn_yzm.setText("重新发送");
				btn_yzm.setClickable(true);
				newphone.setEnabled(true);
			}

			@Override
			public void onTick(long millisUntilFinished){// 计时过程显示
				btn_yzm.setClickable(false);
				// The number field is locked so it cannot change while a code sent to it is
				// pending.
				newphone.setEnabled(false);
				// Shows whole seconds remaining, truncated: at 99500 ms the label reads 99
				// followed by the seconds unit.
				btn_yzm.setText(millisUntilFinished / 1000 + "秒");
			}
		}
		
	private class ReadJSONphoneFeedTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0],
					MyCenter_Info_Phone.this);
		}

	
		}
	
	
	
	
	public class SendJSONFeedTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			return SendJSONFeed(params[0]);
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(String result) {
			// result is the server message, the network-error text or the re-login text from
			// SendJSONFeed.
			if( ConnData.getlogin(result, MyCenter_Info_Phone.this))
			{
				Toast.makeText(MyCenter_Info_Phone.this, result, Toast.LENGTH_LONG).show();
				
			}

		}

	}

	/**
	 * Background-thread worker. It returns the server's "message" on an HTTP 200, a network-error
	 * text on other statuses or exceptions, and a re-login text after opening the login screen
	 * when no session id is stored.
	 */
	public String SendJSONFeed(String URL) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(URL);
		JSONObject json = new JSONObject();

		// Loaded before the request so that a success can rebuild the full local record.
		Map<String, Object> maps = LocalInfo.getSavedUserInfo(this);

		// 客户端发送SESSION ID
		String sessionId = GetSession.getPreference(this);
		if (sessionId != null && !"".equals(sessionId)) {
			post.addHeader("Cookie", "JSESSIONID=" + sessionId);
			try {
				// Only the password, the new mobile and the code are sent, unlike the full profile
				// sent by the other edit screens.
				json.put("passWord",inputPsw);
				json.put("mobile", inputPhone);
				json.put("code",inputCode);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				StringEntity se = new StringEntity(json.toString(), "UTF-8");
				se.setContentType("application/json");
				post.setEntity(se);
				HttpResponse res = httpClient.execute(post);

				if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String retSrc = EntityUtils.toString(res.getEntity());
					JSONObject retJson = new JSONObject(retSrc);
					String ret = retJson.getString("message");
					if ("success".equals(ret)) {
						JSONObject json2 = new JSONObject();
						json2.put("platformuserguid", maps.get("platformuserguid"));
						json2.put("platformusercode", maps.get("platformusercode"));
						json2.put("platformuserpsw", maps.get("platformuserpsw"));
						json2.put("name", maps.get("name"));
						json2.put("sex", maps.get("sex") );
						// Every saved field is copied back except mobile, which takes the new
						// number from the field.
						json2.put("mobile", newphone.getText());
						json2.put("paperid", maps.get("paperid"));
						json2.put("birthday", maps.get("birthday"));
						json2.put("address", maps.get("address"));
						json2.put("checkinhospital", maps.get("checkinhospital"));
						json2.put("email", maps.get("email"));
						json2.put("createtime", maps.get("createtime"));
						json2.put("status", maps.get("status"));
						json2.put("personpic", maps.get("personpic"));

						LocalInfo.saveUserInfo(this, json2);
						finish();
					}
					return ret;
				} else {
					return "网络连接异常";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "网络连接异常";
			}
		} else {
			Intent intent = new Intent(this, SystemLoginActivity.class);
			startActivity(intent);
			
			return "请重新登录";
		}
		
	}
	   /**手机号验证*/
    public static boolean isMobileNO(String mobiles) {
    // Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18, where the digit after 15 may
    // be anything but 4. For example, "13812345678" matches (138 plus eight digits), while
    // "15412345678" and the ten-digit "1381234567" do not.
    Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
    Matcher m = p.matcher(mobiles);   
    return m.matches();    
    }
}
