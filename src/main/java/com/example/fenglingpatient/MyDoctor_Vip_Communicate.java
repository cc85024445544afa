/*
 * Runs a paged chat screen between the user and one doctor. ReadDoctorInfo loads the doctor either
 * through an order or directly, fills the shared map, then loads the first page and schedules a
 * 5-second poll. Each poll fetches a one-record page; when that record's time differs from
 * lastMsgTime, paging is reset and the list reloads. Sending posts JSON with the session cookie
 * and then polls at once. The fields recordList, loadMode, isShowMore, pageIndex, lastMsgTime and
 * conmunicationguid are shared by these AsyncTasks, and all of them update the list on the UI
 * thread.
 */
package com.example.fenglingpatient;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.base.ConnData;
import com.base.GetSession;
import com.base.LocalInfo;
import com.base.PublicMethods;
import com.base.RoundImageView;
import com.base.URLManager;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyDoctor_Vip_Communicate  extends BaseActivity {

	private Context context = this;

	private ListView listView;
	/**
	 * Backs MyAdapter; each entry holds the keys itempic, itemval, itemtime and itemtype.
	 * ReadNewList replaces it whole and ReadByTime clears it, so the adapter is set again after
	 * each change.
	 */
	private List<Map<String, Object>> recordList = new ArrayList<Map<String, Object>>();
	private ProgressDialog mProgressDialog;
	/**
	 * Doctor info filled by ReadDoctorInfo; the paging URLs, the send body and every row avatar
	 * read its doctorinfoguid or personpic, so they depend on that task having succeeded.
	 */
	private Map<String, Object> map = new HashMap<String, Object>(); 
	private String doctorinfoguid;// 此参数为空，则根据订单获取医生信息；反之则根据传值请求。
	private Handler handler;
	private Runnable runnable;
	/**
	 * Overwritten by every parsed record, so after a parse it holds the last record's value; it
	 * stays the empty string until a list has loaded, and SendJsonFeed sends it.
	 */
	private String conmunicationguid = "";
	Map<String, Object> loginMap;
	RoundImageView newpic;
	/**
	 * itemtime of the last entry in recordList after each page load; ReadByTime compares a polled
	 * record's time against it.
	 */
	private String lastMsgTime = ""; //加载后判断是否显示记录
	private String loadMode = ""; // A:查看更多，B:恢复默认
	private String isShowMore = "";// 是否显示更多
	private ProgressDialog sendPD;
	/**
	 * Starts at 1, goes up by one per "show more" click, and ReadByTime sets it back to 1 when a
	 * new message is seen.
	 */
	private int pageIndex = 1; // 当前页
	private int pageSize = 10; //默认每页显示10行记录
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mydoctor_vip_communicate);

		Bundle extras = getIntent().getExtras();
		String orderguid = extras.getString("orderguid");
		String ordertype = extras.getString("ordertype");
		doctorinfoguid = extras.getString("doctorinfoguid");

		listView = (ListView) findViewById(R.id.listCommunication);

		// Both branches run the same task; the URL chooses between the order endpoint
		// (orderguid/ordertype) and the doctor endpoint. onPostExecute tests doctorinfoguid for
		// null again to know which JSON shape came back.
		if(doctorinfoguid == null){ //根据订单获取医生信息
			new ReadDoctorInfo().execute(URLManager.OrderDetail
					+ orderguid + "/" + ordertype);
		}else{
			new ReadDoctorInfo().execute(URLManager.DoctorModel
					+ doctorinfoguid);
		}

		findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No trim is done, so text made only of spaces passes this check and is sent.
				if (((EditText) findViewById(R.id.txtContent)).getText().toString().equals("")) {
					PublicMethods.TipWithImg(context, "请输入消息内容！", R.drawable.warning1, Toast.LENGTH_SHORT);
				} else {
					// The task reads the message text from txtContent itself, so no text is passed
					// here.
					new SendJSONFeedMsg().execute(URLManager.AddComunication);
				}
			}
		});
		
		findViewById(R.id.txtShowMore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: after the first load pageIndex is 1; a click makes it 2 and requests
				// ".../2/10", and loadMode "A" tells ReadNewList to keep the current records after
				// the new page.
				loadMode = "A";
				isShowMore = "Y";
				pageIndex = pageIndex + 1;
				RefListTime(); //加载下一页记录
			}
		});
		
		findViewById(R.id.btnAddImg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublicMethods.TipWithImg(MyDoctor_Vip_Communicate.this, "暂不支持图片发送！", R.drawable.warning1, Toast.LENGTH_SHORT);
			}
		});
		
		// 5秒钟检查一次新消息
		handler = new Handler();
		// Reposts itself after each check, so polling repeats every 5 seconds. ReadDoctorInfo
		// posts the first check 5 seconds after the doctor info has loaded.
		runnable = new Runnable() {
			public void run() {
				RefListByHandler();
				handler.postDelayed(this, 1000 * 5);
			}
		};
	}
	
	/**
	 * 选择图片回调方法
	 * 
	 * **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The toast is built and shown with a drawable resource first; only for RESULT_OK is the
		// picked URI decoded into that same ImageView.
		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.doctor3);
		Toast toast = Toast.makeText(context, "这是选择的图片", Toast.LENGTH_SHORT);
		LinearLayout toastView = (LinearLayout) toast.getView();
		toastView.setOrientation(LinearLayout.HORIZONTAL);// 这里可以自定义样式
		toastView.setGravity(Gravity.CENTER_VERTICAL);
		toastView.addView(iv);
		toast.show();
		if (resultCode == RESULT_OK) {  
	        Uri uri = data.getData();               
	        Log.e("uri", uri.toString());  
	        ContentResolver cr = this.getContentResolver();  
	        try {  
	            Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));  
	            ((ImageView)iv).setImageBitmap(bitmap); 
	        } catch (FileNotFoundException e) {  
	            Log.e("Exception", e.getMessage(),e);  
	        }                
	    }  
	    super.onActivityResult(requestCode, resultCode, data); 
	}

	/**
	 * Reads the outer recordList and map when each row is drawn, so only the list held at render
	 * time is shown.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
 
		public MyAdapter( Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return recordList.size();
		}
		@Override
		public Object getItem(int position) {
			return recordList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call, so the avatar added for own messages below
			// always starts from a clean layout and is not added twice.
			convertView = mInflater.inflate(R.layout.vlist_communication, null);
			
			RoundImageView itempic  = (RoundImageView)  convertView.findViewById(R.id.itempic);
            TextView itemval = (TextView) convertView.findViewById(R.id.itemval);
            TextView itemtime = (TextView) convertView.findViewById(R.id.itemtime);
            LinearLayout commitem = (LinearLayout)convertView.findViewById(R.id.commitem);
            LinearLayout contentitem = (LinearLayout)convertView.findViewById(R.id.contentitem);
            
            convertView.setTag(itempic);
            convertView.setTag(itemval);
            convertView.setTag(itemtime);
                 
            // Every row starts with the doctor's avatar taken from map; own messages then hide it.
            String picpath=URLManager.PictureURLHead + map.get("personpic").toString();
            PublicMethods.setPic(getApplicationContext(),picpath,itempic);
             
            itemval.setText(recordList.get(position).get("itemval").toString());
            itemtime.setText(PublicMethods.ReDateTimeM(recordList.get(position).get("itemtime").toString()));
                 
            // Type "3" is the same value SendJsonFeed sends as "type", so rows sent from this
            // screen take the right-aligned layout.
            if(recordList.get(position).get("itemtype").toString().equals("3")){ //自己发送的消息：隐藏医生头像，改为自己头像
            	commitem.setGravity(Gravity.RIGHT);    
            	contentitem.setGravity(Gravity.RIGHT);
            	itempic.setVisibility(View.GONE);
            	
            	// The field is replaced for each own-message row, so ReadJSONFeedTask sets its
            	// picture on the one created last.
            	newpic=new RoundImageView(context);
            	newpic.setLayoutParams(itempic.getLayoutParams());        
     
     			// When no user info is saved, it is fetched and saved, so rows drawn later read
     			// the local copy.
     			loginMap = LocalInfo.getSavedUserInfo(context); //读取本地保存的用户信息
        		if (loginMap == null) {
        			new ReadJSONFeedTask().execute(URLManager.UserInfo);
        		}else{
        			 String picpath2=URLManager.PictureURLHead + loginMap.get("personpic").toString();
        			 PublicMethods.setPic(getApplicationContext(),picpath2,newpic);
        		} 
        		
        		commitem.addView(newpic);
                LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lps.setMargins(0, 0, 5, 0); // 与右侧头像保持间距
                contentitem.setLayoutParams(lps);
            }
            return convertView;
		}
	}
	
	/** 按页加载交流记录 **/
	public void RefListTime() {
		// Example: with pageIndex 2 the URL ends in "<doctorinfoguid>/2/10".
		new ReadNewList().execute(URLManager.ConmunicationList + map.get("doctorinfoguid").toString() + "/" + pageIndex + "/" + pageSize);
	}
	
	/** 刷新列表首条记录 **/
	public void RefListByHandler() {
		// Page 1 with size 1 returns a single record, used only as a check for new messages.
		new ReadByTime().execute(URLManager.ConmunicationList + map.get("doctorinfoguid").toString() + "/1/1");
	}
	
	// 读取交流记录列表
	private class ReadNewList extends AsyncTask<String, Void, String> {
		@SuppressWarnings("unchecked")
		@Override
		protected void onPreExecute() {
			// The first load shows no dialog of its own; it uses the one ReadDoctorInfo opened,
			// which the finally block below dismisses.
			if(isShowMore.equals("Y")){
				mProgressDialog = ProgressDialog.show(context, null, "正在加载更多记录...");
			}
		}

		@Override
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0], getApplicationContext());
		}

		@Override
		protected void onPostExecute(String result) {
			JSONArray jsonArr;
			JSONObject jsonObj;
			String theTime;
			Boolean isref = true; //是否刷新

			try {
				if (ConnData.getlogin(result, getApplicationContext())) {
					jsonArr = new JSONArray(result);
					List<Map<String, Object>> newlist = new ArrayList<Map<String, Object>>();
					// Each JSON object becomes a row map, and conmunicationguid is overwritten
					// along the way.
					for (int i = 0; i < jsonArr.length(); i++) {
						jsonObj = jsonArr.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("itempic", "");
						map.put("itemval", jsonObj.getString("msgdetails"));
						map.put("itemtime", jsonObj.getString("createtime"));
						map.put("itemtype", jsonObj.getString("sendpersontype"));
						conmunicationguid = jsonObj.getString("conmunicationguid");
						newlist.add(map);
					}
					// Counted before any merge, so it measures only the page just fetched.
					int newNumber = newlist.size();  //当前页面显示记录数
					// The fetched page goes first and the current records follow. Example: 10
					// shown rows plus a 10-row page 2 give 20 rows, with the page-2 rows at the
					// top.
					if(loadMode.equals("A")){ //查看更多
						for (Map<String, Object> item : recordList)
							newlist.add(item);
					}
					recordList = newlist;
					listView.setAdapter(new MyAdapter(context)); // ListView
					
					// 如果新加载的行数少于每页记录数，不可点击显示更多
					if(newNumber < pageSize ) {
						TextView txtShowMore = (TextView)findViewById(R.id.txtShowMore);
						txtShowMore.setText("没有更多了");
						txtShowMore.setTextColor(Color.GRAY);
						txtShowMore.setClickable(false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// 查看较早记录时
				if(loadMode.equals("A")){
					isref = true;
					if(recordList.size() > 0){
						theTime = recordList.get(recordList.size()-1).get("itemtime").toString();
						if(theTime.equals(lastMsgTime)) isref = false;
					}
				}
				
				// 记录最后一条消息时间
				if(recordList.size() > 0){
					lastMsgTime = recordList.get(recordList.size()-1).get("itemtime").toString();
				}
				
				// onResume is called directly only for its scroll-to-bottom post.
				if(isref) onResume();
				
				// Back to replace mode, so the next load from ReadByTime replaces the list and
				// does not append.
				loadMode = "B"; //恢复
				mProgressDialog.dismiss();
			}
		}
	}

	// 读取订单及医生信息
	private class ReadDoctorInfo extends AsyncTask<String, Void, String> {
		@SuppressWarnings("unchecked")
		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(context, null, "加载中...");
		}
		@Override
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0], getApplicationContext());
		}
		@Override
		protected void onPostExecute(String result) {
			JSONObject jsonObj;
			try {
				if (ConnData.getlogin(result, getApplicationContext())) { 
					jsonObj = new JSONObject(result);	

					// The order response nests the doctor under "doctorinfo", while the doctor
					// endpoint returns those fields at the top level.
					if(doctorinfoguid == null){
						map.put("orderguid", jsonObj.getString("orderguid"));
						map.put("doctorinfoguid", jsonObj.getString("doctorinfoguid"));
						map.put("platformuserguid", jsonObj.getString("platformuserguid"));
						map.put("personpic", jsonObj.getJSONObject("doctorinfo").getString("personpic"));
						map.put("doctorname", jsonObj.getJSONObject("doctorinfo").getString("doctorname"));
						map.put("ordertype", jsonObj.getString("ordertype"));
					}else{
						map.put("doctorinfoguid", jsonObj.getString("doctorinfoguid"));
						map.put("personpic", jsonObj.getString("personpic"));
						map.put("doctorname", jsonObj.getString("doctorname"));
					}
					((TextView) findViewById(R.id.title)).setText("与 " + map.get("doctorname").toString() + "医生 交流中");
					
					// The first page loads now and polling starts 5 seconds later; on failure
					// neither starts and only the dialog is dismissed.
					RefListTime(); //调用加载列表
					handler.postDelayed(runnable, 1000 * 5);// 5秒
				} else {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mProgressDialog.dismiss();
			}
		}
	}
	
	// 发送表单方法
	public String SendJsonFeed(String URL) {
		// Runs inside SendJSONFeedMsg.doInBackground and returns "Y" or "N" for its onPostExecute.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(URL);
		// Stays "N" for a non-200 status, any exception, or a "message" other than "success".
		String res = "N";
		try {
			String txtContent = ((EditText) findViewById(R.id.txtContent)).getText().toString();
			String sessionid = GetSession.getPreference(getApplicationContext());
			// The server session is carried as a JSESSIONID cookie read from saved preferences.
			post.addHeader("Cookie","JSESSIONID=" + sessionid);
			
			JSONObject json = new JSONObject();    
			// Comes from the last list parse; it is the empty string if no record has loaded yet.
			json.put("conmunicationguid", conmunicationguid);
			json.put("doctorinfoguid", map.get("doctorinfoguid"));
			json.put("type", "3");
			json.put("msgdetails", txtContent);
			
			StringEntity se = new StringEntity(json.toString(), "UTF-8"); 
			se.setContentType("application/json"); 
			post.setEntity(se);
			HttpResponse resp = httpClient.execute(post);
			
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String retSrc = EntityUtils.toString(resp.getEntity()); // 发送成功，获取反馈数据
				JSONObject json1 = new JSONObject(retSrc);
				if(json1.getString("message").equals("success")){
					res = "Y";
				}else{
					res = "N";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Dismissed in finally, so the dialog closes whether the send worked or failed.
			sendPD.dismiss();
		}
		return res;
	}
	// 发送信息任务
    public class SendJSONFeedMsg extends AsyncTask<String, Void, String> {
              @Override
        protected void onPreExecute() {
            sendPD = ProgressDialog.show(MyDoctor_Vip_Communicate.this.context, null,"正在提交...");
        }
        @Override
        protected String doInBackground(String... params) {
            return SendJsonFeed(params[0]);
        }
        @Override
        protected void onPostExecute(String result) {
        	// The text is cleared only on success, so a failed message stays in the field to be
        	// sent again.
        	if ("Y".equals(result)) {
        		((EditText) findViewById(R.id.txtContent)).setText("");
        	} else {
        		PublicMethods.TipWithImg(context, "发送失败！", R.drawable.error1, Toast.LENGTH_SHORT);
        	}
        	((EditText) findViewById(R.id.txtContent)).clearFocus();
        	InputMethodManager imm=(InputMethodManager)context.getSystemService(context.INPUT_METHOD_SERVICE);
        	imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.txtContent)).getWindowToken(), 0);
        	
            // Polls at once so the sent message shows without waiting for the next 5-second tick.
            RefListByHandler();              
        }
    }
	
    
    /**
     * 读取最新一条记录，有新消息时重新加载列表
     * **/
    private class ReadByTime extends AsyncTask<String, Void, String> {
		@SuppressWarnings("unchecked")
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0], getApplicationContext());
		}

		@Override
		protected void onPostExecute(String result) {
			JSONArray jsonArr;
			JSONObject jsonObj;

			try {
				if (ConnData.getlogin(result, getApplicationContext())) {
					jsonArr = new JSONArray(result);

					List<Map<String, Object>> newlist1 = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < jsonArr.length(); i++) {
						jsonObj = jsonArr.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("itempic", "");
						map.put("itemval", jsonObj.getString("msgdetails"));
						map.put("itemtime", jsonObj.getString("createtime"));
						map.put("itemtype", jsonObj.getString("sendpersontype"));
						
						conmunicationguid =  jsonObj.getString("conmunicationguid");
						newlist1.add(map);
					}

					// An empty result leaves the list and lastMsgTime unchanged.
					if(newlist1.size() > 0){
						//与上次刷时间不同则重新刷新页面，以显示时间
						String theTime = newlist1.get(0).get("itemtime").toString();
						// Example: if lastMsgTime holds the last shown record's time and a newer
						// message arrives with a later createtime, the times differ and the list
						// reloads from page 1.
						if(!theTime.equals(lastMsgTime)){
							
							// 显示更多按钮重新可操作
							TextView txtShowMore = (TextView)findViewById(R.id.txtShowMore);
							txtShowMore.setText("查看更多");
							txtShowMore.setTextColor(Color.BLUE);
							txtShowMore.setClickable(true);
							isShowMore = "N";
							// isShowMore "N" stops ReadNewList from opening a dialog, and loadMode
							// is already "B", so RefListTime replaces the list.
							pageIndex = 1;
							recordList.clear();
							listView.setAdapter(new MyAdapter(context));
							
							RefListTime(); //调用加载列表
							onResume();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//读取个人信息
	private class ReadJSONFeedTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0],MyDoctor_Vip_Communicate.this);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The user info is saved and then read back through LocalInfo, so loginMap has the
				// same form as when read from local storage.
				if(ConnData.getlogin(result, MyDoctor_Vip_Communicate.this)){
					JSONObject jsonObject = new JSONObject(result);	
		            LocalInfo.saveUserInfo(MyDoctor_Vip_Communicate.this,jsonObject);
		            loginMap = LocalInfo.getSavedUserInfo(context);
		            
		            String picpath=URLManager.PictureURLHead + loginMap.get("personpic").toString();
		            PublicMethods.setPic(getApplicationContext(),picpath,newpic);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onResume(){
		// The scroll is posted so it runs after layout; the offset of height plus 200 is meant to
		// reach the bottom, and ScrollView limits scrollTo to its content range.
		final ScrollView myscroll = (ScrollView) findViewById(R.id.myscroll);
		
		super.onResume();
		//滑动到底部
		myscroll.post(new Runnable() {
	          public void run() {
	            int off = myscroll.getHeight();
	            myscroll.scrollTo(0, off + 200);
	          }
	    });
	}

	@Override
	protected void onDestroy() {
		// Removes the pending poll; since the runnable reposts itself, polling would go on after
		// destroy without this.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * Its single View parameter is the form a click handler bound from a layout takes.
	 */
	public void GoBack(View view) {
		this.finish();
	}

}
