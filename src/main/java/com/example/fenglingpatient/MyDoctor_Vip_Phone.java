/*
 * Shows the VIP doctor's name and mobile number for one order. onCreate reads orderguid and
 * ordertype from the extras and starts ReadDoctorInfo, which loads the order detail, stores
 * selected fields in map and then calls BindInfo to fill the views. The progress dialog shown
 * before the request is closed by the finally block in every outcome.
 */
package com.example.fenglingpatient;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.base.ConnData;
import com.base.PublicMethods;
import com.base.URLManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的医生
 *         <ul>
 *         <li>查看VIP医生电话</li>       
 *         </ul>
 */
public class MyDoctor_Vip_Phone extends BaseActivity{
	
	ProgressDialog mProgressDialog;
	/**
	 * Activity reference used for the dialog and the tips raised from inside the inner classes.
	 */
	Context context=this;
	
	private Map<String,Object> map = new HashMap<String,Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mydoctor_vip_phone);
			
		Bundle extras =getIntent().getExtras();
		String orderguid = extras.getString("orderguid");
		String ordertype = extras.getString("ordertype");
		
		// 读取我的医生信息
		ReadDoctorInfo rq = new ReadDoctorInfo();
		// Same order-detail request as the VIP detail screen; only the doctor name and mobile are
		// displayed.
		rq.execute(URLManager.OrderDetail+orderguid+"/"+ordertype);
	
	 
	}
	
	public void BindInfo() {
		
		((TextView) findViewById(R.id.doctorname)).setText(map.get("doctorname").toString());
		((TextView) findViewById(R.id.doctormobile)).setText(map.get("doctormobile").toString());
		
		// 绑定电话
		findViewById(R.id.btnBDDH).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The bind button's click shows only the success tip with the ok1 drawable; no
				// request is made.
				PublicMethods.TipWithImg(context, "操作成功！", R.drawable.ok1, Toast.LENGTH_SHORT);
				
				
			}
		});
		
		
	}
	
	
	// 返回
	public void GoBack(View v)
	{
		finish();
	}
	
	// 读取我的医生信息
	private class ReadDoctorInfo extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			return ConnData.readJsonFead(params[0],getApplicationContext());
		}
		
		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(context, null, "加载中...");
		}

		@Override
		protected void onPostExecute(String result) {

			try{
				do {
					// 判断是否登录
					if (!ConnData.getlogin(result,getApplicationContext())) break;
					
					JSONObject jsonObj = new JSONObject(result);
				
					map.put("orderguid", jsonObj.getString("orderguid"));//订单
					map.put("doctorinfoguid", jsonObj.getString("doctorinfoguid"));
					map.put("platformuserguid", jsonObj.getString("platformuserguid"));

					// 个人信息
					map.put("doctorname", jsonObj.getJSONObject("doctorinfo").getString("doctorname"));
					map.put("doctormobile", jsonObj.getJSONObject("doctorinfo").getString("mobile"));
								
					BindInfo();
					
					
				} while (false);
				
			}catch (Exception e) {
				e.printStackTrace();
				// Any exception here, including a JSON parse error or a missing key, shows this
				// same tip.
				PublicMethods.TipWithImg(context, "网络连接错误", R.drawable.error1, Toast.LENGTH_SHORT);
			}finally{
				mProgressDialog.dismiss();
			}
			
		}

				
	}

		
}
