/*
 * Shows the detail of one VIP doctor order. onCreate reads orderguid and ordertype from the intent
 * extras and starts ReadDoctorInfo, whose result fills the shared field map and then drives
 * BindInfo, GetSignProfessor and ReadTaskList in that order. BindInfo turns map into header text,
 * a status label and three click targets, each launching another screen with values taken from
 * map. ReadTaskList fills taskList, which MyAdapter reads for the plan list. The progress dialog
 * opened before the first request stays up until ReadTaskList finishes, unless the first request
 * fails its login check or throws.
 */
package com.example.fenglingpatient;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.ConnData;
import com.base.PublicMethods;
import com.base.RoundImageView;
import com.base.URLManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的医生
 *         <ul>
 *         <li>查看VIP医生详情</li>       
 *         </ul>
 */
public class MyDoctor_Vip_Detail extends ListActivity{
	
	/**
	 * Shown in ReadDoctorInfo.onPreExecute and dismissed by whichever step ends the load chain, so
	 * it spans both the detail request and the task-list request.
	 */
	ProgressDialog mProgressDialog;
	
	/**
	 * Keyed values from the order-detail JSON; filled only in ReadDoctorInfo.onPostExecute and
	 * read by BindInfo and its click listeners.
	 */
	private Map<String,Object> map = new HashMap<String,Object>();
	/**
	 * Rows of the plan list, one map per task with taskguid, createtime and content; MyAdapter
	 * reads it by position.
	 */
	private List<Map<String,Object>> taskList = new ArrayList<Map<String,Object>>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mydoctor_vip_detail);
			
		// Both extras are read without null checks, so every caller must supply orderguid and
		// ordertype, as the listeners in this file's sibling screens expect.
		Bundle extras =getIntent().getExtras();
		String orderguid = extras.getString("orderguid");
		String ordertype = extras.getString("ordertype");
		

		
		// 读取我的医生信息
		ReadDoctorInfo rq = new ReadDoctorInfo();
		// The path is OrderDetail followed by orderguid, a slash and ordertype; for example
		// orderguid abc with ordertype 2 gives OrderDetail + "abc/2".
		rq.execute(URLManager.OrderDetail+orderguid+"/"+ordertype);
	
	 
	}
	
	/**
	 * Must run only after map holds every key it reads, since each map.get(...).toString() throws
	 * on a missing key; sets the header views, then the status label and which entries stay
	 * clickable.
	 */
	public void BindInfo() {
		
		// The image URL is PictureURLHead with the personpic value appended.
		PublicMethods.setPic(getApplicationContext(), URLManager.PictureURLHead + map.get("personpic").toString(),(RoundImageView) findViewById(R.id.doctorpic));
		
		((TextView) findViewById(R.id.doctorname)).setText(map.get("doctorname").toString());
		((TextView) findViewById(R.id.doctortechnical)).setText(map.get("technicalttitle").toString());
		((TextView) findViewById(R.id.doctorhospital)).setText(map.get("hospitalname").toString() +" "+map.get("hospitaldepartmentname").toString());
		((TextView) findViewById(R.id.doctorremark)).setText(map.get("experience").toString());	
		
		// 到期时间
		((TextView) findViewById(R.id.dqsj)).setText(PublicMethods.ReDateTime(map.get("enddate").toString()));

		// 联系医生
		((LinearLayout) findViewById(R.id.govip1)).setOnClickListener(new View.OnClickListener() {
			// Opens the communication screen with this order's orderguid and ordertype. The
			// listener is attached before the status check because setOnClickListener makes a view
			// clickable again, so the setClickable(false) calls below must come after it to keep
			// the entry disabled.
			public void onClick(View v) {
				Intent goInt = new Intent(MyDoctor_Vip_Detail.this, MyDoctor_Vip_Communicate.class);
				Bundle extras = new Bundle();
				extras.putString("orderguid", map.get("orderguid").toString());
				extras.putString("ordertype", map.get("ordertype").toString());
				goInt.putExtras(extras);
				startActivity(goInt);
			}
		});
		
		//如果是未付款，则不能操作
		if(map.get("signstatus").toString().equals("1")){
			((TextView) findViewById(R.id.fwzt)).setText("待付款");
			((TextView) findViewById(R.id.fwzt)).setTextColor(getResources().getColor(R.color.color_orange));
			
			((LinearLayout) findViewById(R.id.govip1)).setClickable(false);
			((TextView) findViewById(R.id.btnjl)).setTextColor(getResources().getColor(R.color.color_gray_999));
		}else{
			// Status 1 is handled above; 2 only sets the in-service label, 3 greys the label and
			// disables the contact entry, and any other value leaves the label as the layout
			// defines it. The phone and plan entries below are bound for every status.
			if(map.get("signstatus").toString().equals("2"))
				((TextView) findViewById(R.id.fwzt)).setText("服务中");
			else if(map.get("signstatus").toString().equals("3")){
				((TextView) findViewById(R.id.fwzt)).setText("已过期");
				((TextView) findViewById(R.id.fwzt)).setTextColor(getResources().getColor(R.color.color_gray_999));
				
				((LinearLayout) findViewById(R.id.govip1)).setClickable(false);
				((TextView) findViewById(R.id.btnjl)).setTextColor(getResources().getColor(R.color.color_gray_999));
			}
		}
		
		// 医生电话
		((LinearLayout) findViewById(R.id.govip2)).setOnClickListener(new View.OnClickListener() {
			// Opens the phone screen with the same orderguid and ordertype that the contact entry
			// passes.
			public void onClick(View v) {
				Intent goInt = new Intent(MyDoctor_Vip_Detail.this, MyDoctor_Vip_Phone.class);
				Bundle extras = new Bundle();
				extras.putString("orderguid", map.get("orderguid").toString());
				extras.putString("ordertype", map.get("ordertype").toString());
				goInt.putExtras(extras);
				startActivity(goInt);
			}
		});
		
		// 诊疗计划
		((LinearLayout) findViewById(R.id.govip4)).setOnClickListener(new View.OnClickListener() {
			// Passes doctorinfoguid and platformuserguid instead of the order values;
			// MyDoctor_Vip_Task builds its paged requests from doctorinfoguid.
			public void onClick(View v) {
				Intent goInt = new Intent(MyDoctor_Vip_Detail.this, MyDoctor_Vip_Task.class);
				Bundle extras = new Bundle();
				extras.putString("doctorinfoguid", map.get("doctorinfoguid").toString());
				extras.putString("platformuserguid", map.get("platformuserguid").toString());
				goInt.putExtras(extras);
				startActivity(goInt);
			}
		});
		
		
	}
	
	@Override
	protected void onResume() {
		
		// Looked up first so the posted runnable can capture it; posting delays scrollTo(0, 0)
		// until after the pending layout pass, so the page opens at the top even after content has
		// just been added.
		final ScrollView myscroll = (ScrollView) findViewById(R.id.myscroll);
		super.onResume();
		// 滚动到顶部
		myscroll.post(new Runnable() { 
	        @Override 
	        public void run() { 
	        	myscroll.scrollTo(0, 0);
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
			// Runs on a worker thread; the raw response string is handed to onPostExecute on the
			// UI thread.
			return ConnData.readJsonFead(params[0],getApplicationContext());
		}
		
		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(MyDoctor_Vip_Detail.this, null, "加载中...");
		}

		@Override
		protected void onPostExecute(String result) {

			try{
				// do/while(false) lets the login check break out and skip all parsing, binding and
				// follow-up requests. No field is filled in that case, and the dialog is dismissed.
				do {
					// 判断是否登录
					if (!ConnData.getlogin(result,getApplicationContext())) {
						// Only this login-failure path dismisses here; on success the dialog is
						// left open for ReadTaskList to close.
						mProgressDialog.dismiss();
						break;
					}
					
					JSONObject jsonObj = new JSONObject(result);
				
					map.put("orderguid", jsonObj.getString("orderguid"));//订单
					map.put("doctorinfoguid", jsonObj.getString("doctorinfoguid"));
					map.put("platformuserguid", jsonObj.getString("platformuserguid"));

					// 个人信息
					map.put("personpic", jsonObj.getJSONObject("doctorinfo").getString("personpic"));
					map.put("doctorname", jsonObj.getJSONObject("doctorinfo").getString("doctorname"));
					map.put("hospitaldepartmentname", jsonObj.getJSONObject("doctorinfo").getString("hospitaldepartmentName"));
					map.put("hospitalname", jsonObj.getJSONObject("doctorinfo").getString("hospital"));
					map.put("technicalttitle", jsonObj.getJSONObject("doctorinfo").getString("technicalttitle"));
					map.put("experience", jsonObj.getJSONObject("doctorinfo").getString("personinfo"));

					// 到期时间
					map.put("enddate", jsonObj.getJSONObject("signcontract").getString("enddate"));
					
					// 是否过期
					map.put("signstatus", jsonObj.getJSONObject("signcontract").getString("status"));
					// signcontractguid is stored to build the expert request below.
					map.put("signcontractguid", jsonObj.getJSONObject("signcontract").getString("signcontractguid"));
									
					map.put("ordertype", jsonObj.getString("ordertype"));
					map.put("paystatus", jsonObj.getString("paystatus"));//暂时没处理
					
					// BindInfo reads every key put above with toString(), so it must run only
					// after all of them are stored. A missing key throws inside this try, is
					// printed and dismisses the dialog.
					BindInfo();
					
					// 加载签约专家
					GetSignProfessor gvip = new GetSignProfessor();
					// GetSignProfessor and ReadTaskList run independently; neither waits for the
					// other, and only ReadTaskList closes the dialog.
					gvip.execute(URLManager.getSignProfessorNow+map.get("signcontractguid").toString());
					
					// 加载诊疗计划
					ReadTaskList rq = new ReadTaskList();
					// Uses doctorinfoguid straight from the JSON with the fixed suffix "5/1,2,3";
					// only this one request is made here, with no further pages requested.
					rq.execute(URLManager.TaskList2+jsonObj.getString("doctorinfoguid")+"/"+"5/1,2,3");					
					
				} while (false);
			}catch (Exception e) {
				e.printStackTrace();
				// If the exception comes from BindInfo or earlier, neither follow-up task has been
				// started, so nothing else would close the dialog.
				mProgressDialog.dismiss();
			}
			
		}
				
	}

	// 加载诊疗计划
	private class ReadTaskList extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			return ConnData.readJsonFead(params[0],getApplicationContext());
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				
				// A login failure breaks out before any row is added, yet the finally block still
				// scrolls to the top and dismisses the dialog.
				do {
					// 判断是否登录
					if (!ConnData.getlogin(result,getApplicationContext()))break;
					
					JSONArray jsonArr = new JSONArray(result);
					for(int i=0;i<jsonArr.length();i++){
						JSONObject jsonObj = jsonArr.getJSONObject(i);
						// This local map shadows the activity's field map, so each task gets its
						// own map and the order data is left untouched.
						Map<String,Object> map = new HashMap<String,Object>();
						
						map.put("taskguid", jsonObj.getString("platformusertaskguid"));
						map.put("createtime", jsonObj.getString("taskaddtime"));
						map.put("content", jsonObj.getString("taskcontent"));

                        // Rows are appended to taskList; this task is started once per detail
                        // load, so the list holds a single response.
                        taskList.add(map);			
					}
					
					// The adapter is created after all rows are added, so the list draws the full
					// response at once.
					BaseAdapter adapter = new MyAdapter(MyDoctor_Vip_Detail.this);
					((ListView)findViewById(R.id.listTask)).setAdapter(adapter);

					
				} while (false);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				// Calls onResume directly to post another scroll to the top once the list has been
				// filled.
				onResume();
				// Closes the dialog opened by ReadDoctorInfo, ending the load chain.
				mProgressDialog.dismiss();
				
			}
		}
		
	}
	
	// 获取签约专家信息
	private class GetSignProfessor extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			return ConnData.readJsonFead(params[0],getApplicationContext());
		}
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {

			try{
				do {
					
					// There is no login check here; a response that is not a JSON object throws,
					// is printed, and the expert text keeps its layout value.
					JSONObject jsonObj = new JSONObject(result);
				
					// 个人信息
					((TextView) findViewById(R.id.zjys)).setText(jsonObj.getJSONObject("professor").getString("doctorname")+"("+jsonObj.getJSONObject("professor").getString("technicalttitle")+")");

					
				} while (false);
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}
				
	}
		
	
	// 诊疗计划列表适配器
	public class MyAdapter extends BaseAdapter {        
		private LayoutInflater mInflater;        
		public MyAdapter(Context context){            
			this.mInflater = LayoutInflater.from(context);        
			}        
		// 返回item的个数        
		@Override        
		public int getCount() {        
			// The count follows taskList directly, so the adapter must be set after rows are added
			// or be notified when they change.
			return taskList.size();        
			}          
		@Override        
		public Object getItem(int position) {            
			return taskList.get(position);        
			}          
		@Override        
		public long getItemId(int position) {            
			return position;        
			}          
		@Override        
		public View getView(final int position, View convertView, ViewGroup parent) {            
			ViewHolder holder = null;  

		        // Recycled rows reuse the ViewHolder stored in their tag, skipping inflation and
		        // the three findViewById lookups.
		        if (convertView == null) {                  
		            holder=new ViewHolder();                 
		            convertView = mInflater.inflate(R.layout.vlist_task, null);                  
		            holder.createtime = (TextView)convertView.findViewById(R.id.createtime);
		            holder.content = (TextView)convertView.findViewById(R.id.content);
		            holder.item = (LinearLayout)convertView.findViewById(R.id.item);
		            convertView.setTag(holder);                
		        }else {              
		        	holder = (ViewHolder)convertView.getTag();              
		        }   
			
		        // Dates pass through PublicMethods.ReDateTime, and content is shortened by
		        // PublicMethods.CutString with 22 as its limit argument.
		        holder.createtime.setText(PublicMethods.ReDateTime(taskList.get(position).get("createtime").toString()));
		        holder.content.setText(PublicMethods.CutString(taskList.get(position).get("content").toString(),22));
						        
		        // A new listener is set on every bind, so a recycled row always opens the task at
		        // its current position, not the one it was first inflated for.
		        holder.item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// mInflater's context is the activity passed to the constructor, so the
						// task detail is started from this activity.
						Intent goInt = new Intent(mInflater.getContext(), MyDoctor_TaskDetail.class);
						Bundle extras = new Bundle();

						extras.putString("taskguid", taskList.get(position).get("taskguid").toString());
						
						goInt.putExtras(extras);
						startActivity(goInt);
						
					}
				});
		        
			return convertView;        
			}    
		}
    /**
     * Static holder for one row's three views, kept as the row's tag.
     */
    private static class ViewHolder	{
	   	public TextView createtime;
	   	public TextView content;
		public LinearLayout item;	
	} 
	
	
}
