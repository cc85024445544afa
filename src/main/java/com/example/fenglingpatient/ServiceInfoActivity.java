/*
 * Shows the description of one doctor service. The title comes from the intent; the service type
 * becomes a child type, and the HTML content is fetched by notice type and child type. The HTML,
 * with its images, is turned into styled text on a separate thread. MyHandler then puts the result
 * into the content view. The button opens the doctor search screen and the back image closes this
 * screen.
 */
package com.example.fenglingpatient;

import Source.Service.Enum.Type.DoctorServiceType;
import Source.Service.Enum.Type.NewsAndArticleType;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.ConnData;
import com.base.URLManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class ServiceInfoActivity extends BaseActivity implements View.OnClickListener {

	//返回按钮
	ImageView service_back;
	//标题
	TextView service_text;
	//内容
	TextView service_content;
	TextView text_orther;
	//去找医生
	Button find_doctor;
	/**
	 * noticeType is always the service-content value; noticeChildType comes from the "type" extra.
	 */
	int noticeType,noticeChildType;
	/**
	 * Screen size, used in getDrawable to size the inline images.
	 */
	DisplayMetrics dm;
	MyHandler myHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
	    
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.service_info);
		// Created in onCreate before the fetch starts, so the render thread always has a handler
		// to post to.
		myHandler = new MyHandler(this);
		init();
		
		Bundle b = this.getIntent().getExtras();
		//取服务项目
		int type = b.getInt("type");
		String title=b.getString("name");
		service_text.setText(title);
		
		noticeType = NewsAndArticleType.serviceContent.getValue();
		// Any type that matches none of the first three services falls back to SignContract.
		if(type == DoctorServiceType.Registration.value())
		{
			noticeChildType = DoctorServiceType.Registration.value();
		}
		else if(type == DoctorServiceType.PhoneConsultation.value())
		{
			noticeChildType = DoctorServiceType.PhoneConsultation.value();
		}
		else if(type == DoctorServiceType.OnsiteConsultation.value())
		{
			noticeChildType = DoctorServiceType.OnsiteConsultation.value();
		}
		else
		{
			noticeChildType =DoctorServiceType.SignContract.value();
		}
		
		dm = new DisplayMetrics();
	    // dm must be filled before the task starts, because the image loader reads its width and
	    // height.
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
		 
		// For example, notice type N and child type C request newsdetailbytype + "N/C".
		new NewsDetailTask().execute(URLManager.newsdetailbytype + noticeType
				+ "/" + noticeChildType);
	}

	public void init()
	{
		service_back = (ImageView) findViewById(R.id.service_back);
		service_text = (TextView) findViewById(R.id.service_text);
		service_content = (TextView) findViewById(R.id.service_content);
		text_orther = (TextView) findViewById(R.id.text_orther);
		find_doctor = (Button) findViewById(R.id.find_doctor);
		find_doctor.setText("去找医生!");
		find_doctor.setOnClickListener(this);
		service_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_back:
			finish();
			break;
		case R.id.find_doctor:
			Intent intent = new Intent(this,DoctorSearchListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Static and holding the activity weakly, so queued messages do not keep a closed activity
	 * alive.
	 */
	private static  class MyHandler extends Handler {
        WeakReference<ServiceInfoActivity> mActivity;  

		public MyHandler(ServiceInfoActivity activity) {
			mActivity = new WeakReference<ServiceInfoActivity>(activity);
	        }

	    @Override
	    public void handleMessage(Message msg) {
        ServiceInfoActivity theActivity = mActivity.get();
	    // Only what 0x101 is handled; obj carries the styled text built from the HTML.
	    if (msg.what == 0x101) {
	    	theActivity.service_content.setText((CharSequence)msg.obj);
	     }
	    super.handleMessage(msg);
	    }
	}
	
	public class NewsDetailTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return ConnData.readJsonFead(params[0],ServiceInfoActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {	
			 // The method stops silently when the login check fails.
			 if(!ConnData.getlogin(result,ServiceInfoActivity.this)) return;
			 try {
				 JSONObject json = new JSONObject(result);
				 
				 final String html = json.getString("content");
				 // 在后台线程中加载网络图片并解析html
				 Thread t=new Thread(new Runnable(){
	                    Message msg=Message.obtain();
				 public void run() { 
							Html.ImageGetter imageGetter = new Html.ImageGetter()
							{
							@Override
							public Drawable getDrawable(String source) {
									Drawable drawable = null;
								try {
									URL url = new URL(source);
									// Each image is downloaded while the HTML is parsed and sized
									// to two thirds of the screen width and half of its height. On
									// 1080x1920 that gives 720x960 whatever the image's own shape.
									// A failed download returns null.
									drawable =Drawable.createFromStream(url.openStream(), null);
									if (drawable != null) drawable.setBounds(0, 0, dm.widthPixels*2/3, dm.heightPixels/2);
					    	    	} 
								catch (MalformedURLException e) {
										e.printStackTrace();
							    	}
								catch (IOException e) {
									e.printStackTrace();
									}
							    	return drawable;
										}
								    };
										// fromHtml calls the image loader for each image tag,
										// which is why parsing runs on this thread and not on the
										// UI thread.
										CharSequence  test=Html.fromHtml(html,imageGetter,null);
										msg.what=0x101;
										msg.obj=test;
										// MyHandler was created on the UI thread in onCreate, so
										// setText runs there.
										myHandler.sendMessage(msg);
									}
								});
		    		    t.start(); 
				 } catch (Exception e) {
	                    e.printStackTrace();
	                }
		}
	}
}
