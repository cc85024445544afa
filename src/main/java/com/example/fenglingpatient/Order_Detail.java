/*
 * Builds and submits one order for a single doctor, with the order type (1 to 4) from the
 * launching intent deciding which data is loaded, which sections show and which endpoint gets the
 * order. onCreate starts ReadDoctorInfo, whose reply fills map and calls BindInfo. BindInfo then
 * starts ReadTemplet for type 1 or ReadService for types 2 to 4, and those fill maplist_templet,
 * map_service or maplist_service before binding them. Taps store choices in click1, click2 and
 * chooseZJGuid. The submit button runs SendJSONFeedThread, which builds the request from these
 * shared fields and on success opens the detail or payment screen.
 */
package com.example.fenglingpatient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.base.ConnData;
import com.base.GetSession;
import com.base.LocalInfo;
import com.base.PublicMethods;
import com.base.RoundImageView;
import com.base.URLManager;

import java.util.ArrayList;
import java.util.Date;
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

public class Order_Detail extends BaseActivity {
	Context context=this;
	/**
	 * Doctor fields from ReadDoctorInfo, stored partly under renamed keys: the reply's "hospital"
	 * becomes "hospitalname" and "hospitaldepartmentName" becomes "hospitaldepartmentname", which
	 * are the keys BindInfo reads.
	 */
	private Map<String,Object> map=new HashMap<String,Object>();
	/**
	 * Saved user record; BindInfo reads name, paperid and mobile from it, and SendJsonFeed reads
	 * platformuserguid. ReadJSONFeedTask replaces it when nothing was saved.
	 */
	private Map<String,Object> loginUserMap=new HashMap<String,Object>();
	/**
	 * Used for types 2 and 3 only; holds the guid and price of the first row of the service reply.
	 */
	private Map<String,Object> map_service=new HashMap<String,Object>();
	/**
	 * Used for type 4; one entry per service row, in reply order, so a grid position in click2
	 * indexes it directly.
	 */
	private List<Map<String,Object>> maplist_service=new ArrayList<Map<String,Object>>();
	/**
	 * Schedule rows in reply order; click1 indexes it when the order is sent.
	 */
	private List<Map<String,Object>> maplist_templet=new ArrayList<Map<String,Object>>();
	/**
	 * Cleared and refilled on each ReadZJList load; click3 indexes it.
	 */
	private List<Map<String,Object>> newzjlist=new ArrayList<Map<String,Object>>();
	
	private String doctorinfoguid;
	private String ordertype;
	private ProgressDialog mProgressDialog;
	private ProgressDialog sendPD;
	private ProgressDialog zjPD;
	
	/**
	 * Grid positions chosen by the user: click1 for the schedule, click2 for the VIP service,
	 * click3 for the expert popup. Each stays null until its grid is tapped.
	 */
	private Integer click1;
	private Integer click2;
	private Integer click3;
	private String chooseZJGuid;
	
	private GridView zjlist;
	private PopupWindow pop;
	private View popView;
	
	/**
	 * Set from the "orderguid" of the submit reply and passed on to the next screen.
	 */
	private String resultOrderGuid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_detail);
		
		Bundle bundle=getIntent().getExtras();
		doctorinfoguid=bundle.getString("doctorinfoguid");
		// Kept as a string and parsed with Integer.parseInt in every switch; values other than 1
		// to 4 fall to default, so nothing loads and submit does nothing.
		ordertype=bundle.getString("ordertype");
		
		// When no user is saved, the fetch runs alongside the doctor load rather than before it.
		loginUserMap=LocalInfo.getSavedUserInfo(context);
		if (loginUserMap==null) {
			new ReadJSONFeedTask().execute(URLManager.UserInfo);
		}
		// ReadDoctorInfo opens mProgressDialog and leaves it open. It is dismissed in ReadTemplet
		// or ReadService, which BindInfo starts once the doctor data has arrived, or by
		// ReadDoctorInfo itself when that load fails. The one dialog therefore covers both loads.
		new ReadDoctorInfo().execute(URLManager.DoctorModel+doctorinfoguid);
		
		findViewById(R.id.btnsub).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Picks the submit endpoint by type; the request body is built in SendJsonFeed by
				// the same switch.
				switch (Integer.parseInt(ordertype)) {
				case 1://挂号
					new SendJSONFeedThread().execute(URLManager.plusorder);
					break;
				case 2://电话
					new SendJSONFeedThread().execute(URLManager.phoneorder);
					break;
				case 3://线下
					new SendJSONFeedThread().execute(URLManager.specilorder);
					break;
				case 4://vip
					new SendJSONFeedThread().execute(URLManager.signorder);
					break;
				default:
					break;
				}
				
			}
		});
	}
	
	/**
	 * Runs once the doctor data is in map. It fills the user and doctor views, using
	 * PictureURLHead followed by personpic as the picture address, then shows the sections that
	 * belong to the type and starts the second load.
	 */
	public void BindInfo(){
		((TextView)findViewById(R.id.userRelName)).setText(loginUserMap.get("name").toString());
		((TextView)findViewById(R.id.userCard)).setText(loginUserMap.get("paperid").toString());
		((TextView)findViewById(R.id.userPhone)).setText(loginUserMap.get("mobile").toString());
		
		PublicMethods.setPic(getApplicationContext(), URLManager.PictureURLHead+map.get("personpic").toString(), (RoundImageView)findViewById(R.id.doctorpic));
		((TextView)findViewById(R.id.doctorname)).setText(map.get("doctorname").toString());
		((TextView)findViewById(R.id.doctortechnical)).setText(map.get("technicalttitle").toString());
		((TextView)findViewById(R.id.doctorhospital)).setText(map.get("hospitalname").toString()+" "+map.get("hospitaldepartmentname").toString());
		switch (Integer.parseInt(ordertype)) {
		case 1://挂号
			((TextView)findViewById(R.id.txtTitle)).setText("门诊加号订单");
			((TextView)findViewById(R.id.ordertype)).setText("[门诊加号]");
			
			// Type 1 shows the schedule section and hides the price, since the choice is a time
			// slot, not a priced service.
			findViewById(R.id.zzapMain).setVisibility(View.VISIBLE);
			findViewById(R.id.orderPrice).setVisibility(View.GONE);
			new ReadTemplet().execute(URLManager.Templet+doctorinfoguid);
			break;
		case 2://电话
			((TextView)findViewById(R.id.txtTitle)).setText("电话咨询订单");
			((TextView)findViewById(R.id.ordertype)).setText("[电话咨询]");
			// Service list address is ServiceListByType, then the doctor guid, "/", and the type;
			// guid "abc" with type "2" ends in "abc/2".
			new ReadService().execute(URLManager.ServiceListByType+doctorinfoguid+"/"+ordertype);
			break;
		case 3://线下
			((TextView)findViewById(R.id.txtTitle)).setText("线下签约订单");
			((TextView)findViewById(R.id.ordertype)).setText("[线下签约]");
			new ReadService().execute(URLManager.ServiceListByType+doctorinfoguid+"/"+ordertype);
			break;
		case 4://vip
			((TextView)findViewById(R.id.txtTitle)).setText("VIP签约订单");
			((TextView)findViewById(R.id.ordertype)).setText("[VIP签约]");
			// VIP orders show both the service choice grid and the expert chooser, whose result
			// goes out as professorguid.
			findViewById(R.id.vipMain).setVisibility(View.VISIBLE);
			findViewById(R.id.chooseMain).setVisibility(View.VISIBLE);
			findViewById(R.id.orderPrice).setVisibility(View.GONE); 
			new ReadService().execute(URLManager.ServiceListByType+doctorinfoguid+"/"+ordertype);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs after ReadService has filled the service data. Types 2 and 3 just show the single
	 * price; type 4 builds a selectable grid from maplist_service.
	 */
	public void BindService(){
		switch (Integer.parseInt(ordertype)) {
		case 2:
			((TextView)findViewById(R.id.ordermoney)).setText(map_service.get("doctorserviceprice").toString());
			break;
		case 3:
			((TextView)findViewById(R.id.ordermoney)).setText(map_service.get("doctorserviceprice").toString());
			break;
		case 4:
			List<Map<String,Object>> newlist=new ArrayList<Map<String,Object>>();
			for (Map<String,Object> item:maplist_service) {
				Map<String,Object> newmap=new HashMap<String,Object>();
				// Child type "1" maps to 3 months, "2" to 6 months, anything else to 12 months. A
				// row with child type "2" and price "300" shows "类型2", "6个月" and "￥300".
				newmap.put("service_item_type", "类型"+item.get("doctorservicechildtype").toString());
				newmap.put("service_item_length", item.get("doctorservicechildtype").toString().equals("1")?"3个月":
					(item.get("doctorservicechildtype").toString().equals("2")?"6个月":"12个月"));
				newmap.put("service_item_price", "￥"+item.get("doctorserviceprice").toString());
				
				newlist.add(newmap);
			}
			SimpleAdapter adapter2=new SimpleAdapter(this, newlist, R.layout.vlist_serviceitem, new String[]{
				"service_item_type","service_item_length","service_item_price"
			}, new int[]{
				R.id.service_item_type,R.id.service_item_length,R.id.service_item_price
			});
			((GridView)findViewById(R.id.listService)).setAdapter(adapter2);
			((GridView)findViewById(R.id.listService)).setNumColumns(newlist.size());
			((GridView)findViewById(R.id.listService)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Every visible cell is reset to grey before the tapped one is highlighted, so
					// only one cell looks selected.
					for (int i = 0; i < parent.getChildCount(); i++) {
						LinearLayout pitem=(LinearLayout) parent.getChildAt(i).findViewById(R.id.vipItem);
						pitem.setBackgroundColor(Color.parseColor("#e8e8e8"));	
					}
					// The position is what SendJsonFeed uses to pick the serviceguid for type 4.
					click2=position;
				    LinearLayout citem=(LinearLayout) parent.getChildAt(position).findViewById(R.id.vipItem);
				    citem.setBackgroundColor(Color.parseColor("#e0dd86"));		
				} 
	        });
			break;
		default:
			break;
		}
		
		
	}
	
	/**
	 * Turns each schedule row into a cell: date through ReDateTimeMMDD, weekday from
	 * treatmentdate, and datetype "0" for morning, "1" for afternoon, anything else for evening.
	 */
	public void BindTemplet(){
		List<Map<String,Object>> newlist=new ArrayList<Map<String,Object>>();
		for (Map<String,Object> item:maplist_templet) {
			Map<String,Object> newmap=new HashMap<String,Object>();
			newmap.put("zzap_item_date", PublicMethods.ReDateTimeMMDD(item.get("treatmentdate").toString()));
			newmap.put("zzap_item_datetype", item.get("datetype").toString().equals("0")?"上午":
				(item.get("datetype").toString().equals("1")?"下午":"晚上"));
			// treatmentdate must be a numeric millisecond string; if Long.parseLong throws, the
			// catch in ReadTemplet skips binding and the grid stays empty.
			newmap.put("zzap_item_week", PublicMethods.GetWeekDay(new Date(Long.parseLong(item.get("treatmentdate").toString()))));
			
			newlist.add(newmap);
		}
		SimpleAdapter adapter2=new SimpleAdapter(this, newlist, R.layout.vlist_templetitem, new String[]{
			"zzap_item_date","zzap_item_week","zzap_item_datetype"
		}, new int[]{
			R.id.zzap_item_date,R.id.zzap_item_week,R.id.zzap_item_datetype
		});
		((GridView)findViewById(R.id.listTemplet)).setAdapter(adapter2);
		((GridView)findViewById(R.id.listTemplet)).setNumColumns(3);
		((GridView)findViewById(R.id.listTemplet)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for (int i = 0; i < parent.getChildCount(); i++) {
					LinearLayout pitem=(LinearLayout) parent.getChildAt(i).findViewById(R.id.zzapItem);
					pitem.setBackgroundColor(Color.parseColor("#e8e8e8"));	
				}
				// Only this position is kept; SendJsonFeed reads doctortreatmentid from the row at
				// this index.
				click1=position;
			    LinearLayout citem=(LinearLayout) view.findViewById(R.id.zzapItem);
			    citem.setBackgroundColor(Color.parseColor("#e0dd86"));		
			} 
        });
	}
	
	/**
	 * Runs on the background thread from SendJSONFeedThread. It returns "Y" when the reply message
	 * is "success", the message text for any other message, and "N" when the status is not 200 or
	 * an exception is thrown. The JSESSIONID cookie comes from the stored session.
	 */
	public String SendJsonFeed(String URL){
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(URL);
		String result="N";
		try {
			String sessionid=GetSession.getPreference(getApplicationContext());
			post.addHeader("Cookie", "JSESSIONID="+sessionid);
			JSONObject json = new JSONObject();
			// Every type sends doctorinfoguid and platformuserguid. Type 1 adds treatmentguid from
			// the chosen schedule row, types 2 and 3 add serviceguid from map_service, and type 4
			// adds serviceguid from the chosen service row plus professorguid.
			switch (Integer.parseInt(ordertype)) {
			case 1://挂号
				json.put("doctorinfoguid", doctorinfoguid);
				json.put("treatmentguid", maplist_templet.get(click1).get("doctortreatmentid"));
				json.put("platformuserguid", loginUserMap.get("platformuserguid"));
				break;
			case 2://电话
				json.put("doctorinfoguid", doctorinfoguid);
				json.put("serviceguid", map_service.get("doctoropenserviceguid"));
				json.put("platformuserguid", loginUserMap.get("platformuserguid"));
				break;
			case 3://线下
				json.put("doctorinfoguid", doctorinfoguid);
				json.put("serviceguid", map_service.get("doctoropenserviceguid"));
				json.put("platformuserguid", loginUserMap.get("platformuserguid"));
				break;
			case 4://vip
				json.put("doctorinfoguid", doctorinfoguid);
				json.put("serviceguid", maplist_service.get(click2).get("doctoropenserviceguid"));
				json.put("platformuserguid", loginUserMap.get("platformuserguid"));
				json.put("professorguid", chooseZJGuid);
				break;
			default:
				break;
			}
			
			// The body is sent as UTF-8 text with a JSON content type.
			StringEntity se = new StringEntity(json.toString(), "UTF-8");
			se.setContentType("application/json");
			post.setEntity(se);
			// Execute HTTP Post Request
			HttpResponse res = httpClient.execute(post);

			if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String retSrc=EntityUtils.toString(res.getEntity());
				String token=new JSONObject(retSrc).getString("message");
				if (token.equals("success")) {
					result="Y";
				}
				else {
					result=token;
				}
				// orderguid is read after result is set, so if the reply lacks it the exception is
				// caught and the already set result, such as "Y", is still returned.
				resultOrderGuid=new JSONObject(retSrc).getString("orderguid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the dialog opened in onPreExecute on every path, including failures.
			sendPD.dismiss();
		}
		return result;
	}
	
	public class SendJSONFeedThread extends AsyncTask<String,Void,String> {
        
        //执行线程前预处理界面
        @Override
        protected void onPreExecute() {
        	sendPD=ProgressDialog.show(context,null,"正在提交...");
        }
         
        //调用SendJsonFeed方法，发送数据
        @Override
        protected String doInBackground(String... params){
        	return SendJsonFeed(params[0]);
        }
        
        //执行完毕后，更新界面
        @Override
        protected void onPostExecute(String result) {
			// On success, type 1 shows a tip and opens MyDoctor_Doctor_Detail, while other types
			// go to Order_pay. Both receive the new orderguid and the ordertype. Any other result
			// is shown as the failure reason, which is "N" for a non-200 reply.
			if(result=="Y"){
				if (ordertype.equals("1")) {
					PublicMethods.TipWithImg(context, "挂号成功！", R.drawable.ok1, Toast.LENGTH_LONG);
					
					Intent intent=new Intent(context,MyDoctor_Doctor_Detail.class);
					Bundle bundle=new Bundle();
					bundle.putString("orderguid", resultOrderGuid);
					bundle.putString("ordertype", ordertype);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else {
					Intent intent=new Intent(context,Order_pay.class);
					Bundle bundle=new Bundle();
					bundle.putString("orderguid", resultOrderGuid);
					bundle.putString("ordertype", ordertype);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			else {
				PublicMethods.TipWithImg(context, "提交失败！原因："+result, R.drawable.error1, Toast.LENGTH_LONG);
			}
			
        }
    }
	 
	/**
	 * First load of the screen; it only opens the shared dialog, and the next loader started by
	 * BindInfo is the one that closes it.
	 */
	private class ReadDoctorInfo extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(context, null, "加载中...");

		}

		@Override
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0],getApplicationContext());
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// When getlogin rejects the reply, BindInfo is never called and no second load
				// starts, so the dialog is dismissed here.
				if (!ConnData.getlogin(result,getApplicationContext())) {
					mProgressDialog.dismiss();
					return;
				}
				// getString throws on any missing key, and the catch then closes the dialog
				// without binding.
				JSONObject jsonObj = new JSONObject(result);
				map.put("doctorinfoguid", jsonObj.getString("doctorinfoguid"));
				map.put("doctorname", jsonObj.getString("doctorname"));
				map.put("personpic", jsonObj.getString("personpic"));
				map.put("hospitalname", jsonObj.getString("hospital"));
				map.put("hospitaldepartmentname", jsonObj.getString("hospitaldepartmentName"));
				map.put("technicalttitle", jsonObj.getString("technicalttitle"));
				
				BindInfo();
			} catch (Exception e) {
					e.printStackTrace();
					mProgressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Has no dialog of its own; its finally closes mProgressDialog from ReadDoctorInfo. That
	 * finally also runs on the early return when getlogin fails.
	 */
	private class ReadTemplet extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0],getApplicationContext());
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!ConnData.getlogin(result,getApplicationContext())) {
		        	return;
				}
				JSONArray jsonArr = new JSONArray(result);
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					Map<String,Object> map=new HashMap<String,Object>();
					map.put("doctortreatmentid", jsonObj.getString("doctortreatmentid"));
					map.put("treatmentdate", jsonObj.getString("treatmentdate"));
					map.put("datetype", jsonObj.getString("datetype"));
					map.put("treatmentsiteid", jsonObj.getString("treatmentsiteid"));
										
					// Rows are appended without clearing, which matches the single load per screen
					// started from BindInfo.
					maplist_templet.add(map);
				}
				
				BindTemplet();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mProgressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Like ReadTemplet, it closes the shared dialog in finally on every path.
	 */
	private class ReadService extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0],getApplicationContext());
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!ConnData.getlogin(result,getApplicationContext())) {
		        	return;
				}
				JSONArray jsonArr = new JSONArray(result);
				switch (Integer.parseInt(ordertype)) {
				case 2:
					// Types 2 and 3 read only index 0; an empty array throws, BindService is
					// skipped and the price view stays unset.
					JSONObject obj2 = jsonArr.getJSONObject(0);
					map_service.put("doctoropenserviceguid", obj2.getString("doctoropenserviceguid"));
					map_service.put("doctorserviceprice", obj2.getString("doctorserviceprice"));
					break;
				case 3:
					JSONObject obj3 = jsonArr.getJSONObject(0);
					map_service.put("doctoropenserviceguid", obj3.getString("doctoropenserviceguid"));
					map_service.put("doctorserviceprice", obj3.getString("doctorserviceprice"));
					break;
				case 4:
					// Type 4 keeps every row, because the user picks one of them in the grid.
					for (int i = 0; i < jsonArr.length(); i++) {
						Map<String,Object> newmap=new HashMap<String,Object>();
						newmap.put("doctoropenserviceguid", jsonArr.getJSONObject(i).getString("doctoropenserviceguid"));
						newmap.put("doctorserviceprice", jsonArr.getJSONObject(i).getString("doctorserviceprice"));
						newmap.put("doctorservicechildtype", jsonArr.getJSONObject(i).getString("doctorservicechildtype"));
						
						maplist_service.add(newmap);
					}
					break;
				default:
					break;
				}
					
				BindService();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mProgressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Fetches the user when nothing was saved, stores the reply through LocalInfo, then reads it
	 * back so loginUserMap has the same form as a saved record.
	 */
	private class ReadJSONFeedTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0],Order_Detail.this);
		}
		@Override
		protected void onPostExecute(String result) {
			try {
	        	if (ConnData.getlogin(result,Order_Detail.this)) {
	            	JSONObject jsonObject=new JSONObject(result);
	            	LocalInfo.saveUserInfo(Order_Detail.this, jsonObject);
	            	loginUserMap=LocalInfo.getSavedUserInfo(context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Takes a View, so it fits as a click handler. Each call reloads the expert list and builds a
	 * new popup.
	 */
	public void chooseZJ(View view) {
		new ReadZJList().execute(URLManager.DoctorList+"null/null/null/null/null/4/1/99999999");
	}
	
	/**
	 * Shows its own dialog, builds the popup from the reply, and closes the dialog in finally,
	 * including on the early return.
	 */
	private class ReadZJList extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			zjPD=ProgressDialog.show(context,null,"正在加载专家列表...");
		}
		@Override
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0],getApplicationContext());
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!ConnData.getlogin(result,getApplicationContext())) {
		        	return;
				}
				
				JSONArray jsonArr = new JSONArray(result);
				// Clearing first keeps positions in line with the new adapter when the list is
				// loaded again.
				newzjlist.clear();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					Map<String,Object> map=new HashMap<String,Object>();
					map.put("zj_guid", jsonObj.getString("doctorinfoguid"));
					map.put("zj_name", jsonObj.getString("doctorname"));
					map.put("zj_hospital", jsonObj.getString("hospital"));
										
					newzjlist.add(map);
				}
				
				popView = LayoutInflater.from(context).inflate(R.layout.layout_pop_zjlist, null); 
				zjlist = (GridView) popView.findViewById(R.id.zjlist);
				SimpleAdapter adapter=new SimpleAdapter(popView.getContext(), newzjlist, R.layout.vlist_zjitem, new String[]{
					"zj_name","zj_hospital"
				}, new int[]{
					R.id.zjitem_name,R.id.zjitem_hospital
				});
				zjlist.setAdapter(adapter);
				zjlist.setNumColumns(3);
				// The popup is created focusable, is centered in the window, and uses the chooseZJ
				// view only to find that window.
				pop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);  
				pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_backgroud_pop_radius));
				pop.showAtLocation((View) findViewById(R.id.chooseZJ), Gravity.CENTER, 0, 0);
				zjlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						click3=position;
						// Stores the expert guid for submission and shows "name(hospital)" in
						// chooseVal; name "A" at hospital "B" shows as "A(B)".
						chooseZJGuid=newzjlist.get(click3).get("zj_guid").toString();
						
						findViewById(R.id.chooseArea).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.chooseVal)).setText(
								newzjlist.get(click3).get("zj_name").toString()
								+"("+newzjlist.get(click3).get("zj_hospital").toString()+")"
								);
						pop.dismiss();
					} 
		        });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				zjPD.dismiss();
			}
		}
	}
	
	/**
	 * Ends the screen and returns to the one that opened it.
	 */
	public void GoBack(View view){
		finish();
	}
}
