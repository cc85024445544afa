/*
 * Shows one article chosen by the "key" extra. onCreate maps the key to a title and a
 * NewsAndArticleType value, then NewsDetailTask fetches the article for that type. The HTML
 * "content" is converted on a separate thread, because the image loader downloads each picture
 * synchronously. The result goes to MyHandler as message 257, which sets the text on the main
 * thread.
 */
package com.example.fenglingpatient;

import Source.Service.Enum.Type.NewsAndArticleType;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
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

//关于页面的详情
public class MyCenter_About_Detail extends BaseActivity {
	private String key;
	ImageView back;
	TextView tv,tv_content;
	/**
	 * Sent as the last path segment of the request as the literal text "null".
	 */
	String noticeChildType="null";
	/**
	 * Remains 0 when the key matches none of the four values below.
	 */
	int noticeType;
	MyHandler myHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about_detail);
		back=(ImageView) findViewById(R.id.aboutback);
		tv=(TextView) findViewById(R.id.theTitle);
		tv_content=(TextView) findViewById(R.id.theContent);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		myHandler = new MyHandler(this);
		Bundle bundle=getIntent().getExtras();
		key=bundle.getString("key");
		// The intent must carry a "key" extra, since equals is called on it directly.
		if(key.equals("fljj"))
		{
			tv.setText("风铃简介");
			noticeType = NewsAndArticleType.fenglingStory.getValue();
		}
		if(key.equals("fwtk"))
		{
			tv.setText("服务协议");
			noticeType = NewsAndArticleType.serviceArticle.getValue();
		}
		if(key.equals("mfsm"))
		{
			tv.setText("免费声明");
			noticeType = NewsAndArticleType.exceptionArticle.getValue();
		}
		if(key.equals("flzs"))
		{
			tv.setText("健康咨询中心");
			noticeType = NewsAndArticleType.healthCenter.getValue();
		}
		new NewsDetailTask().execute(URLManager.newsdetailbytype + noticeType + "/"
				+ noticeChildType);
	}
	/**
	 * Static and holding only a WeakReference, so a queued message does not keep the activity
	 * strongly reachable.
	 */
	private static class MyHandler extends Handler {
		WeakReference<MyCenter_About_Detail> mActivity;

		public MyHandler(MyCenter_About_Detail activity) {
			mActivity = new WeakReference<MyCenter_About_Detail>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MyCenter_About_Detail theActivity = mActivity.get();

			switch (msg.what) {
			// 257 is the code the render thread sets on its message.
			case 257:

				theActivity.tv_content.setText((CharSequence) msg.obj);

				break;
			}
			super.handleMessage(msg);
		}
	}
	
	public class NewsDetailTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params)
		{

			return ConnData.readJsonFead(params[0],MyCenter_About_Detail.this);
		}

		@Override
		protected void onPostExecute(String result)
		{
			if (ConnData.getlogin(result, MyCenter_About_Detail.this))
			{
				try
				{

					String html = new JSONObject(result).getString("content");

					// The ImageGetter opens network streams, which Android does not allow on the
					// main thread. The HTML is therefore parsed here, and the result travels back
					// through myHandler.
					Thread t = new Thread(new Runnable() // 创建一个线程加上handler异步传递数据给textview
					{
						// Obtained once when the Runnable is created and sent once at the end of
						// run.
						Message msg = Message.obtain();

						public void run()
						{
							Html.ImageGetter imageGetter = new Html.ImageGetter() // 载入显示图片
							{
								@Override
								public Drawable getDrawable(String source)
								{
									Drawable drawable = null;
									try
									{
										URL url = new URL(source);
										drawable = Drawable.createFromStream(url.openStream(), null);
										if (drawable != null)
										{
											// Every image is given fixed 800×800 pixel bounds,
											// whatever its real size.
											drawable.setBounds(0, 0, 800, 800);
										}

									} catch (MalformedURLException e)
									{
										e.printStackTrace();
									} catch (IOException e)
									{
										e.printStackTrace();
									}
									// Returns null when the source is not a valid URL or the
									// download fails.
									return drawable;
								}
							};

							CharSequence test = Html.fromHtml(html, imageGetter, null);
							msg.what = 257;

							msg.obj = test;
							myHandler.sendMessage(msg);
						}
					});
					t.start();

				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

}
