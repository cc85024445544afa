/*
 * Shows one task's details, fetched by the guid passed in the launching intent, and lets the user
 * mark a pending task as complete. onCreate starts ReadTaskDetail, which fetches JSON through
 * ConnData, copies five fields into map and calls BindInfo to fill the views. wcTask starts
 * wcTaskByThread, which posts status 2 through SendJsonFeed and, on success, updates the status
 * views in place. Both tasks share the activity's taskguid and mProgressDialog, and BindInfo
 * depends on map having been filled first.
 */
package com.example.fenglingpatient;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.base.ConnData;
import com.base.GetSession;
import com.base.PublicMethods;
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

//我的医生-任务详情页
public class MyDoctor_TaskDetail extends BaseActivity {
	
	/**
	 * Holds the task fields as strings copied from the server JSON; BindInfo reads them back with
	 * toString, so it must run only after ReadTaskDetail has put all five keys.
	 */
	private Map<String,Object> map=new HashMap<String, Object>();
	/**
	 * One dialog field is shared by both async tasks: each onPreExecute overwrites it, and each
	 * run dismisses it when it finishes.
	 */
	ProgressDialog mProgressDialog;
	
	/**
	 * Used both in the detail fetch URL and in the completion request body.
	 */
	private String taskguid;//任务编号
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mydoctor_taskdetail);
        
        // The guid is appended directly to URLManager.TaskInfo to form the fetch URL.
        taskguid=getIntent().getExtras().getString("taskguid");

    	//读取任务信息
    	new ReadTaskDetail().execute(URLManager.TaskInfo+taskguid);

    }
//绑定任务信息
public void BindInfo(){
	//绑定任务信息
	((TextView)findViewById(R.id.task_name)).setText(map.get("taskname").toString());
	((TextView)findViewById(R.id.task_content)).setText(map.get("taskcontent").toString());
	((TextView)findViewById(R.id.task_yjtime)).setText(PublicMethods.ReDateTime(map.get("taskexcutetime").toString()));
	((TextView)findViewById(R.id.task_type)).setText(map.get("dataName").toString());
	String status="";
	// Codes map as 1 pending, 2 done, 3 closed; any other value leaves the status text empty and
	// its color unchanged.
	switch(Integer.parseInt(map.get("status").toString())){
		// Only a pending task shows the complete-task button.
		case 1:status="待执行"; ((TextView)findViewById(R.id.task_status)).setTextColor(getResources().getColor(R.color.color_orange));
		((Button)findViewById(R.id.btnWCRW)).setVisibility(View.VISIBLE);
		break;
		case 2:
			((TextView)findViewById(R.id.task_status)).setTextColor(getResources().getColor(R.color.color_green));
		status="已完成";
		break;
		
		case 3:
			((TextView)findViewById(R.id.task_status)).setTextColor(getResources().getColor(R.color.color_gray_999));
		status="已关闭";
		break;
		
	}
	((TextView)findViewById(R.id.task_status)).setText(status);

}
//完成任务
public void wcTask(View v){
	//线程里执行
	 new wcTaskByThread().execute(URLManager.updateTaskStatus);
    
	
}
//线程里提交任务完成状态
public class wcTaskByThread extends AsyncTask<String, Void, String> {
    
	@Override
	protected void onPreExecute() {
		mProgressDialog = ProgressDialog.show(MyDoctor_TaskDetail.this, null, "正在提交...");
	}

    @Override
    protected String doInBackground(String... params) {	    	
    	// params[0] is URLManager.updateTaskStatus, passed by wcTask.
    	return SendJsonFeed(params[0]);
    }

    @Override
    protected void onPostExecute(String result) {
    	//result为Y时，提交成功，其他值（服务器返回的错误信息）都是失败
    	if(result=="Y")
    	{   
    		// On success the views are switched to the completed look locally, without fetching
    		// the task again.
    		PublicMethods.TipWithImg(MyDoctor_TaskDetail.this,"提交成功！",R.drawable.ok1, Toast.LENGTH_LONG);
    		//变绿色的完成
			((TextView)findViewById(R.id.task_status)).setTextColor(getResources().getColor(R.color.color_green));
			((TextView)findViewById(R.id.task_status)).setText("已完成");
			//隐藏完成任务按钮
			((Button)findViewById(R.id.btnWCRW)).setVisibility(View.GONE);
    	}else
    	{
    		// Here result is either "N" (non-200 reply or an exception) or the message text the
    		// server returned.
    		PublicMethods.TipWithImg(MyDoctor_TaskDetail.this,"提交失败！原因："+result,R.drawable.error1, Toast.LENGTH_LONG);
    	}    		    
    }    

}
//提交任务完成状态
public String SendJsonFeed(String URL){
HttpClient httpClient = new DefaultHttpClient();          
 HttpPost post = new HttpPost(URL);
 // Stays "N" when the reply is not HTTP 200 or any step throws.
 String result="N";
 try {            
	 	       	
     // The stored session id is sent as the JSESSIONID cookie so the request runs in the logged-in
     // session.
     String sessionid=GetSession.getPreference(getApplicationContext());
     post.addHeader("Cookie", "JSESSIONID="+sessionid); 
	 JSONObject json = new JSONObject();
	 json.put("taskguid", taskguid);
	 // "2" is the same code BindInfo shows as completed.
	 json.put("status", "2");
            StringEntity se = new StringEntity( json.toString(),"UTF-8");  
            se.setContentType("application/json");
            post.setEntity(se);  
            HttpResponse res = httpClient.execute(post);
            if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            //获取响应信息
            String response = EntityUtils.toString(res.getEntity());
            String retSrc =response; 
            JSONObject jsonObjRet=new JSONObject(retSrc);
            String retval= jsonObjRet.getString("message");
            // For example, {"message":"success"} yields "Y", while {"message":"task closed"}
            // yields "task closed".
            if(retval.equals("success"))
            	result="Y";
            else{
            	result= retval;
            }   
        }
 } catch (Exception e) {
    // The exception is only logged, so the caller sees "N".
    e.printStackTrace();
 }finally{
   // Runs in finally so the submit dialog closes whether or not the post succeeded.
   mProgressDialog.dismiss();
   // A new client is created per call, so its connections are released here.
   httpClient.getConnectionManager().shutdown();
 }
 return result;
}


    //异步读取
    private class ReadTaskDetail extends AsyncTask<String, Void, String> {
		
        //onPreExecute方法用于在执行后台任务前做一些UI操作
        @Override
        protected void onPreExecute() {
        	mProgressDialog = ProgressDialog.show(MyDoctor_TaskDetail.this, null, "加载中...");
        }
    
        //doInBackground方法内部执行后台任务,不可在此方法内修改UI
        @Override
        protected String doInBackground(String... params) {	  
        	        	
        	return ConnData.readJsonFead(params[0],getApplicationContext());
        }

        //onPostExecute方法用于在执行完后台任务后更新UI,显示结果
        @Override
        protected void onPostExecute(String result) {
        	try{
        	   // When getlogin returns false nothing is bound, but the finally block still closes
        	   // the dialog.
        	   if(!ConnData.getlogin(result, getApplicationContext()))
        		   return;  	
	            // If a key is missing, getString throws, the error toast is shown and BindInfo is
	            // skipped, leaving map partly filled.
	            JSONObject jsonObj=new JSONObject(result);
	            map.put("taskname", jsonObj.getString("taskname"));//任务名称
				map.put("dataName", jsonObj.getString("dataName"));//任务类型
				map.put("status", jsonObj.getString("status"));//任务状态
				map.put("taskexcutetime", jsonObj.getString("taskexcutetime"));//预计完成时间
				map.put("taskcontent", jsonObj.getString("taskcontent"));//任务内容
	            //绑定
				BindInfo();
        	} catch (Exception e) {
                e.printStackTrace();
                PublicMethods.TipWithImg(MyDoctor_TaskDetail.this,"网络连接错误",R.drawable.error1, Toast.LENGTH_SHORT);
        	}finally {
                	mProgressDialog.dismiss();//关闭进度条对话框
            }
        }
    }
    //返回
	public void GoBack(View v){
		// Closes this screen and returns to the previous one.
		finish();
	}
}
