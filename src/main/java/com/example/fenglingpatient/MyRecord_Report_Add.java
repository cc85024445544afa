/*
 * Lets a patient file a check report: pick a disease category, attach photos to each of its data
 * items, set a date and title, then upload everything as one JSON array. Tapping the category
 * button runs SendJSONBasedateTask, and a pick in its dropdown (chooseTumor) stores tumorID and
 * starts SendJSONPicTask. That task rebuilds list and the shared Bimp.list together, so row i of
 * one is bucket i of the other. photo records which row a capture is for, and onActivityResult
 * appends the camera thumbnail to that bucket. Saving needs checktime to be set and runs
 * SendJSONReportPicTask, which calls SendJSONFeed off the main thread.
 */
package com.example.fenglingpatient;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.addpicture.Bimp;
import com.addpicture.FileUtils;
import com.addpicture.ImageItem;
import com.addpicture.Mylistadpter_Add;
import com.base.BaseActivity;
import com.base.ConnData;
import com.base.GetSession;
import com.base.ListViewForScrollView;
import com.base.MyPopWindow;
import com.base.URLManager;
import com.spinner.SpinnerAdapter;
import com.spinner.SpinnerPopWindow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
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

public class MyRecord_Report_Add extends BaseActivity {
	private MyPopWindow pop=null;
	private View parentView;
	private LinearLayout ll_popup;
	ListViewForScrollView reportaddlist;
	/**
	 * Rows of the loaded category, each holding title, code and basedataguid; row i matches
	 * Bimp.list bucket i and is read by SendJSONFeed for the photos in that bucket.
	 */
	ArrayList<HashMap<String, String>> list;
	/**
	 * Maps a category name to its datacode; it is never cleared, so names from earlier loads stay,
	 * and a repeated name keeps the last code read.
	 */
	HashMap<String, String> basemap=new HashMap<String,String>();
	/**
	 * title and basedatetumorid are filled in the same order by SendJSONBasedateTask, so one
	 * dropdown position indexes both.
	 */
	ArrayList<HashMap<String, String>> title;
	ArrayList<String> basedatetumorid;
	// 启动拍照
	private static final int TAKE_PICTURE = 1;
	Mylistadpter_Add adapter;
	 public static Bitmap bimap ; 
	 ProgressDialog mProgressDialog;
	 ProgressDialog mProgressDialog1;
	 /**
	  * Row index set by photo and used by onActivityResult to pick the Bimp.list bucket; typegrid
	  * is only shown in a toast.
	  */
	 int typelist;
	 int typegrid;
	 private Button choosetumor;
	 Button record_save;
	 private Button btnDatePickerDialog;
	 /**
	  * Date text built in onDateSet; null means no date has been chosen yet, which blocks saving.
	  */
	 String checktime=null;
	 SpinnerPopWindow mSpinerPopWindow;
	 /**
	  * basedataguid of the chosen category, sent as tumorID in the first element of the upload.
	  */
	 String tumorID;
		private static String pkgName;
		private static Resources resources;
		ImageView back;
		private EditText record_add_titile;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			pkgName = getPackageName();
			resources = getResources();
			 mSpinerPopWindow = new SpinnerPopWindow(this);//控制背板
			parentView = getLayoutInflater().inflate(
					R.layout.layout_myrecord_report_add, null);
			setContentView(parentView);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			back = (ImageView) findViewById(R.id.record_add_back);
	    	record_add_titile=(EditText) findViewById(R.id.record_add_titile);
			record_save=(Button)findViewById(R.id.record_save);
			choosetumor=(Button)findViewById(R.id.choosetumor);
			choosetumor.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// AsyncTask instances run only once, so each click creates a new task and
					// reloads the category list before the dropdown appears.
					new SendJSONBasedateTask().execute(URLManager.TumourList);
				}
			});
			reportaddlist=(ListViewForScrollView)findViewById(R.id.reportaddlist);
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();	
				}
			});

			btnDatePickerDialog = (Button) findViewById(R.id.btnDatePickerDialog);
			btnDatePickerDialog.setOnClickListener(new View.OnClickListener() {
				// Created once along with the listener, so the dialog always opens on the date the
				// screen was created, not on the last pick.
				Calendar calendar = Calendar.getInstance();
				@Override
				public void onClick(View v) {

					DatePickerDialog datePicker = new DatePickerDialog(MyRecord_Report_Add.this, 0, new DatePickerDialog.OnDateSetListener() {
						
						@Override
						public void onDateSet(DatePicker view,
								int year, int monthOfYear, int dayOfMonth) {
							// monthOfYear is zero-based, so January (0) becomes 1; the text has no
							// zero padding, e.g. day 5 of January gives year-1-5.
							int month=monthOfYear+1;
							btnDatePickerDialog.setText(year+"-"+month+"-"+dayOfMonth);
							 checktime=year+"-"+month+"-"+dayOfMonth;
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
					datePicker.show();
				}
			});
			record_save.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only the date is required here; an empty title or no chosen category does
					// not block the upload.
					if(checktime==null){
						Toast.makeText(MyRecord_Report_Add.this, "请选择检查报告时间", 1000).show();
					}else{
						 new SendJSONReportPicTask().execute(URLManager.AddRecord);
					}
				}
			});
		}

    /**
     * 启动相机拍照，并记下照片所属的列表项和位置
     */

    public void photo(int listnum,int gridnum) {
    	Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	// Stored in fields because the camera result arrives later in onActivityResult without
    	// these indexes.
    	typelist=listnum;
    	typegrid=gridnum;
    	startActivityForResult(openCameraIntent, TAKE_PICTURE);
    	}
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch (requestCode) {
    	case TAKE_PICTURE:
    	if (resultCode == Activity.RESULT_OK) {
    	Toast.makeText(this, typelist+"-"+typegrid, 1000).show();
    	String fileName = String.valueOf(System.currentTimeMillis());
    	// Uses the small bitmap the camera returns in the "data" extra; it is saved through
    	// FileUtils under a name taken from the current time in milliseconds and kept in an
    	// ImageItem.
    	Bitmap bm = (Bitmap) data.getExtras().get("data");
    	FileUtils.saveBitmap(bm, fileName);
    	ImageItem takePhoto = new ImageItem();
    	takePhoto.setBitmap(bm);
    	// Appends to the bucket for the row recorded by photo; this needs Bimp.list to have been
    	// built by SendJSONPicTask with at least typelist+1 buckets.
    	Bimp.list.get(typelist).add(takePhoto);
    	adapter.notifyDataSetChanged();
    	}
    	break;
    	}
    	}
 
    @Override
	protected void onResume() {
		super.onResume();
		// adapter is null until categories have loaded; refreshing here shows photos added while
		// this screen was hidden.
		if(adapter!=null&&list!=null){
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Builds the upload body and posts it with the stored session cookie, returning the message to
	 * show. Element 0 of the array holds tumorID, title and time; one element per photo follows,
	 * bucket by bucket, in the order the photos were added.
	 */
	public String SendJSONFeed(String URL){
		HttpClient httpClient=new DefaultHttpClient();
		HttpPost post=new HttpPost(URL);
		String msg;
		String sessionid=GetSession.getPreference(this);
		// With no stored session, the login screen is opened and no request is sent.
		if(sessionid==null||"".equals(sessionid)){
			Intent intent=new Intent(this,SystemLoginActivity.class);
			startActivity(intent);
			mProgressDialog.dismiss();
			msg="重新登录";
			return msg;
		}else{
		// The session id travels as a JSESSIONID cookie.
		post.addHeader("Cookie","JSESSIONID="+sessionid);
		JSONArray jsonarray=new JSONArray();
		try{
			JSONObject jsontotal=new JSONObject();
			jsontotal.put("tumorID", tumorID);
			jsontotal.put("title", record_add_titile.getText().toString());
			jsontotal.put("time", checktime);
			jsonarray.put(jsontotal);
            int listnum=Bimp.list.size();
            for(int i=0;i<listnum;i++){
            
            	int picnum=Bimp.list.get(i).size();
            	for(int j=0;j<picnum;j++){
            		JSONObject json=new JSONObject();
            		Bitmap bitmap=Bimp.list.get(i).get(j).getBitmap();
                	SharedPreferences settings = getSharedPreferences("PREFS_CONF",MODE_PRIVATE);  
            		// A photo's note is read from PREFS_CONF under the key "row-slot", e.g. the
            		// third photo of the second row uses "1-2"; a missing note is sent as an empty
            		// string.
            		String momo= settings.getString(i+"-"+j,"");
            		// datecode and basedataguid come from row i of list, relying on list and
            		// Bimp.list sharing the same row order; the photo itself goes out as Base64
            		// PNG text from getphoto.
            		String datecode=list.get(i).get("code");
                	json.put("photo", getphoto(bitmap));
                	json.put("datecode", datecode);
                	json.put("basedataguid", list.get(i).get("basedataguid"));
                	json.put("momo", momo);
                	jsonarray.put(json);
                	}
                }
		  
		}catch(Exception e){
			// Any failure while building the JSON stops the method before a request is made and
			// returns a failure message.
			e.printStackTrace();
			mProgressDialog.dismiss();
			return "提交失败！";
		}
		
		try {
			StringEntity se=new StringEntity(jsonarray.toString(),"UTF-8");
			se.setContentType("application/json");
			post.setEntity(se);
			HttpResponse res=httpClient.execute(post);
			// Only HTTP 200 is parsed, and the reply must be a JSON object with a message field;
			// success closes the screen, which onPostExecute then detects through isFinishing.
			if(res.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				String retSrc=EntityUtils.toString(res.getEntity());
				JSONObject result=new JSONObject(retSrc);
				msg=result.getString("message");
				finish();
			}else{
				msg="网络连接异常";
			}
		}catch(Exception e){
			msg="网络连接异常";
			e.printStackTrace();
			mProgressDialog.dismiss();
		}finally{
			mProgressDialog.dismiss();
		}
		return msg;}
	}
	/**
	 * Loads the data items of the chosen category from the URL that chooseTumor passes in, and
	 * rebuilds list and Bimp.list together with one empty photo bucket per item.
	 */
	public class SendJSONPicTask extends AsyncTask<String, Void, String>{
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0],MyRecord_Report_Add.this);
		}
		protected void onPostExecute(String result) {
			list=new ArrayList<HashMap<String, String>>();
			// 每次选择病种都重建照片分组，与list的行一一对应
			Bimp.list.clear();
			try {
				ConnData.getlogin(result,MyRecord_Report_Add.this);
			   JSONArray jsonArray=new JSONArray(result);
			 
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonobject=jsonArray.getJSONObject(i);
					HashMap<String,String> hm=new HashMap<String,String>();
					hm.put("title", jsonobject.getString("dataname"));
					hm.put("code", jsonobject.getString("datacode"));
					hm.put("basedataguid", jsonobject.getString("basedataguid"));
					 ArrayList<ImageItem> tempSelectBitmap1 = new ArrayList<ImageItem>();
					list.add(hm);
			    	Bimp.list.add(tempSelectBitmap1);  
				}
				View view=getLayoutInflater().inflate(R.layout.item_popupwindows, null);
				// A new adapter replaces the old one, so photos from a previous category disappear
				// from the view as well as from Bimp.list.
				adapter=new Mylistadpter_Add(MyRecord_Report_Add.this, list,view);
				reportaddlist.setAdapter(adapter);
				mProgressDialog.dismiss();
			}catch (Exception e) {
				// On a parse error the dialog closes; list and Bimp.list keep only the rows parsed
				// before the error, and the previous adapter stays on the list view.
				mProgressDialog.dismiss();
				e.printStackTrace();
			}
		}
	@Override
	protected void onPreExecute() {
		mProgressDialog = ProgressDialog.show(MyRecord_Report_Add.this, null, "加载中");
	}
		
	}
	/**
	 * Runs the upload; onPreExecute opens the progress dialog that SendJSONFeed dismisses.
	 */
	public class SendJSONReportPicTask extends AsyncTask<String, Void, String>{
		protected String doInBackground(String... urls) {
			return SendJSONFeed(urls[0]);
		}
		protected void onPostExecute(String result) {
			// Photo buckets and the notes in PREFS_CONF are cleared only once the upload has
			// closed the screen; after an error or the re-login message they stay for a retry.
			if (isFinishing()) {
			Bimp.list.clear();
           SharedPreferences preference=getSharedPreferences("PREFS_CONF",MODE_PRIVATE);
           SharedPreferences.Editor editor=preference.edit();
		   editor.clear();
		   editor.commit();
			}
			Toast.makeText(MyRecord_Report_Add.this, result, 1000).show();
			}
	@Override
	protected void onPreExecute() {
		mProgressDialog = ProgressDialog.show(MyRecord_Report_Add.this, null, "上传中...");
	}
		
	}
	
	/**
	 * Fetches the category list and shows it as a dropdown under the category button; nothing is
	 * shown when getlogin returns false, and no progress dialog is opened.
	 */
	public class SendJSONBasedateTask extends AsyncTask<String, Void, String>{
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0],MyRecord_Report_Add.this);
		}
		protected void onPostExecute(String result) {
			if(ConnData.getlogin(result,MyRecord_Report_Add.this)){
				title=new ArrayList<HashMap<String,String>>();
				basedatetumorid=new ArrayList<String>();
			    try {
			    	JSONArray jsonArray=new JSONArray(result);
					 
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObj=jsonArray.getJSONObject(i);
						String dataname=jsonObj.getString("dataname");
						basemap.put(dataname,jsonObj.getString("datacode"));
						basedatetumorid.add(jsonObj.getString("basedataguid"));
						HashMap<String,String> map2=new HashMap<String,String>();
						map2.put("value", dataname);
						title.add(map2);
					}
					SpinnerAdapter mAdapter=new SpinnerAdapter(MyRecord_Report_Add.this, title);
					 mSpinerPopWindow.setAdapter(mAdapter);
		    		 WindowManager wm=getWindowManager();
		    	     // The dropdown spans the full display width.
		    	     mSpinerPopWindow.setWidth(wm.getDefaultDisplay().getWidth());
		    	     mSpinerPopWindow.showAsDropDown(choosetumor);
		    	     mSpinerPopWindow.setItemListener(new chooseTumor());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Handles a dropdown pick: the button shows the name, tumorID takes the basedataguid at that
	 * position, and the data items are fetched using the datacode looked up by name.
	 */
	public class chooseTumor implements SpinnerAdapter.IOnItemSelectListener{

		@Override
		public void onItemClick(int pos) {
			String basename=title.get(pos).get("value").toString();
			choosetumor.setText(basename);
			// The lookup is by name, so if two categories share a name, both picks use the
			// datacode of the later one, while tumorID still follows the position.
			String id=	basemap.get(basename);
			tumorID=basedatetumorid.get(pos);
			new SendJSONPicTask().execute(URLManager.ParentData+id);
		}
		
	}
		/**
		 * Encodes a bitmap as PNG and returns it as Base64 text; PNG is lossless, so the quality
		 * value 100 has no effect and the size grows with the pixel count.
		 */
		public String getphoto(Bitmap bitmap) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

			try {
				// Closing a ByteArrayOutputStream has no effect, so toByteArray still works after
				// it.
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			byte[] buffer = baos.toByteArray(); // 获取byte数组
			System.out.println("图片的大小：" + buffer.length);
			// 将图片转化为字符串
			return Base64.encodeToString(buffer, 0, buffer.length,
					Base64.DEFAULT); // 第二个参数为偏移量，第三个参数为要编码的字节长度
		}
		
	}
