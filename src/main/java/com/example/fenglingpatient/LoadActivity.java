/*
 * Splash screen that polls an update check, then sends the user on to the guide, the login screen
 * or an automatic login. onCreate starts UpdateManager.UpdateInfo. onStart schedules
 * CheckUpdateTask, which posts ticks to handler on the main thread. Once UpdateManager.haveNew is
 * true, init reads the first-run flag and the stored credentials and posts a 3-second delayed GO_*
 * message to mHandler. GO_HOME runs loginTask, which posts the stored credentials through SendPsw
 * and routes by the returned message text. onStop cancels both the polling and any pending
 * navigation.
 */
package com.example.fenglingpatient;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.base.BaseActivity;
import com.base.GetSession;
import com.base.LocalInfo;
import com.base.URLManager;
import com.jalletec.UpdateManager;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

// 加载欢迎页面
public class LoadActivity extends BaseActivity
{
	/**
	 * Message codes for mHandler; each one selects where the user goes once the 3-second display
	 * delay ends.
	 */
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	private static final int GO_LOGIN = 1002;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private static boolean havenew=false;
	
	private ScheduledExecutorService scheduledExecutorService;
	private UpdateManager um;
	// 延迟3秒
	private static final int LOAD_DISPLAY_TIME = 3000;
	/**
	 * Set in init from the "isFirstIn" preference, which defaults to true when the key was never
	 * written, so a fresh install always goes to the guide.
	 */
	boolean isFirstIn = false;

	/**
	 * Receives each CheckUpdateTask tick on the main thread and does nothing until
	 * UpdateManager.haveNew is true. It then runs init and shuts the executor down so that later
	 * ticks stop.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(UpdateManager.haveNew)
			{
				init();
				scheduledExecutorService.shutdown();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.layout_load);
		um=new UpdateManager(this);
		um.UpdateInfo();
		
	}
	@Override
	protected void onStart()
	{
		//延迟1秒，每隔2秒执行一次CheckUpdateTask()
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// A fresh executor is made on every onStart because onStop shuts the previous one down,
		// and a shut-down executor accepts no new tasks. The first tick comes after 1 second and
		// then one every 2 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new CheckUpdateTask(), 1, 2, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		//取消定时任务，未执行的跳转在onStart重新检查时再发
		scheduledExecutorService.shutdown();
		// Clears a pending GO_* message so the stopped activity does not navigate; when the
		// activity starts again, polling resumes and init posts the message again.
		mHandler.removeCallbacksAndMessages(null);
		super.onStop();
	}

	private void init()
	{
		// 获取SharedPreferences对象
		SharedPreferences sharedPreferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值

		isFirstIn = sharedPreferences.getBoolean("isFirstIn", true);
		// 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面

		if (!isFirstIn)
		{
			// 3秒后发送跳转消息，有保存的密码则先登录，否则去登录界面
			Map<String, String> map = LocalInfo.getpwd(this);

			// A non-null map from LocalInfo.getpwd means credentials are stored, so GO_HOME tries
			// to log in with them. A null map sends the user straight to the login screen.
			if(map!= null)
			{
				mHandler.sendEmptyMessageDelayed(GO_HOME, LOAD_DISPLAY_TIME);
			}else{
				mHandler.sendEmptyMessageDelayed(GO_LOGIN, LOAD_DISPLAY_TIME);
			}
		} else
		{
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, LOAD_DISPLAY_TIME);

		}

	}

	/**
	 * Receives the delayed GO_* messages posted by init and dispatches each code to its navigation
	 * step.
	 */
	private Handler mHandler = new Handler() //计划任务
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case GO_HOME:
				// 延迟三秒执行登录密码
					 new loginTask().execute(URLManager.login);
				break;

			case GO_GUIDE:
				goGuide();
				break;
				
			case GO_LOGIN:
				goLogin();
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 跳转到主界面主页
	 */
	private void goHome()
	{
		// finish removes the splash from the back stack, so Back from the next screen does not
		// return here; goGuide and goLogin do the same.
		Intent mainIntent = new Intent(LoadActivity.this, MainActivity.class);
		startActivity(mainIntent);
		LoadActivity.this.finish();
	}

	/**
	 * 跳转到引导界面
	 */
	private void goGuide()
	{
		Intent mainIntent = new Intent(LoadActivity.this, GuideActivity.class);
		startActivity(mainIntent);
		LoadActivity.this.finish();
	}
	/**跳转到登陆界面*/
	private void goLogin()
	{
		Intent mainIntent = new Intent(LoadActivity.this, SystemLoginActivity.class);
		startActivity(mainIntent);
		LoadActivity.this.finish();
	}
	/**
	 * Runs on the executor's thread, so it only posts an empty message; the haveNew check and init
	 * run on the main thread inside handler.
	 */
	private class CheckUpdateTask implements Runnable
	{
		public void run()
		{
			handler.obtainMessage().sendToTarget();
		}
	}
	/**
	 * Runs on loginTask's background thread. It sends {"account","pwd"} from the stored
	 * credentials as a JSON POST. On HTTP 200 it saves the session cookie and returns the
	 * "message" field of the JSON reply; a non-200 status or any exception returns "网络连接错误", which
	 * onPostExecute matches exactly.
	 */
	public String SendPsw(String URL)
	{
			String msg = "";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(URL);
			JSONObject json_login = new JSONObject();

			Map<String, String> map = LocalInfo.getpwd(this);
			try
			{
				json_login.put("account", map.get("name"));
				json_login.put("pwd", map.get("pwd"));
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}
			try
			{
				StringEntity se = new StringEntity(json_login.toString(), "UTF-8");
				se.setContentType("application/json");
				httppost.setEntity(se);
				HttpResponse res = httpClient.execute(httppost);
				if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK)// 连接成功
				{
					// 保存会话Cookie
					String cookieValue = GetSession.getCookie(httpClient);
					GetSession.savePreference(this, cookieValue);
					String retSrc = EntityUtils.toString(res.getEntity());
					// 生成JSON对象
					JSONObject json_test = new JSONObject(retSrc);
					msg = json_test.getString("message");
				} else
				{
					msg = "网络连接错误";
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			
				
				msg = "网络连接错误";
			}
			// Reached on every path because all exceptions are caught above, so the client's
			// connections are always released before returning.
			httpClient.getConnectionManager().shutdown();
			return msg;
			}
	/**登陆服务器*/
		public class loginTask extends AsyncTask<String, Void, String>
		{

			@Override
			protected String doInBackground(String... params)//execute()
			{
				
				return SendPsw(params[0]);
			}

			@Override
			protected void onPostExecute(String result)
			{
				try 
				{
					// The server answer "error" leads back to the login screen, and the
					// network-error text shows a toast first. Any other message counts as a
					// successful login.
					if("error".equals(result))
					{
						goLogin();
					}else if("网络连接错误".equals(result)){
						Toast.makeText(LoadActivity.this, "网络连接错误", 1000).show();
						goLogin();
					}
					else
					{
						Map<String, String> map = LocalInfo.getpwd(LoadActivity.this);
						// Stores the credentials again with surrounding whitespace trimmed before
						// opening the main screen.
						LocalInfo.savepwd(LoadActivity.this, map.get("name").trim(), map.get("pwd").trim());
						goHome();
					}
				} catch (Exception e)
				{
					
					
				}
			
			}
		}

}
