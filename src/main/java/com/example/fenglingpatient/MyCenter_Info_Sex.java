/*
 * Lets the user choose a sex and posts it back to the server as part of the full saved profile.
 * onCreate reads the locally saved user map. If that map exists, its "sex" entry ("1" or "0")
 * toggles the two check marks and seeds the sex field. Otherwise ReadJSONFeedTask fetches
 * UserInfo, stores it and does the same. chooseman and choosewoman change the field on taps, and
 * the save button runs SendJSONFeedTask: a progress dialog opens, SendJSONFeed posts the profile,
 * and the returned message is toasted.
 */
package com.example.fenglingpatient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCenter_Info_Sex extends BaseActivity {
	
    ImageView back,check_man,check_woman;
    Button sexsave;
    ProgressDialog mProgressDialog;
    /**
     * Current choice: "1" matches the man check and "0" the woman check. It stays null until a
     * stored value or a tap sets it, and it is sent as-is in the update body.
     */
    String sex;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_personalinfo_sex);
        back = (ImageView) findViewById(R.id.sexback);
        check_man = (ImageView) findViewById(R.id.check_man);
        check_woman = (ImageView) findViewById(R.id.check_woman);
        sexsave = (Button) findViewById(R.id.sexsave);
        back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        sexsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task's onPreExecute creates mProgressDialog before SendJSONFeed runs, and
				// every branch of SendJSONFeed dismisses it.
				new SendJSONFeedTask().execute(URLManager.UpdateUserInfo);
			}
		});
        // A null map means no profile is stored locally, so control goes to the network fetch in
        // the else branch.
        Map<String, Object> map = LocalInfo.getSavedUserInfo(MyCenter_Info_Sex.this);
        if(map!=null){
        	// Any value other than "1" or "0" hides both checks and leaves sex unchanged.
        	String s = map.get("sex").toString();
        	if("1".equals(s)){
    			check_man.setVisibility(View.VISIBLE);
    			check_woman.setVisibility(View.GONE);
    			sex = "1";
    		}else if("0".equals(s)){
    			check_man.setVisibility(View.GONE);
    			check_woman.setVisibility(View.VISIBLE);
    			sex = "0";
    		}else{
    			check_man.setVisibility(View.GONE);
    			check_woman.setVisibility(View.GONE);		
    		}
        }else{
        	new ReadJSONFeedTask().execute(URLManager.UserInfo);
        }
    }
    
    /**
     * Runs on the background thread of SendJSONFeedTask and returns the text to toast. That text
     * is the server's message, the network-error text, or the please-log-in-again text when no
     * session id is stored.
     */
    public String SendJSONFeed(String URL) {
		String result;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(URL);
		JSONObject json = new JSONObject();
		
		Map<String, Object> map = LocalInfo.getSavedUserInfo(MyCenter_Info_Sex.this);
		String sessionid = GetSession.getPreference(MyCenter_Info_Sex.this);
		// A null or empty session id skips the request and opens SystemLoginActivity instead.
		if(sessionid!=null&&!"".equals(sessionid)){
			post.addHeader("Cookie", "JSESSIONID="+sessionid);
			// Every saved profile field is copied unchanged and only sex is replaced, so the
			// server receives the whole record.
			try {
				json.put("platformuserguid", map.get("platformuserguid"));
				json.put("platformusercode", map.get("platformusercode"));
				json.put("platformuserpsw", map.get("platformuserpsw"));
				json.put("name", map.get("name"));
				json.put("sex", sex);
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
				e1.printStackTrace();
			}
			try {
				StringEntity se = new StringEntity(json.toString(), HTTP.UTF_8);
				se.setContentType("application/json");
				post.setEntity(se);
				HttpResponse res = httpClient.execute(post);
				// Only HTTP 200 is parsed; any other status yields the network-error text. The
				// reply must be JSON with a "message" string, otherwise the catch below handles
				// it.
				if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String retSrc = EntityUtils.toString(res.getEntity());
					JSONObject object = new JSONObject(retSrc);
					result = object.getString("message");
					//更新客户信息
					if("success".equals(result)){
						JSONObject json2 = new JSONObject();
						json2.put("platformuserguid", map.get("platformuserguid"));
						json2.put("platformusercode", map.get("platformusercode"));
						json2.put("platformuserpsw", map.get("platformuserpsw"));
						json2.put("name", map.get("name"));
						json2.put("sex", sex);
						json2.put("mobile", map.get("mobile"));
						json2.put("paperid", map.get("paperid"));
						json2.put("birthday", map.get("birthday"));
						json2.put("address", map.get("address"));
						json2.put("checkinhospital", map.get("checkinhospital"));
						json2.put("email", map.get("email"));
						json2.put("createtime", map.get("createtime"));
						json2.put("status", map.get("status"));
						json2.put("personpic", map.get("personpic"));
						LocalInfo.saveUserInfo(MyCenter_Info_Sex.this, json2);
						mProgressDialog.dismiss();
						finish();
					}else{
						mProgressDialog.dismiss();
					}
				} else {
					mProgressDialog.dismiss();
					result = "网络连接异常";
				}
			} catch (Exception e) {
				e.printStackTrace();
				mProgressDialog.dismiss();
				result = "网络连接异常";
			}
		}else{
			Intent intent = new Intent(MyCenter_Info_Sex.this,SystemLoginActivity.class);
			startActivity(intent);
			mProgressDialog.dismiss();
			result = "请重新登录";
		}
		return result;
	}
    
    /**
     * Only marks the man option and sets sex to "1"; nothing is sent until save is pressed.
     */
    public void chooseman(View view) {
    	
		check_man.setVisibility(View.VISIBLE);
		check_woman.setVisibility(View.GONE);
		sex = "1";
	}
    
    public void choosewoman(View view) {
		check_man.setVisibility(View.GONE);
		check_woman.setVisibility(View.VISIBLE);
		sex = "0";
	}
    
    /**
     * Used only when no profile is stored locally. It saves the server's JSON as the new local
     * profile before reading sex from it.
     */
    private class ReadJSONFeedTask extends AsyncTask<String, Void, String> {
    	
    	@Override
    	protected String doInBackground(String... urls) {
    		return ConnData.readJsonFead(urls[0],
    				MyCenter_Info_Sex.this);
    	}
    	
    	@Override
    	protected void onPostExecute(String result) {
    		// Parsing proceeds whatever this returns. A result that is not JSON ends in the catch,
    		// with both checks left as they were.
    		ConnData.getlogin(result, MyCenter_Info_Sex.this);
    		try {
    			JSONObject jsonObject = new JSONObject(result);
    			LocalInfo.saveUserInfo(MyCenter_Info_Sex.this, jsonObject);
				String sex = jsonObject.getString("sex");
				if("1".equals(sex)){
					check_man.setVisibility(View.VISIBLE);
					check_woman.setVisibility(View.GONE);
					// Qualified with the outer class because the local variable sex shadows the
					// activity field.
					MyCenter_Info_Sex.this.sex = "1";
				}else if("0".equals(sex)){
					check_man.setVisibility(View.GONE);
					check_woman.setVisibility(View.VISIBLE);
					MyCenter_Info_Sex.this.sex = "0";
				}else{
					check_man.setVisibility(View.GONE);
					check_woman.setVisibility(View.GONE);		
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * Wraps SendJSONFeed so that the HTTP post runs off the UI thread.
     */
    public class SendJSONFeedTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... params) {
			return SendJSONFeed(params[0]);
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(MyCenter_Info_Sex.this,
					null, "正在提交...");
		}

		@Override
		protected void onPostExecute(String result) {
			// Whatever text SendJSONFeed returned, server message or error, is shown as a long
			// toast.
			ConnData.getlogin(result, MyCenter_Info_Sex.this);
			Toast.makeText(MyCenter_Info_Sex.this, result, Toast.LENGTH_LONG)
					.show();
		}
	}
}
