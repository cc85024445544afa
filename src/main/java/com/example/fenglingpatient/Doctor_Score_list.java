/*
 * Shows a paged list of ratings for the guid passed in the Intent. onCreate fetches page 1 through
 * SendJSONScoreTask, which builds a new list and attaches a fresh MyAdapter. Pulling up from the
 * end increments page, and SendJSONScoreAddTask appends that page to the same list and notifies
 * the adapter. Both tasks read a JSON array whose objects carry createtime, userName, resultscore
 * and resultcontent into string maps that MyAdapter binds to rows.
 */
package com.example.fenglingpatient;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.base.ConnData;
import com.base.URLManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Doctor_Score_list extends BaseActivity implements View.OnClickListener {

	ImageView score_back;
	PullToRefreshListView score_list;
	
	ArrayList<HashMap<String,String>> list;
	/**
	 * 1-based page number. It is incremented before each load-more and decremented when that page
	 * fails to parse, so the next pull retries it.
	 */
	int page = 1;
	/**
	 * Page size, sent as the last URL segment.
	 */
	int pagecount = 10;
	/**
	 * Stays null when no extras arrive, and string concatenation then puts "null" into the URL.
	 */
	String id;
	MyAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_doctor_scorelist);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			id = bundle.getString("guid");
		}
		init();
		new SendJSONScoreTask().execute(URLManager.ScoreList + id + "/" + page + "/" + pagecount);
		
		// The pull-down callback is empty because init sets PULL_FROM_END, which allows only
		// pulling up from the end.
		score_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, page goes from 1 to 2 and the URL ends in "/2/10".
				page++;
				new SendJSONScoreAddTask().execute(URLManager.ScoreList + id + "/" + page + "/" + pagecount);
				
			}
		});
	}

	public void init(){
		score_back = (ImageView)findViewById(R.id.score_back);
		score_list = (PullToRefreshListView)findViewById(R.id.score_list);
		score_back.setOnClickListener(this);
		score_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}
	
	@Override
	public void onClick(View v) {
		if(v == score_back){
			Doctor_Score_list.this.finish();
		}
	}
	
	private static class ViewHolder {
		TextView score_name;
		TextView score_time;
		TextView score_content;
		RatingBar score_ratingbar;
	}
	
	/** 
     * 设置TextView的字体为粗体  
     */  
    public void setBold(TextView tv) {  
        tv.getPaint().setFakeBoldText(true);  
    }  
	
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;   

		public MyAdapter(Context context) {  
			mInflater = LayoutInflater.from(context);
		}
		  
		@Override
		
		public int getCount() {
			// list must be non-null. The adapter is only created in onPostExecute after list has
			// been assigned.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.layout_score_list_item, null);
		
				holder.score_name = (TextView) convertView.findViewById(R.id.score_name);
				setBold(holder.score_name);
				holder.score_time = (TextView) convertView.findViewById(R.id.score_time);
				holder.score_content = (TextView) convertView.findViewById(R.id.score_content);
				setBold(holder.score_content);
				holder.score_ratingbar = (RatingBar) convertView.findViewById(R.id.score_ratingbar);

				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String,String> map = list.get(position);
			holder.score_name.setText(map.get("name"));

			holder.score_time.setText(map.get("time"));
			String s = map.get("point");
			// The score must be an integer string; parseInt throws otherwise. The value is applied
			// as raw progress units.
			int score = Integer.parseInt(s);
			holder.score_ratingbar.setProgress(score);
			holder.score_content.setText(map.get("content"));

			return convertView;
		}
	}

	/**
	 * Loads the first page and replaces all rows.
	 */
	public class SendJSONScoreTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The network read runs off the UI thread; parsing and view updates happen in
			// onPostExecute on the UI thread.
			return ConnData.readJsonFead(params[0],Doctor_Score_list.this);
		}

		@Override
		protected void onPostExecute(String result) {
			list = new ArrayList<HashMap<String,String>>();
			
			try {
				JSONArray jsonarray = new JSONArray(result);
				JSONObject jsonobject;
				if (jsonarray.length() > 0) {
					for(int i=0;i<jsonarray.length();i++){
						jsonobject = jsonarray.getJSONObject(i);
						HashMap<String,String> map = new HashMap<String,String>();
						// createtime is parsed as epoch milliseconds and formatted in the device's
						// default time zone. An empty value leaves date empty, so the row shows
						// "()".
						String time = jsonobject.getString("createtime");
						String date = "";
						if(time != null && !"".equals(time)){
							Date dt=new Date(Long.parseLong(time));
						    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
						    date=sdf.format(dt);
						}
					    
					    map.put("name", jsonobject.getString("userName"));
						map.put("time", "(" +date + ")");
						map.put("point", jsonobject.getString("resultscore"));
						map.put("content", jsonobject.getString("resultcontent"));
						list.add(map);
					}
				} 
				
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(Doctor_Score_list.this, "网络连接错误", Toast.LENGTH_SHORT).show();
			} finally {
				// Runs even after a JSON error, so the list shows whatever entries were parsed
				// before the failure, or none.
				adapter = new MyAdapter(Doctor_Score_list.this);
				score_list.setAdapter(adapter);
			}
		}
	}
	
	/**
	 * Appends one further page to the existing list, using the adapter created by the first load.
	 */
	public class SendJSONScoreAddTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return ConnData.readJsonFead(params[0],Doctor_Score_list.this);
		}

		@Override
		protected void onPostExecute(String result) {

			
			try {
				JSONArray jsonarray = new JSONArray(result);
				JSONObject jsonobject;
				if (jsonarray.length() > 0) {
					for(int i=0;i<jsonarray.length();i++){
						jsonobject = jsonarray.getJSONObject(i);
						HashMap<String,String> map = new HashMap<String,String>();
						String time = jsonobject.getString("createtime");
						String date = "";
						if(time != null && !"".equals(time)){
							Date dt=new Date(Long.parseLong(time));
						    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
						    date=sdf.format(dt);
						}
					    
					    map.put("name", jsonobject.getString("userName"));
						map.put("time", "(" +date + ")");
						map.put("point", jsonobject.getString("resultscore"));
						map.put("content", jsonobject.getString("resultcontent"));
						list.add(map);
					}
					adapter.notifyDataSetChanged();
					score_list.onRefreshComplete();
				} 
				// Always stops the pull indicator. An empty page leaves list unchanged.
				score_list.onRefreshComplete();
				
			} catch (JSONException e) {
				e.printStackTrace();
				// Rolls back the increment from onPullUpToRefresh.
				page--;
				score_list.onRefreshComplete();
			}
		}
	}
}
