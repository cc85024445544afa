/*
 * Shows the doctor behind one order and lets the patient submit a star rating with a written
 * comment. onCreate reads the order guid and type from the intent and starts ReadDoctorInfo, which
 * fetches the order detail, fills map and calls BindInfo to show the doctor name and order type.
 * The rating listener keeps score current, and the submit button validates score and text before
 * SendJSONFeedTask posts them through SendJsonFeed together with three guids taken from map.
 * Submitting before loading finishes leaves those guids missing from the request.
 */
package com.example.fenglingpatient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.base.ConnData;
import com.base.GetSession;
import com.base.PublicMethods;
import com.base.RoundImageView;
import com.base.URLManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MyDoctor_Doctor_Comment extends BaseActivity {
	
	/**
	 * Kept so the listeners and AsyncTask callbacks can reach the Activity, since `this` inside
	 * them is the inner class.
	 */
	Context context = this;
	
	/**
	 * Filled only by ReadDoctorInfo.onPostExecute; BindInfo and SendJsonFeed read from it.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();

	private RatingBar mRatingBar;
	/**
	 * Stays 0 until the user rates, and the submit check treats 0 as no rating given.
	 */
	private float score;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.layout_mydoctor_comment);
		
		// The detail URL is OrderDetail + orderguid + "/" + ordertype, so guid "abc" with type "2"
		// requests OrderDetail + "abc/2".
		Bundle bundle = this.getIntent().getExtras();
		String orderguid = bundle.getString("orderguid");
		String ordertype = bundle.getString("ordertype");
		
		//获取数据
		new ReadDoctorInfo().execute(URLManager.OrderDetail + orderguid + "/" + ordertype);
		
		findViewById(R.id.btnsub).setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			String discontent = ((EditText)findViewById(R.id.discontent)).getText().toString();
    			
    			// The score is checked before the text; each failed check shows a warning and
    			// returns without starting any request.
    			if (score==0) 
    			{
    				PublicMethods.TipWithImg(context, "请选择评分！", R.drawable.warning1, Toast.LENGTH_LONG);   
    				return;
    			}
    			
    			if (discontent.equals(""))
    			{
    				PublicMethods.TipWithImg(context, "请输入评价内容！", R.drawable.warning1, Toast.LENGTH_LONG);  
    				return;
    			}
    			// Only the URL is passed, because SendJsonFeed reads the comment text and score
    			// again itself.
    			new SendJSONFeedTask().execute(URLManager.AddScore);
           	}
    	});
		
		init();
	}
	private void init() {
		mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
		
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                               // The new value is stored in score, which both the submit check and
                               // the JSON body read.
                               mRatingBar.setRating(rating);
                               score = rating;
                    }
         });
	}
	
	public void BindInfo()
	{
		((RoundImageView)findViewById(R.id.doctorpic)).setImageResource(R.drawable.doctor1);
		((TextView)findViewById(R.id.doctorname)).setText(map.get("doctorname").toString());
		String ordertype = "";
		// Types 1 to 4 get a bracketed label and any other number leaves it empty; a non-numeric
		// value throws, and the catch in onPostExecute handles that because BindInfo is called
		// inside its try.
		switch (Integer.parseInt(map.get("ordertype").toString()))
		{
		case 1:ordertype="[门诊加号]";break;
		case 2:ordertype="[电话咨询]";break;
		case 3:ordertype="[线下特约]";break;
		case 4:ordertype="[VIP签约]";break;
		}
		((TextView)findViewById(R.id.ordertype)).setText(ordertype);
	}
	
	ProgressDialog mProgressDialog;
	private class ReadDoctorInfo extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {
			// Shown before the request and dismissed in the finally block, so it closes on a login
			// failure or a parse error as well.
			mProgressDialog = ProgressDialog.show(MyDoctor_Doctor_Comment.this, null, "加载中...");
		}
		
		@Override
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0], getApplicationContext());
		}
		
		@Override
		protected void onPostExecute(String result) {
			try
			{
				// When the login check fails the method returns early, map stays empty and nothing
				// is bound.
				if(!ConnData.getlogin(result, getApplicationContext()))
				{
					return;
				}
				JSONObject jsonObj=new JSONObject(result);
				
				map.put("orderguid", jsonObj.getString("orderguid"));
				map.put("doctorinfoguid", jsonObj.getString("doctorinfoguid"));
				map.put("platformuserguid", jsonObj.getString("platformuserguid"));
				// The doctor fields are nested under "doctorinfo", and the department is read from
				// the key "hospitaldepartmentName" but stored as lowercase
				// "hospitaldepartmentname".
				map.put("personpic", jsonObj.getJSONObject("doctorinfo").getString("personpic"));
				map.put("doctorname", jsonObj.getJSONObject("doctorinfo").getString("doctorname"));
				map.put("hospitaldepartmentname", jsonObj.getJSONObject("doctorinfo").getString("hospitaldepartmentName"));
				map.put("hospitalname", jsonObj.getJSONObject("doctorinfo").getString("hospital"));
				map.put("experience", jsonObj.getJSONObject("doctorinfo").getString("experience"));
				
				map.put("ordertype", jsonObj.getString("ordertype"));
				map.put("paystatus", jsonObj.getString("paystatus"));
				map.put("ordermoney", jsonObj.getString("ordermoney"));
				
				//界面数据绑定
				BindInfo();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				mProgressDialog.dismiss();
			}
		}
	}
	
	ProgressDialog sendPD;
	public class SendJSONFeedTask extends AsyncTask<String, Void, String> {
	    @Override
	    protected void onPreExecute() {
	        //在开始执行后台任务前，提示用户任务开始。
	        sendPD = ProgressDialog.show(context, null, "正在提交...");
	    }
	    
	    @Override
	    protected String doInBackground(String... params) {
    		return SendJsonFeed(params[0]);
	    } 
	    
	    @Override
	    protected void onPostExecute(final String result) {     
	    	// "Y" selects the success text and the ok icon; any other result selects the failure
	    	// text and the error icon.
	    	PublicMethods.TipWithImg(context, result == "Y" ? "提交成功！" : "提交失败！", result== "Y" ? R.drawable.ok1 : R.drawable.error1, Toast.LENGTH_SHORT);   
	    	
			final Handler handler = new Handler();      
			Runnable runnable = new Runnable(){      
			    @Override    
			    public void run() {    
			        handler.removeCallbacks(this);  
			        
			        // Switching to MainActivity with tab 1 happens whether or not the submit
			        // succeeded.
			        MainActivity.menuTabNumber = 1;
			        Intent intent=new Intent(context,MainActivity.class);  
			        startActivity(intent);
			    }          
			};      
			// The one-second delay leaves the toast visible before the next screen opens.
			handler.postDelayed(runnable, 1000);//延时1秒 
	    }
	}
    
	public String SendJsonFeed(String URL)
	{
		HttpClient httpClient = new DefaultHttpClient();
        HttpPost post  = new HttpPost(URL);
    	// Starts as "N", so an exception or a non-200 status also returns "N".
    	String result = "N";

    	try {
            
            String discontent = ((EditText)findViewById(R.id.discontent)).getText().toString();
            
        	//读取本地session
    		String sessionid = GetSession.getPreference(getApplicationContext());
    		
    		// The stored session id is sent as the JSESSIONID cookie.
    		post.addHeader("Cookie", "JSESSIONID=" + sessionid);
       		 JSONObject json = new JSONObject();
       		 json.put("orderguid", map.get("orderguid"));
       		 json.put("doctorinfoguid", map.get("doctorinfoguid"));
       		 json.put("platformuserguid", map.get("platformuserguid"));
       		 json.put("discontent", discontent);
       		 // The score goes out as the float from the rating bar, for example 3.5.
       		 json.put("score", score);
       		 
            StringEntity se = new StringEntity(json.toString(),"UTF-8");  
            se.setContentType("application/json");
            
            post.setEntity(se);  
            HttpResponse res = httpClient.execute(post);
            // "Y" requires both HTTP 200 and a "message" equal to "success"; a body without
            // "message" throws and leaves "N".
            if(res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                 String retSrc = EntityUtils.toString(res.getEntity()); 
                 JSONObject jsonObj=new JSONObject(retSrc); 
                 if (jsonObj.getString("message").equals("success"))
                	 result="Y";
                 else
                	 result="N";
            } 
        } catch (Exception e){
            e.printStackTrace();
        } finally{
        	sendPD.dismiss();
        }
        return result;
	}
	
	public void GoBack(View v) {
        // Closes this screen without submitting anything.
        finish();
    }
}
