/*
 * Shows one order's doctor and booking details, and offers the actions that the order's payment
 * status allows. onCreate reads the order keys from the launching intent and starts
 * ReadDoctorInfo. ReadDoctorInfo fetches the order JSON, copies the needed fields into the shared
 * map, then calls BindInfo on the UI thread to fill views and wire buttons. Every click handler
 * reads orderguid and ordertype back from that map, so they rely on a successful load. Confirmed
 * cancel, refund or finish requests run as AsyncTasks that POST those keys as JSON with the
 * session cookie and, on a "Y" result, open MainActivity on tab 1.
 */
package com.example.fenglingpatient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class MyDoctor_Doctor_Detail extends Activity {
	/**
	 * One progress dialog shared by every task here: each onPreExecute replaces it, and the same
	 * task's doback_* call or onPostExecute dismisses it.
	 */
	ProgressDialog mProgressDialog;
	ProgressDialog PDconfirm;
	
	/**
	 * Order fields under local key names, all stored as Strings, filled by
	 * ReadDoctorInfo.onPostExecute and read by BindInfo and the click handlers. Optional keys
	 * (score, treatment, consultation) are present only for the matching count or order type, and
	 * toString on an absent key throws.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mydoctor_detail);
		
		// The launching intent must carry "orderguid" and "ordertype" extras; with no extras at
		// all, getExtras returns null and the next line throws.
		Bundle bundle=this.getIntent().getExtras();
		String orderguid = bundle.getString("orderguid");
		String ordertype = bundle.getString("ordertype");
		// The detail URL is OrderDetail plus guid, a slash and type; for example, guid "abc" and
		// type "3" give OrderDetail + "abc/3".
		new ReadDoctorInfo().execute(URLManager.OrderDetail + orderguid + "/" + ordertype);
	}
	
	/**
	 * Runs on the UI thread once map is filled. It sets the fixed doctor and price fields, then
	 * two switches, on ordertype and on paystatus, decide which extra rows and buttons become
	 * visible. An unlisted code leaves its label as an empty string and shows nothing extra.
	 */
	public void BindInfo()
	{
		PublicMethods.setPic(getApplicationContext(), URLManager.PictureURLHead + map.get("personpic").toString(), (RoundImageView)findViewById(R.id.doctorpic));
		((TextView)this.findViewById(R.id.doctorname)).setText(map.get("doctorname").toString());
		((TextView)this.findViewById(R.id.doctortechnical)).setText(map.get("technicalttitle").toString());
		((TextView)this.findViewById(R.id.doctorhospital)).setText(map.get("hospitalname").toString() + " " + map.get("hospitaldepartmentname").toString());
		((TextView)this.findViewById(R.id.doctorremark)).setText(map.get("experience").toString());
		((TextView)this.findViewById(R.id.ordermoney)).setText(map.get("ordermoney").toString());
		String ordertypename = "";
		// A non-numeric ordertype makes parseInt throw; since BindInfo is called inside
		// ReadDoctorInfo's try, the exception is caught there and binding stops partway.
		switch(Integer.parseInt(map.get("ordertype").toString()))
		{
			// Type 1 shows the registration place and time rows; ReadDoctorInfo fills
			// treatmentsiteid and treatmentdate only for this type.
			case 1:
				ordertypename = "[门诊加号]";
				((LinearLayout)this.findViewById(R.id.jhdd_div)).setVisibility(View.VISIBLE);
				((LinearLayout)this.findViewById(R.id.jhsj_div)).setVisibility(View.VISIBLE);
				((TextView)this.findViewById(R.id.jhdd)).setText(map.get("treatmentsiteid").toString());
				((TextView)this.findViewById(R.id.jhsj)).setText(map.get("treatmentdate").toString());
				break;
			case 2:
				ordertypename = "[电话咨询]";
				break;
			// Type 3 shows the on-site address and time rows; ReadDoctorInfo stores "待确定" in both
			// when the server gave no address.
			case 3:
				ordertypename = "[线下特约]";
				((LinearLayout)this.findViewById(R.id.tydd_div)).setVisibility(View.VISIBLE);
				((LinearLayout)this.findViewById(R.id.tysj_div)).setVisibility(View.VISIBLE);
				
				((TextView)this.findViewById(R.id.tydd)).setText(map.get("consultationaddress").toString());
				((TextView)this.findViewById(R.id.tysj)).setText(map.get("consultationtime").toString());
				// Only the placeholder value is drawn in orange, so an unconfirmed address and
				// time stand out from confirmed ones.
				if (map.get("consultationaddress").toString().equals("待确定"))
				{
					((TextView)this.findViewById(R.id.tydd)).setTextColor(getResources().getColor(R.color.color_orange));
					((TextView)this.findViewById(R.id.tysj)).setTextColor(getResources().getColor(R.color.color_orange));
				}
				break;
			case 4:
				ordertypename = "[VIP签约]";
				break;
		}
		((TextView)this.findViewById(R.id.ordertype)).setText(ordertypename);
		
		String orderstatusname = "";
		// paystatus selects the actions. 1 offers pay and cancel. 2 offers cancel for type 1, or
		// refund and finish for other types. 3 offers a rating or shows the existing one. 4 to 6
		// only colour the label.
		switch(Integer.parseInt(map.get("paystatus").toString()))
		{
			case 1:
				orderstatusname = "待付款";
				((TextView)this.findViewById(R.id.orderstatus)).setTextColor(getResources().getColor(R.color.color_orange));
				((Button)this.findViewById(R.id.btnpay)).setVisibility(View.VISIBLE);
				((Button)this.findViewById(R.id.btnTuiDan)).setVisibility(View.VISIBLE);
				
				((Button)this.findViewById(R.id.btnpay)).setOnClickListener(new View.OnClickListener() {  
					@Override
					public void onClick(View v) {
						// Order_pay receives the same two keys this screen was opened with, taken
						// from the loaded map.
						Intent intent = new Intent(MyDoctor_Doctor_Detail.this, Order_pay.class);
						Bundle bundle = new Bundle();
						bundle.putString("orderguid", map.get("orderguid").toString());
						bundle.putString("ordertype", map.get("ordertype").toString());
						intent.putExtras(bundle);
						 
						MyDoctor_Doctor_Detail.this.startActivity(intent);
					}
				});
				((Button)this.findViewById(R.id.btnTuiDan)).setOnClickListener(new View.OnClickListener() {  
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(MyDoctor_Doctor_Detail.this);
						builder.setTitle("提示");
						builder.setMessage("确认退单？");

						//添加AlertDialog.Builder对象的setPositiveButton()方法
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Posts the cancel request to chargeBack; the confirm dialog is
								// dismissed right after the task starts, not after it completes.
								new SendJSONFeedThread_tuidan().execute(URLManager.chargeBack);

								dialog.dismiss();
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {								
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				});
				break;
			case 2:
				// ordertype is compared as the string "1", so a status-2 registration counts as
				// awaiting a visit, while every other type counts as paid.
				if (map.get("ordertype").toString().equals("1"))
				{
					orderstatusname = "待就诊";
					((TextView)this.findViewById(R.id.orderstatus)).setTextColor(getResources().getColor(R.color.color_orange));
					((Button)this.findViewById(R.id.btnTuiDan)).setVisibility(View.VISIBLE);
					((Button)this.findViewById(R.id.btnTuiDan)).setOnClickListener(new View.OnClickListener() {  
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(MyDoctor_Doctor_Detail.this);
							builder.setTitle("提示");
							builder.setMessage("确认退单？");

							//添加AlertDialog.Builder对象的setPositiveButton()方法
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new SendJSONFeedThread_tuidan().execute(URLManager.chargeBack);
									dialog.dismiss();
								}
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {									
									dialog.dismiss();
								}
							});
							
							
							builder.create().show();
						}
					});
				}
				else
				{
					orderstatusname = "已付款";
					((TextView)this.findViewById(R.id.orderstatus)).setTextColor(getResources().getColor(R.color.color_green));
					((Button)this.findViewById(R.id.btnTuiKuan)).setVisibility(View.VISIBLE);
					((Button)this.findViewById(R.id.btnFinish)).setVisibility(View.VISIBLE);
					
					((Button)this.findViewById(R.id.btnTuiKuan)).setOnClickListener(new View.OnClickListener() {  
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(MyDoctor_Doctor_Detail.this);
							builder.setTitle("提示");
							builder.setMessage("确认退款？");

							//添加AlertDialog.Builder对象的setPositiveButton()方法
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Refund also posts to chargeBack, but through
									// SendJSONFeedThread_tuikuan, so its progress text and result
									// tips differ from the cancel path.
									new SendJSONFeedThread_tuikuan().execute(URLManager.chargeBack);
									dialog.dismiss();
								}
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.create().show();
						}
					});
					
					((Button)this.findViewById(R.id.btnFinish)).setOnClickListener(new View.OnClickListener() {  
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(MyDoctor_Doctor_Detail.this);
							builder.setTitle("提示");
							builder.setMessage("确认完成？");

							//添加AlertDialog.Builder对象的setPositiveButton()方法
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Finishing posts to confirmOrder rather than chargeBack.
									new SendJSONFeedThread_finish().execute(URLManager.confirmOrder);

									dialog.dismiss();
								}
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {									
									dialog.dismiss();
								}
							});																
							
							
							builder.create().show();
						}
					});
				}
				break;
			case 3:
				orderstatusname = "已完成";
				((TextView)this.findViewById(R.id.orderstatus)).setTextColor(getResources().getColor(R.color.color_green));
				// discount holds the server's "count". "0" means no rating exists yet, so the
				// rating button is offered; any other value means ReadDoctorInfo stored the score
				// keys, which are shown in item8.
				if (map.get("discount").toString().equals("0"))
				{
					((Button)this.findViewById(R.id.btndis)).setVisibility(View.VISIBLE);
					((Button)this.findViewById(R.id.btndis)).setOnClickListener(new View.OnClickListener() {  
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MyDoctor_Doctor_Detail.this, MyDoctor_Doctor_Comment.class);
							Bundle bundle = new Bundle();
							bundle.putString("orderguid", map.get("orderguid").toString());
							bundle.putString("ordertype", map.get("ordertype").toString());
							intent.putExtras(bundle);	
							 
							MyDoctor_Doctor_Detail.this.startActivity(intent);
						}
					});
				}
				else
				{
					((RelativeLayout)this.findViewById(R.id.item8)).setVisibility(View.VISIBLE);
					((RatingBar) MyDoctor_Doctor_Detail.this.findViewById(R.id.scoreNumber)).setRating(Float.parseFloat(map.get("resultscore").toString()));  
					((TextView)this.findViewById(R.id.txtMyDis)).setText(map.get("scorecontent").toString());
					((TextView)this.findViewById(R.id.scoreTime)).setText(PublicMethods.ReDateTime(map.get("scoretime").toString()));
				}
				break;
			case 4:
				orderstatusname = "已退单";
				((TextView)this.findViewById(R.id.orderstatus)).setTextColor(getResources().getColor(R.color.color_gray_999));
				break;
			case 5:
				orderstatusname = "退款中";
				((TextView)this.findViewById(R.id.orderstatus)).setTextColor(getResources().getColor(R.color.color_orange));
				break;
			case 6:
				orderstatusname = "已退款";
				((TextView)this.findViewById(R.id.orderstatus)).setTextColor(getResources().getColor(R.color.color_gray_999));
				break;
		}
		((TextView)this.findViewById(R.id.orderstatus)).setText(orderstatusname);
	}
	
	/**
	 * Called from the AsyncTask worker thread. It POSTs ordertype and orderguid as UTF-8 JSON with
	 * the JSESSIONID cookie. It returns "Y" when the reply's message is "success", returns the
	 * message text for any other 200 reply, and returns "N" on a non-200 status or any exception.
	 */
	public String doback_finish(String URL)
	{
		 //创建httpPost 
		HttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost(URL); 
        String result = "N";
        try
        {     
        	//获取sessionid，用于登录状态
     	   	String sessionid = GetSession.getPreference(getApplicationContext());
            // The session id kept by GetSession carries the login state to the server.
            post.addHeader("Cookie", "JSESSIONID=" + sessionid); 
            
     	   	JSONObject json = new JSONObject();
        	json.put("ordertype", map.get("ordertype").toString());
        	json.put("orderguid", map.get("orderguid").toString());
        	
 			StringEntity se = new StringEntity(json.toString(),"UTF-8");
 			se.setContentType("application/json");
 		    post.setEntity(se);
 		    
	        HttpResponse res = httpClient.execute(post);  

	        if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
	        {    
		        
	         // 使用getEntity方法获得返回结果
	        	String retSrc = EntityUtils.toString(res.getEntity());
	        	JSONObject jsonObj = new JSONObject(retSrc);
	        	
	        	String token = jsonObj.getString("message");
	        	
	        	// For example, message "success" yields "Y", while a message such as "closed" is
	        	// returned as-is and so shows the failure tip.
	        	if (token.equals("success"))
	        		result = "Y";
	        	else
	        		result = token;
			}			    
	        	
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally{
        	// Runs on every path, so the progress dialog shown in onPreExecute closes and the
        	// client's connections are released even when the request throws.
        	mProgressDialog.dismiss();         
        	httpClient.getConnectionManager().shutdown();
        }	   
        
        return result;
	}
	
	/**
	 * Same request body, cookie and result rules as doback_finish; both the cancel and refund
	 * tasks call it, and only the URL passed in chooses the endpoint.
	 */
	public String doback_tuidan(String URL)
	{
		 //创建httpPost 
		HttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost(URL); 
        String result = "N";
        try
        {      
        	//获取sessionid，用于登录状态
     	   	String sessionid = GetSession.getPreference(getApplicationContext());
            post.addHeader("Cookie", "JSESSIONID=" + sessionid); 
            
     	   	JSONObject json = new JSONObject();
        	json.put("ordertype", map.get("ordertype").toString());
        	json.put("orderguid", map.get("orderguid").toString());
        	
 			StringEntity se = new StringEntity(json.toString(),"UTF-8");
 			se.setContentType("application/json");
 		    post.setEntity(se);
 		    
	        HttpResponse res = httpClient.execute(post);  

	        if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
	        {    
		        
	         // 使用getEntity方法获得返回结果
	        	String retSrc = EntityUtils.toString(res.getEntity());
	        	JSONObject jsonObj = new JSONObject(retSrc);
	        	
	        	String token = jsonObj.getString("message");
	        	
	        	if (token.equals("success"))
	        		result = "Y";
	        	else
	        		result = token;
			}			    
	        	
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally{
        	mProgressDialog.dismiss();         
        	httpClient.getConnectionManager().shutdown();
        }	   
        
        return result;
	}

	
	/**
	 * Shows a progress dialog, then runs doback_finish off the UI thread. On "Y" it sets
	 * MainActivity.menuTabNumber to 1 before starting MainActivity; any other result shows a
	 * failure tip.
	 */
	public class SendJSONFeedThread_finish extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute()
		{
			mProgressDialog = ProgressDialog.show(MyDoctor_Doctor_Detail.this, null,"正在提交...");
		}
		
		@Override
		protected String doInBackground(String... params) {
        	return doback_finish(params[0]);
    	}
    	
    	@Override
    	protected void onPostExecute(String result) 
    	{
    		// This reference comparison matches only the "Y" literal that doback_* assigns, so any
    		// other returned text takes the failure branch.
    		if (result == "Y")
		    {  
    			PublicMethods.TipWithImg(MyDoctor_Doctor_Detail.this, "提交成功！", R.drawable.ok1, Toast.LENGTH_LONG);
    			MainActivity.menuTabNumber = 1;
		    	Intent intent = new Intent(MyDoctor_Doctor_Detail.this, MainActivity.class);
		    	startActivity(intent);
		    }
    		else
    			PublicMethods.TipWithImg(MyDoctor_Doctor_Detail.this, "提交失败！", R.drawable.error1, Toast.LENGTH_LONG);
    	}
	}
	
	/**
	 * Cancel task: same flow as the finish task, but it calls doback_tuidan and uses cancel
	 * wording in its progress text and tips.
	 */
	public class SendJSONFeedThread_tuidan extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute()
		{
			mProgressDialog = ProgressDialog.show(MyDoctor_Doctor_Detail.this, null,"正在提交退单申请...");
		}
		
		@Override
		protected String doInBackground(String... params) {
        	return doback_tuidan(params[0]);
    	}
    	
    	@Override
    	protected void onPostExecute(String result) 
    	{
    		if (result == "Y")
		    {  
    			PublicMethods.TipWithImg(MyDoctor_Doctor_Detail.this, "退单成功！", R.drawable.ok1, Toast.LENGTH_LONG);
    			MainActivity.menuTabNumber = 1;
		    	Intent intent = new Intent(MyDoctor_Doctor_Detail.this, MainActivity.class);
		    	startActivity(intent);
		    }
    		else
    			PublicMethods.TipWithImg(MyDoctor_Doctor_Detail.this, "退单失败！", R.drawable.error1, Toast.LENGTH_LONG);
    	}
	}
	
	/**
	 * Refund task: it also calls doback_tuidan, and differs from the cancel task only in its
	 * progress text and tips.
	 */
	public class SendJSONFeedThread_tuikuan extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute()
		{
			mProgressDialog = ProgressDialog.show(MyDoctor_Doctor_Detail.this, null,"正在提交退款申请...");
		}
		
		@Override
		protected String doInBackground(String... params) {
        	return doback_tuidan(params[0]);
    	}
    	
    	@Override
    	protected void onPostExecute(String result) 
    	{
    		if (result == "Y")
		    {  
    			PublicMethods.TipWithImg(MyDoctor_Doctor_Detail.this, "退款成功！", R.drawable.ok1, Toast.LENGTH_LONG);
    			MainActivity.menuTabNumber = 1;
		    	Intent intent = new Intent(MyDoctor_Doctor_Detail.this, MainActivity.class);
		    	startActivity(intent);
		    }
    		else
    			PublicMethods.TipWithImg(MyDoctor_Doctor_Detail.this, "退款失败！", R.drawable.error1, Toast.LENGTH_LONG);
    	}
	}
			
	/**
	 * Fetches the order JSON via ConnData.readJsonFead on the worker thread. onPostExecute then
	 * checks the login state, copies fields into map, adds type-specific ones and calls BindInfo.
	 */
	private class ReadDoctorInfo extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) 
		{
			return ConnData.readJsonFead(urls[0], getApplicationContext());
		}

		@Override
		protected void onPostExecute(String result) {			
			try {
				// When getlogin reports false, nothing is mapped or bound, but the finally block
				// still dismisses the dialog.
				if(!ConnData.getlogin(result, getApplicationContext())) return;
				JSONObject jsonObj = new JSONObject(result);
				
				map.put("orderguid", jsonObj.getString("orderguid"));
				map.put("doctorinfoguid", jsonObj.getString("doctorinfoguid"));
				map.put("platformuserguid", jsonObj.getString("platformuserguid"));
				map.put("personpic", jsonObj.getJSONObject("doctorinfo").getString("personpic"));
				map.put("doctorname", jsonObj.getJSONObject("doctorinfo").getString("doctorname"));
				map.put("hospitaldepartmentname", jsonObj.getJSONObject("doctorinfo").getString("hospitaldepartmentName"));
				map.put("hospitalname", jsonObj.getJSONObject("doctorinfo").getString("hospital"));
				map.put("technicalttitle", jsonObj.getJSONObject("doctorinfo").getString("technicalttitle"));
				map.put("experience", jsonObj.getJSONObject("doctorinfo").getString("personinfo"));
				map.put("ordertype", jsonObj.getString("ordertype"));
				map.put("paystatus", jsonObj.getString("paystatus"));
				map.put("ordermoney", jsonObj.getString("ordermoney"));
				// The server's "count" is stored under discount; the orderScoreInfo object is read
				// only when count is not "0", so the score keys exist only then.
				map.put("discount", jsonObj.getString("count"));
				if (!jsonObj.getString("count").equals("0"))
				{
					map.put("scorecontent", jsonObj.getJSONObject("orderScoreInfo").getString("resultcontent"));
					map.put("resultscore", jsonObj.getJSONObject("orderScoreInfo").getString("resultscore"));
					map.put("scoretime", jsonObj.getJSONObject("orderScoreInfo").getString("createtime"));
				}
				// Only types 1 and 3 carry extra nested objects; other types add no keys here.
				switch(Integer.parseInt(map.get("ordertype").toString()))
				{
					case 1:
						map.put("treatmentsiteid", jsonObj.getJSONObject("platformuserregistration").getJSONObject("doctortreatment").getString("treatmentsiteid"));
						map.put("treatmentdate", PublicMethods.ReDateTime(jsonObj.getJSONObject("platformuserregistration").getJSONObject("doctortreatment").getString("treatmentdate")));
						break;
					case 3:
						// An empty server address replaces both address and time with the "待确定"
						// placeholder, which BindInfo later highlights.
						if (jsonObj.getJSONObject("platformuseronsiteconsultation").getString("consultationaddress").equals(""))
						{
							map.put("consultationaddress", "待确定");
							map.put("consultationtime", "待确定");
						}
						else
						{
							map.put("consultationaddress", jsonObj.getJSONObject("platformuseronsiteconsultation").getString("consultationaddress"));
							map.put("consultationtime", PublicMethods.ReDateTime(jsonObj.getJSONObject("platformuseronsiteconsultation").getString("consultationtime")));
						}
						break;
				}
				//主界面界面信息绑定
				BindInfo();    
			} catch (Exception e) {
				// Any missing JSON key, parse error or failure inside BindInfo ends up here,
				// leaving the views partly bound.
				e.printStackTrace();
			}
			finally
			{
				mProgressDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground, so the dialog exists by
			// the time onPostExecute dismisses it.
			mProgressDialog = ProgressDialog.show(MyDoctor_Doctor_Detail.this, null,"加载中...");
		}
	
	}
	/**
	 * Closes this screen; the public single-View-parameter signature fits Android's layout onClick
	 * handler form.
	 */
	public void GoBack(View view) 
	{	
		finish();
	}
	
}
