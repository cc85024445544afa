/*
 * Shows the images attached to one record, grouped by type in a list, and lets the user delete
 * that record. onCreate takes the record's guid and title from the Intent extras and starts
 * SendJSONReportDetailTask. That task turns the returned JSON array into one row per image type
 * for MyListAdapter. The delete button asks for confirmation, then SendJSONDelCheck posts the guid
 * through SendJSONFeed and closes the screen on "success". mProgressDialog is created by the
 * detail task and dismissed both there and by the session check in SendJSONFeed.
 */
package com.example.fenglingpatient;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.ConnData;
import com.base.GetSession;
import com.base.URLManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import forpictureview.MyListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *图片报告
 */
public class ImageViewActivity extends ListActivity {
    private ImageView back;
    private MyListAdapter mAdapter;

    /**
     * Initialized with the default configuration in onCreate.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    ProgressDialog mProgressDialog;
    /**
     * Flat list with one map per image, keyed "type", "url" and "momo"; rebuilt on each detail
     * load.
     */
    ArrayList<HashMap<String, Object>> mList;
    /**
     * Record guid from the extras, used in the detail URL and in the delete body; when no extras
     * are passed it stays null, and the detail URL then ends in the text "null".
     */
    String id = null;
    String title = null;
    TextView imagereporttext;
    Button record_del;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagereport);
        imageLoader.init(ImageLoaderConfiguration.createDefault(this  ));
        back = (ImageView) findViewById(R.id.imagereportback);
        imagereporttext=(TextView) findViewById(R.id.imagereporttext);
        record_del=(Button) findViewById(R.id.record_del);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                       finish();
            }
        });
        record_del.setOnClickListener(new del());
           Bundle bundle=this.getIntent().getExtras();
           //获得传递过来的bundle中的value
           if(bundle!=null){
           id=bundle.getString("guid");
           title=bundle.getString("title");
           imagereporttext.setText(title);
           }
        // Runs after the bundle is read, so id is already set, or still null, when the URL is
        // built.
        new SendJSONReportDetailTask().execute(URLManager.RecordDetail+id);
    }
    /**
     * Posts {"guid": id} with the stored JSESSIONID cookie and returns a message for the caller to
     * match or show. With no session it opens the login screen and returns a re-login prompt
     * without sending anything. Otherwise the result is "网络连接错误" unless a 200 response carries a
     * "message" field, whose value is returned.
     */
    public String SendJSONFeed(String URL) {	
    	String msg = "";
		HttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost(URL);
        String sessionid = GetSession.getPreference(this);
        if (sessionid == null||("").equals(sessionid)){
        	Intent intent = new Intent(this, SystemLoginActivity.class);
     	    startActivity(intent);
     	    mProgressDialog.dismiss();
     	   msg="请重新登录";
        }else{
        post.addHeader("Cookie","JSESSIONID=" + sessionid);
        
		 //参数携带
		 JSONObject json = new JSONObject();
		 try {
			 json.put("guid", id);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 // Set before the request, so any failure below, caught silently, leaves this text as the
		 // result.
		 msg="网络连接错误";
		 try {
			 StringEntity se = new StringEntity(json.toString(),"UTF-8"); 
			 se.setContentType("application/json");
			 post.setEntity(se);
			 //读取反馈消息
			 HttpResponse res = httpClient.execute(post);
			 if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				 String retSrc = EntityUtils.toString(res.getEntity());
				 msg = new JSONObject(retSrc).getString("message");
				 }		
		 }catch (Exception e) {
		 }  
        }
       return msg;
   }	

    public class SendJSONReportDetailTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... params) {
            return ConnData.readJsonFead(params[0], ImageViewActivity.this);
        }

        protected void onPostExecute(String result) {
            mList = new ArrayList<HashMap<String, Object>>();
            try {
            	// When ConnData.getlogin rejects the result, the dialog is closed and no list is
            	// built.
            	if(!ConnData.getlogin(result, ImageViewActivity.this)){
            		mProgressDialog.dismiss();
            		return;
            	}
                JSONArray jsonArray = new JSONArray(result);
                // Each element must carry filepath, memo and a basedata object with dataname; a
                // missing key throws and falls through to the error toast.
                for (int i = 0; i < jsonArray.length(); i++) {
                
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                JSONObject jsonObjs = jsonObj.getJSONObject("basedata");
                HashMap<String, Object> map = new HashMap<String, Object>();
                String dataname=jsonObjs.getString("dataname");
                String url=jsonObj.getString("filepath");
                String memo=jsonObj.getString("memo");
                map.put("type", dataname);
                // The filepath is prefixed with URLManager.PictureURLHead to form the image URL.
                map.put("url", URLManager.PictureURLHead+url);
                map.put("momo", memo);
                mList.add(map);
                }
                // Collects the distinct types in first-seen order.
                ArrayList<String> typeList = new ArrayList<String>();
                HashMap<String, Object> sortMap = new HashMap<String, Object>();
                for (HashMap<String, Object> maps : mList) {
                	String thisType = maps.get("type").toString();
                	if(typeList.contains(thisType)){
                		continue;
                	}else{
                		typeList.add(thisType);
                	}
                }
                // Builds one row per type with parallel url and momo lists in the original order.
                // Example: images (A,u1,m1), (B,u2,m2), (A,u3,m3) become [{type A, url [u1,u3],
                // momo [m1,m3]}, {type B, url [u2], momo [m2]}].
                ArrayList<HashMap<String, Object>> smList = new ArrayList<HashMap<String, Object>>();
                for (int i = 0; i < typeList.size(); i++) {
                	HashMap<String, Object> hm = new HashMap<String, Object>();
                	ArrayList<String> listUrl = new ArrayList<String>();
                	ArrayList<String> listMomo = new ArrayList<String>();
                	for (int j = 0; j < mList.size(); j++) {
						if(typeList.get(i).equals(mList.get(j).get("type"))){
							String url = mList.get(j).get("url").toString();
							String momo = mList.get(j).get("momo").toString();
							listUrl.add(url);
							listMomo.add(momo);
						}
					}
                	hm.put("type", typeList.get(i));
                	hm.put("url", listUrl);
                	hm.put("momo", listMomo);
                	smList.add(hm);
				}
                mAdapter = new MyListAdapter(ImageViewActivity.this, smList);
                setListAdapter(mAdapter);
            } catch (Exception e) {
            	Toast.makeText(ImageViewActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }
            // Reached after both success and the caught error; the early return above dismisses
            // the dialog on its own.
            mProgressDialog.dismiss();
            
        }

        protected void onPreExecute() {
            mProgressDialog = ProgressDialog.show(ImageViewActivity.this,
                    null, "加载中...");
        }
    }
    /**
     * Only the dialog's positive button sends the delete request; the negative button just closes
     * the dialog.
     */
    public class del implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(ImageViewActivity.this).setTitle("删除记录")
            .setMessage("是否删掉此记录?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {    
                  new SendJSONDelCheck().execute(URLManager.DelCheck);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {              	
                dialogInterface.dismiss();
                }   
            }).show();
        }
    }
    public class SendJSONDelCheck extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... params) {
            return SendJSONFeed(params[0]);
        }
        /**
         * "success" closes this screen; any other result, including the re-login prompt or the
         * network error text from SendJSONFeed, is shown as a toast.
         */
        protected void onPostExecute(String result) {
        	if("success".equals(result)){
        		 Toast.makeText(ImageViewActivity.this, "删除成功", 1000).show();
        		 finish();
        	}else{
        		 Toast.makeText(ImageViewActivity.this, result, 1000).show();
        	}
        	
           
        }
    }
}
