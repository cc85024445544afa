/*
 * Shows one news item. The "id" extra from the starting Intent selects both the page loaded into
 * the WebView and the JSON that NewsDetailTask fetches for the header title. The WebView runs
 * JavaScript and keeps followed links inside itself, and the back image closes the screen.
 */
package com.example.fenglingpatient;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.ConnData;
import com.base.URLManager;

import org.json.JSONObject;

public class News_Detail_Activity extends BaseActivity implements View.OnClickListener {
    private WebView webview;
    private TextView knowledge_text;
    private ImageView knowledge_back;
    String html;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news_detial);
		knowledge_text=(TextView)findViewById(R.id.knowledge_text);
		knowledge_back=(ImageView)findViewById(R.id.knowledge_back);
		knowledge_back.setOnClickListener(this);
		webview= (WebView) findViewById(R.id.webview);
		// The starting Intent must carry extras with "id"; the same id is appended to both the
		// page URL and the detail URL.
		String id=getIntent().getExtras().getString("id");
		webview.getSettings().setJavaScriptEnabled(true);
		webview.requestFocus();
		
		   //加载需要显示的网页
		//新闻的内容
		webview.loadUrl(URLManager.neturlnews+id);
        //网页内部处理
        webview.setWebViewClient(
            new WebViewClient(){
                //网页中的链接，想当于A标签的链接，点击以后将会都会执行这个方法
                @Override
                 //shouldOverrideUrlLoading,这个方法就是处理网页链接点击的方法（又称为自己重写WebViewClient类）
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the link here and returning true keeps navigation in this WebView
                    // instead of handing it to another app.
                    view.loadUrl(url);
                    return true;
                    //在webview中消化掉事件，不需要触动其他监听器
                }
            }
        );
		new NewsDetailTask().execute(URLManager.newsdetail+id);
	}
	public class NewsDetailTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			return ConnData.readJsonFead(params[0], News_Detail_Activity.this);
		}
		@Override
		protected void onPostExecute(String result) {
			// The title is set only when getlogin accepts the reply; a missing title field or bad
			// JSON is ignored and the title text stays unchanged.
			if(ConnData.getlogin(result,News_Detail_Activity.this)){
				try {
					JSONObject obj=new JSONObject(result);
					String title=obj.getString("title");
					knowledge_text.setText(title);
				} catch (Exception e) {
					
				}
			}
		}
		
	}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.knowledge_back:
		finish();
		break;

	default:
		break;
	}
}

}
