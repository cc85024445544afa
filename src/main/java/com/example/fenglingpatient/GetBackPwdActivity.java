/*
 * Walks a user through resetting a forgotten password in three screens that share one layout:
 * phone number, then verification code, then the new password typed twice. Each step is a group of
 * RelativeLayouts that is hidden or shown to move forward, so visibility alone sets the step
 * order. ExistMobile checks the number before the code step appears. ReadCode fetches a code while
 * a one-second Handler loop runs a countdown on the send button. SendJSONFeedThread posts code,
 * phone and new password, and opens the login screen on success.
 */
package com.example.fenglingpatient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.base.BaseActivity;
import com.base.ConnData;
import com.base.PublicMethods;
import com.base.URLManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GetBackPwdActivity extends BaseActivity {
	/**
	 * Layouts 1_x hold the phone step, 2_x the code step and 3_x the password step.
	 */
	private RelativeLayout layout1_1,layout1_2,layout2_1,layout2_2,layout3_1,layout3_2,layout3_3;
	private Button btnNext_Phone,btnNext_Code,btnNext_Sub,btnSendCode;
	private EditText txtPhone,txtCode,txtPwd,txtSurePwd;
	private ProgressDialog sendPD;
	/**
	 * Holds the "code" value parsed from the ReadCode response.
	 */
	private String codeStr;
	// 设置发送验证码时间
	private Handler handler = new Handler();
	/**
	 * Countdown tick, rebuilt on each SendCode call; it reposts itself every second.
	 */
	private Runnable runnable;
	/**
	 * Counts elapsed ticks; the button shows 99 minus this value and unlocks once it reaches 99.
	 */
	private int timeNumber = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_getbackpwd);
		init();
	}
	private void init() {

		layout1_1 = (RelativeLayout) findViewById(R.id.layout1_1);
		layout1_2 = (RelativeLayout) findViewById(R.id.layout1_2);
		layout2_1 = (RelativeLayout) findViewById(R.id.layout2_1);
		layout2_2 = (RelativeLayout) findViewById(R.id.layout2_2);
		layout3_1 = (RelativeLayout) findViewById(R.id.layout3_1);
		layout3_2 = (RelativeLayout) findViewById(R.id.layout3_2);
		layout3_3 = (RelativeLayout) findViewById(R.id.layout3_3);
		
		txtPhone = (EditText) findViewById(R.id.txtPhone);
		txtCode = (EditText) findViewById(R.id.txtCode);
		txtPwd = (EditText) findViewById(R.id.txtPwd);
		txtSurePwd = (EditText) findViewById(R.id.txtSurePwd);
		
		btnNext_Phone = (Button) findViewById(R.id.btnNext_Phone);
		btnNext_Code = (Button) findViewById(R.id.btnNext_Code);
		btnNext_Sub = (Button) findViewById(R.id.btnNext_Sub);
		btnSendCode = (Button) findViewById(R.id.btnSendCode);
		
		// Only the phone step starts visible; NextPhone's task and NextCode reveal the later
		// steps.
		layout2_1.setVisibility(View.GONE);
		layout2_2.setVisibility(View.GONE);
		layout3_1.setVisibility(View.GONE);
		layout3_2.setVisibility(View.GONE);
		layout3_3.setVisibility(View.GONE);
		
		btnNext_Phone.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				NextPhone();
			}
		});
		btnNext_Code.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				NextCode();
			}
		});
		btnNext_Sub.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				NextSubmit();
			}
		});
		btnSendCode.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SendCode();
			}
		});
	}
	/**
	 * An empty number shows a warning. Otherwise ExistMobile appends the number to the existMobile
	 * URL, and only a "true" reply advances to the code step.
	 */
	private void NextPhone(){
		if(txtPhone.getText().toString().equals("")){
			PublicMethods.TipWithImg(getApplicationContext(), "请输入手机号码！",R.drawable.warning1,Toast.LENGTH_SHORT);
		}else{
			new ExistMobile().execute(URLManager.existMobile+txtPhone.getText().toString());
		}
	}
	/**
	 * Only checks that a code was typed, then swaps the code step for the three password-step
	 * layouts without contacting the server.
	 */
	private void NextCode(){
		if(txtCode.getText().toString().equals("")){
			PublicMethods.TipWithImg(getApplicationContext(), "请输入验证码！",R.drawable.warning1,Toast.LENGTH_SHORT);
		}else{
			layout2_1.setVisibility(View.GONE);
			layout2_2.setVisibility(View.GONE);
			layout3_1.setVisibility(View.VISIBLE);
			layout3_2.setVisibility(View.VISIBLE);
			layout3_3.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Requires a non-empty password that exactly equals the confirmation field before posting; the
	 * phone and code from earlier steps are read again from their fields when the body is built.
	 */
	private void NextSubmit(){
		if(txtPwd.getText().toString().equals("")){
			PublicMethods.TipWithImg(getApplicationContext(), "请输入密码！",R.drawable.warning1,Toast.LENGTH_SHORT);
		}else if(!txtPwd.getText().toString().equals(txtSurePwd.getText().toString())){
			PublicMethods.TipWithImg(getApplicationContext(), "确认密码错误！",R.drawable.warning1,Toast.LENGTH_SHORT);
		}else{
			new SendJSONFeedThread().execute(URLManager.UpdatePwdForFind);
		}
	}
	private void SendCode(){
		if(txtPhone.getText().toString().equals("")){
			PublicMethods.TipWithImg(getApplicationContext(), "请输入手机号码！",R.drawable.warning1,Toast.LENGTH_SHORT);
		}else{
			// The code request and the countdown start together; the countdown runs whatever the
			// request's outcome.
			new ReadCode().execute(URLManager.getCode+txtPhone.getText().toString());
			runnable = new Runnable() {
	            @Override
	            public void run() {
	                // Worked: the first tick, one second after the click, sees 0 and shows
	                // "99秒后重试"; the tick that sees 98 shows 1; the next sees 99 and restores the
	                // blue clickable button, so the lockout lasts about 100 seconds.
	                if (timeNumber >= 99) {
	                	btnSendCode.setClickable(true);
	                	btnSendCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_backgroud_blue_radius));
	                	btnSendCode.setText("发送验证码");
	                	// 重置计时，下次发送时重新倒计时
	                	timeNumber = 0;
	                    // Clears any still-queued tick; this branch does not repost, so the loop
	                    // ends here.
	                    handler.removeCallbacks(runnable);
	                } else {
	                	btnSendCode.setClickable(false);
	                	btnSendCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_backgroud_gray_radius));
	                	btnSendCode.setText((99 - timeNumber) + "秒后重试");
	                    timeNumber++;
	                    // Reposting this same Runnable keeps one tick per second until the count
	                    // reaches 99.
	                    handler.postDelayed(this, 1000);
	                }
	            }
	        };
            handler.postDelayed(runnable, 1000);
		}
	}
	/**
	 * onPreExecute and onPostExecute run on the UI thread around the blocking post in
	 * doInBackground; sendPD is opened here and closed inside SendJsonFeed.
	 */
	public class SendJSONFeedThread extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            sendPD = ProgressDialog.show(GetBackPwdActivity.this, null, "正在提交...");
        }
        protected String doInBackground(String... params) {
            return SendJsonFeed(params[0]);
        }
        protected void onPostExecute(String result) {    
        	// The reference comparison matches the "Y" literal that SendJsonFeed assigns when the
        	// server's message is "success"; any other result, such as "N" or the server's own
        	// message, shows the failure tip.
        	if(result == "Y"){
        		PublicMethods.TipWithImg(getApplicationContext(), "重置密码成功！",R.drawable.ok1,Toast.LENGTH_LONG);
            	Intent intent = new Intent(getApplicationContext(),SystemLoginActivity.class);
            	startActivity(intent);
        	}else{
        		PublicMethods.TipWithImg(getApplicationContext(), "重置密码失败！",R.drawable.error1,Toast.LENGTH_LONG);
        	}
        	
        }
	}
	/**
	 * Returns "N" when the status is not 200 or anything throws, "Y" when the response JSON's
	 * "message" is "success", and otherwise that message text itself.
	 */
	public String SendJsonFeed(String URL) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost(URL);
        String result = "N";
        
        try {
        	// 参数携带
            JSONObject json = new JSONObject();
            // Example body: {"code":"123456","phone":"13800000000","newpsw":"abc"}, sent as UTF-8
            // with a JSON content type.
            json.put("code",txtCode.getText().toString());
            json.put("phone",txtPhone.getText().toString());
            json.put("newpsw", txtPwd.getText().toString());
		    StringEntity se = new StringEntity(json.toString(),"UTF-8"); 
		    se.setContentType("application/json");
            post.setEntity(se);
            // 读取反馈消息
            HttpResponse res = httpClient.execute(post);
            if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            	String retSrc = EntityUtils.toString(res.getEntity());
            	// A missing "message" key throws a JSONException, which is caught below and leaves
            	// "N".
            	String token = new JSONObject(retSrc).getString("message");
            	if(token.equals("success")){
            		result="Y";
            	}else{
            		result=token;
            	}
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
        	// Runs in every outcome, so the progress dialog closes after failures too.
        	sendPD.dismiss();
        }    
        return result;
    }   
	/**
	 * Ends the activity; the View parameter gives it the click-handler signature.
	 */
	public void GoBack(View view){
		finish();
	}
	/**
	 * Expects a JSON object whose "message" is "true" when a user exists for the number.
	 */
	private class ExistMobile extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			sendPD = ProgressDialog.show(GetBackPwdActivity.this, null, "正在验证手机号...");
		}

		@Override
		protected String doInBackground(String... urls) {

			return ConnData.readJsonFeadNoLogin(urls[0]);
		}

		@Override
		protected void onPostExecute(String result) {

			// A null or non-JSON result throws and is only logged, so the phone step stays shown;
			// finally still closes the dialog.
			try {
				JSONObject jsonObj = new JSONObject(result);
				if(jsonObj.getString("message").equals("true")){
					layout1_1.setVisibility(View.GONE);
					layout1_2.setVisibility(View.GONE);
					layout2_1.setVisibility(View.VISIBLE);
					layout2_2.setVisibility(View.VISIBLE);
				}else{
					PublicMethods.TipWithImg(getApplicationContext(), "不存在此手机号用户！",R.drawable.error1,Toast.LENGTH_LONG);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				sendPD.dismiss();
			}
		}

	}

	/**
	 * Shows no progress dialog; its only effect is storing the returned code in codeStr, and parse
	 * failures are only logged.
	 */
	private class ReadCode extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... urls) {

			return ConnData.readJsonFeadNoLogin(urls[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				codeStr = jsonObj.getString("code");
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}

	}
}
