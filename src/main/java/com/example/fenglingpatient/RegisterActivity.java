/*
 * Registration screen that collects a phone number, a password with its confirmation, and an SMS
 * code. SendCode requests a code for the phone number and runs a 99-second countdown on the send
 * button with a repeating Handler runnable. Submit checks the fields in order, stops at the first
 * failure with a tip, then posts mobile, password and code as JSON on an AsyncTask. A "Y" result
 * shows success and opens the login screen; any other result shows a generic failure.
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

public class RegisterActivity extends BaseActivity {

	private EditText txtPhone, txtPwd, txtSurePwd, txtCode;
	private Button btnSendCode;
	private Button btnSub;

	private ProgressDialog sendPD;
	/**
	 * Set from the "code" field of the code request's reply.
	 */
	private String codeStr;

	/**
	 * handler, runnable and timeNumber drive the countdown; timeNumber counts one-second ticks
	 * from 0 up to 99.
	 */
	private Handler handler=new Handler();
	private Runnable runnable;
	private int timeNumber=0;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		init();

	}

	private void init() {
		txtPhone = (EditText) findViewById(R.id.txtPhone);
		txtPwd = (EditText) findViewById(R.id.txtPwd);
		txtSurePwd = (EditText) findViewById(R.id.txtSurePwd);
		txtCode = (EditText) findViewById(R.id.txtCode);
		btnSendCode = (Button) findViewById(R.id.btnSendCode);
		btnSub = (Button) findViewById(R.id.btnSub);

		btnSendCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SendCode();
			}
		});
		btnSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Submit();
			}
		});
	}
	
	//发送验证码
	private void SendCode()
	{		
		//验证
		if(txtPhone.getText().toString().equals("")){
			PublicMethods.TipWithImg(getApplicationContext(), "请输入手机号码！", R.drawable.warning1,Toast.LENGTH_SHORT);
			return;
		}
		
		//开放获取验证码线程
		new ReadCode().execute(URLManager.getCode + txtPhone.getText().toString());
		
		// Each tick disables the button, shows 99 minus timeNumber and reposts itself after one
		// second. The first tick shows "99秒后重试" and the last shows 1 at timeNumber 98; at 99 the
		// button comes back and the count resets to 0.
		runnable=new Runnable(){
            public void run(){
            	if(timeNumber>=99){
                	//启用btnSendCode改变按钮提示，白
            		btnSendCode.setClickable(true);
            		btnSendCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_backgroud_blue_radius));
                    btnSendCode.setText("发送验证码");
                    timeNumber=0;
                    // The runnable is not reposted on this branch, so the countdown stops;
                    // removeCallbacks also drops any pending post of it.
                    handler.removeCallbacks(this);
            	}else{
            		btnSendCode.setClickable(false);
                    //禁用btnSendCode，改变按钮提示
            		btnSendCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_backgroud_gray_radius));
                    //更新界面
                    btnSendCode.setText((99-timeNumber)+"秒后重试");
                    timeNumber++;
                    handler.postDelayed(this, 1000);
            	}
            }
		};
		// The first tick comes one second after the click, and the button stays clickable until
		// then.
		handler.postDelayed(runnable, 1000);
  
	}
	
	//提交注册
	private void Submit()
	{
		//验证
		if(txtPhone.getText().toString().equals("")){
			PublicMethods.TipWithImg(getApplicationContext(), "请输入手机号码！", R.drawable.warning1,Toast.LENGTH_SHORT);
			return;
		}
		if(txtPwd.getText().toString().equals("")){
			PublicMethods.TipWithImg(getApplicationContext(), "请输入密码！", R.drawable.warning1,Toast.LENGTH_SHORT);
			return;
		}
		// Password and confirmation must match exactly; the password is checked only for being
		// non-empty.
		if(!txtPwd.getText().toString().equals(txtSurePwd.getText().toString())){
			PublicMethods.TipWithImg(getApplicationContext(), "确认密码错误！", R.drawable.warning1,Toast.LENGTH_SHORT);
			return;
		}
		if(txtCode.getText().toString().equals("")){
			PublicMethods.TipWithImg(getApplicationContext(), "请输入验证码！", R.drawable.warning1,Toast.LENGTH_SHORT);
			return;
		}
		
		//异步提交线程
		new SendJSONFeedThread().execute(URLManager.regist);
	}

	// 返回
	public void GoBack(View view) {
		finish();
	}

	// 异步提交线程
	public class SendJSONFeedThread extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// The dialog opens before the background work starts; SendJsonFeed dismisses it in its
			// finally block.
			sendPD = ProgressDialog.show(RegisterActivity.this, null,"正在提交...");
		}

		@Override
		protected String doInBackground(String... params) {
			return SendJsonFeed(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a "Y" from SendJsonFeed counts as success; any other value, including the
			// server's message, gets the same generic failure tip.
			if (result == "Y") {
				PublicMethods.TipWithImg(getApplicationContext(),"注册成功！",R.drawable.ok1,Toast.LENGTH_LONG);
				Intent intent = new Intent( getApplicationContext(),
						SystemLoginActivity.class);
				startActivity(intent);
			} else {
				PublicMethods.TipWithImg(getApplicationContext(),"提交失败！",R.drawable.error1,Toast.LENGTH_LONG);
			}
		}
	}

	// 提交注册信息
	public String SendJsonFeed(String URL) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(URL);
		String result = "N";
		try {			
			JSONObject json = new JSONObject();
			json.put("mobile", txtPhone.getText().toString());
			json.put("password", txtPwd.getText().toString());
			json.put("code", txtCode.getText().toString());
			StringEntity se = new StringEntity(json.toString(), "UTF-8");
			se.setContentType("application/json");
			post.setEntity(se);
			HttpResponse res = httpClient.execute(post);
			// 若状态码为200 ok
			if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 取出回应字串
				String retSrc = EntityUtils.toString(res.getEntity());
				// 生成 JSON 物件
				JSONObject result_obj = new JSONObject(retSrc);
				String token = result_obj.getString("message");
				if (token.equals("success")) {
					result = "Y";
				} else {
					result = token;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Dismisses the dialog whether the request succeeded or failed.
			sendPD.dismiss();
		}
		
		return result;
	}
	
	private class ReadCode extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// The request URL is getCode followed by the entered phone number.
			return ConnData.readJsonFeadNoLogin(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A reply that fails to parse is only logged, and codeStr keeps its earlier value.
				JSONObject jsonObj = new JSONObject(result);
				codeStr=jsonObj.getString("code");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
