/*
 * Shows the user's profile summary and opens a separate editing screen for each field. The views
 * are filled from the locally saved user map. When no map exists, ReadJSONFeedTask fetches
 * UserInfo, stores it through LocalInfo and fills the views from the JSON. onResume repeats the
 * fill from local storage, so values that the editing screens save locally appear on return. The
 * numeric sex code is shown as a label, and the picture path is joined to a URL prefix and loaded
 * with Universal Image Loader.
 */
package com.example.fenglingpatient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.ConnData;
import com.base.LocalInfo;
import com.base.RoundImageView;
import com.base.URLManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Map;

import org.json.JSONObject;

public class MyCenter_Info_edit extends BaseActivity{
	ImageView back;
	ProgressDialog mProgressDialog;
	TextView info_name_text2,info_sex_text2,info_phone_text2,info_paperid_text2,info_address_text2,
	info_hospital_text2,info_email_text2;
	RoundImageView info_pic_pic;
	/**
	 * Shared singleton; onCreate initialises it with the default configuration before any
	 * displayImage call.
	 */
	public  ImageLoader imageLoader = ImageLoader.getInstance(); 
	
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_personalinfo_edit);
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        back = (ImageView) findViewById(R.id.personinfoback);
        info_name_text2 = (TextView) findViewById(R.id.info_name_text2);
        info_sex_text2 = (TextView) findViewById(R.id.info_sex_text2);
        info_phone_text2 = (TextView) findViewById(R.id.info_phone_text2);
        info_paperid_text2 = (TextView) findViewById(R.id.info_paperid_text2);
        info_address_text2 = (TextView) findViewById(R.id.info_address_text2);
        info_hospital_text2 = (TextView) findViewById(R.id.info_hospital_text2);
        info_email_text2 = (TextView) findViewById(R.id.info_email_text2);
        info_pic_pic = (RoundImageView) findViewById(R.id.info_pic_pic);
        back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // On first creation, onCreate and the onResume that follows both fill the views from this
        // same map.
        Map<String, Object> map = LocalInfo.getSavedUserInfo(MyCenter_Info_edit.this);
        if(map!=null){
        	info_name_text2.setText(map.get("name").toString());
        	String sex = map.get("sex").toString();
        	// Empty strings and the text "null" leave the sex label unchanged. Any other value
        	// must parse as an integer: 1 shows the male label, and every other number, for
        	// example 0 or 2, shows the female label.
        	if(sex!=null && !"".equals(sex) && !"null".equals(sex)){
        		int sexnum = Integer.parseInt(sex);
        		if(sexnum==1){
        			sex = "男";
        		}else{
        			sex = "女";
        		}
            	info_sex_text2.setText(sex);
        	}
        	info_phone_text2.setText(map.get("mobile").toString());
        	info_paperid_text2.setText(map.get("paperid").toString());
        	info_address_text2.setText(map.get("address").toString());
        	info_email_text2.setText(map.get("email").toString());
        	info_hospital_text2.setText(map.get("checkinhospital").toString());
        	String pic = map.get("personpic").toString();
        	// Same "null" and empty checks as for sex. For example, a stored "a.jpg" loads
        	// PictureURLHead + "a.jpg", with surrounding whitespace trimmed from the joined URL.
        	if(pic!=null && !"".equals(pic) && !"null".equals(pic)){
        		String picurl = URLManager.PictureURLHead + pic;
        		imageLoader.displayImage(picurl.trim(), info_pic_pic);
        	}
        }else{
        	// Only this fetch path shows a progress dialog, which the task creates in
        	// onPreExecute.
        	new ReadJSONFeedTask().execute(URLManager.UserInfo);
        }

    }
    
    /**
     * Each handler here takes the clicked View and only opens the matching editing screen; the
     * edited value shows on this screen through onResume.
     */
    public void changepic(View view) {
    	Intent intent = new Intent(MyCenter_Info_edit.this,My_Center_Info_Toast_Picture.class);
    	startActivity(intent);
		
	}
    
    public void name(View view) {
    	Intent intent = new Intent(MyCenter_Info_edit.this,MyCenter_Info_Name.class);
    	startActivity(intent);
	}
    public void psw(View view) {
    	Intent intent = new Intent(MyCenter_Info_edit.this,MyCenter_Info_Psw.class);
    	startActivity(intent);
	}
    public void sex(View view) {
    	Intent intent = new Intent(MyCenter_Info_edit.this,MyCenter_Info_Sex.class);
    	startActivity(intent);
	}
    public void phone(View view) {
    	Intent intent = new Intent(MyCenter_Info_edit.this,MyCenter_Info_Phone.class);
    	startActivity(intent);
	}
    public void paperid(View view) {
    	Intent intent = new Intent(MyCenter_Info_edit.this,MyCenter_Info_Paperid.class);
    	startActivity(intent);
	}
    public void address(View view) {
    	Intent intent = new Intent(MyCenter_Info_edit.this,MyCenter_Info_Address.class);
    	startActivity(intent);
	}
    public void email(View view) {
    	Intent intent = new Intent(MyCenter_Info_edit.this,MyCenter_Info_Email.class);
    	startActivity(intent);
	}
    public void hospital(View view) {
    	Intent intent = new Intent(MyCenter_Info_edit.this,MyCenter_Info_Hospital.class);
    	startActivity(intent);
	}
    
    
    @Override
	protected void onResume() {
		super.onResume();
		
		// With no local profile this does nothing, and the fetch started in onCreate fills the
		// views instead.
		Map<String, Object> map = LocalInfo.getSavedUserInfo(MyCenter_Info_edit.this);
        if(map!=null){
        	info_name_text2.setText(map.get("name").toString());
        	String sex = map.get("sex").toString();
        	if(sex!=null && !"".equals(sex) && !"null".equals(sex)){
            	int sexnum = Integer.parseInt(sex);
            	if(sexnum==1){
        			sex = "男";
        		}else{
        			sex = "女";
        		}
            	info_sex_text2.setText(sex);
        	}
        	info_phone_text2.setText(map.get("mobile").toString());
        	info_paperid_text2.setText(map.get("paperid").toString());
        	info_address_text2.setText(map.get("address").toString());
        	info_email_text2.setText(map.get("email").toString());
        	info_hospital_text2.setText(map.get("checkinhospital").toString());
        	String pic = map.get("personpic").toString();
        	if(pic!=null && !"".equals(pic) && !"null".equals(pic)){
        		String picurl = URLManager.PictureURLHead + pic;
        		imageLoader.displayImage(picurl.trim(), info_pic_pic);
        	}
        }
	}
    
    private class ReadJSONFeedTask extends AsyncTask<String, Void, String> {
    	
    	@Override
    	protected String doInBackground(String... urls) {
    		return ConnData.readJsonFead(urls[0],
    				MyCenter_Info_edit.this);
    	}
    	
    	@Override
    	protected void onPostExecute(String result) {
    		try {
    			// A false result from getlogin returns before any parsing; the finally block still
    			// dismisses the dialog.
    			if(!ConnData.getlogin(result, MyCenter_Info_edit.this)){
    	    		return;
    	    	}
    			JSONObject jsonObject = new JSONObject(result);
    			LocalInfo.saveUserInfo(MyCenter_Info_edit.this, jsonObject);
    			info_name_text2.setText(jsonObject.getString("name"));
            	// Same mapping as the local path: 1 shows the male label, and any other integer
            	// shows the female one.
            	String sex = jsonObject.getString("sex");
            	if(sex!=null && !"".equals(sex) && !"null".equals(sex)){
                	int sexnum = Integer.parseInt(sex);
                	if(sexnum==1){
            			sex = "男";
            		}else{
            			sex = "女";
            		}
                	info_sex_text2.setText(sex);
            	}
            	info_phone_text2.setText(jsonObject.getString("mobile"));
            	info_paperid_text2.setText(jsonObject.getString("paperid"));
            	info_address_text2.setText(jsonObject.getString("address"));
            	info_email_text2.setText(jsonObject.getString("email"));
            	info_hospital_text2.setText(jsonObject.getString("checkinhospital"));
            	String pic = jsonObject.getString("personpic");
            	if(pic!=null && !"".equals(pic) && !"null".equals(pic)){
            		String picurl = URLManager.PictureURLHead + pic;
            		imageLoader.displayImage(picurl.trim(), info_pic_pic);
            	}
            	mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				mProgressDialog.dismiss();
			}
    		
    	}

    	@Override
    	protected void onPreExecute() {
    		mProgressDialog = ProgressDialog.show(MyCenter_Info_edit.this,
    				null, "加载中...");
    	}
    }
    
}
