/*
 * Lists the doctor's plan tasks page by page. onCreate requests page 1 and registers a pull-up
 * listener that raises pageIndex and requests the next page. Each ReadTaskList response is
 * appended to taskList, which MyAdapter reads; the first page attaches a new adapter and later
 * pages only notify it. pageIndex must be raised before the next URL is built, since the URL is
 * formed from the field's current value.
 */
package com.example.fenglingpatient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.ConnData;
import com.base.PublicMethods;
import com.base.URLManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyDoctor_Vip_Task extends BaseActivity {

	private ProgressDialog mProgressDialog;
	/**
	 * Set to pull-from-end mode, so only the pull-up callback fires.
	 */
	private PullToRefreshListView pullList;
	private BaseAdapter taskAdapter;

	/**
	 * Grows across pages and is never cleared, so rows from every loaded page stay in load order.
	 */
	private List<Map<String,Object>> taskList = new ArrayList<Map<String,Object>>();

	/**
	 * 1-based page number sent in the URL; raised on each pull-up.
	 */
	private int pageIndex=1;
	private int pageSize=15;
	
	private String doctorinfoguid;
	private String platformuserguid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mydoctor_vip_task);

		Bundle extras = getIntent().getExtras();
		doctorinfoguid = extras.getString("doctorinfoguid");
		platformuserguid = extras.getString("platformuserguid");
		
		pullList = ((PullToRefreshListView) findViewById(R.id.listTask));

		pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		ReadTaskList rq = new ReadTaskList();
		// The first page's URL is TaskList + doctorinfoguid + "/1,2,3/1/15".
		rq.execute(URLManager.TaskList + doctorinfoguid + "/1,2,3/"+pageIndex+"/"+pageSize);
		
		// 上拉加载事件
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// Never triggered while the list is in PULL_FROM_END mode.
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The last-updated label shows the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The second pull gives pageIndex 2 and a URL ending in "/1,2,3/2/15".
				pageIndex++;
				// 加载下一页
				new ReadTaskList()
						.execute(URLManager.TaskList + doctorinfoguid + "/1,2,3/"+pageIndex+"/"+pageSize);
			}

		});

	}

	public void GoBack(View view) {
		finish();

	}

	
	
	private class ReadTaskList extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return ConnData.readJsonFead(params[0], getApplicationContext());

		}

		@Override
		protected void onPreExecute() {

			// A dialog is shown for every page, including pull-up loads.
			mProgressDialog = ProgressDialog.show(MyDoctor_Vip_Task.this, null,
					"加载中...");

		}

		@Override
		protected void onPostExecute(String result) {

			// A failed login returns inside the try, so finally still ends the refresh state and
			// dismisses the dialog.
			try {

				// 判断是否登录
				if (!ConnData.getlogin(result,getApplicationContext()))
					return;

					JSONArray jsonArr = new JSONArray(result);
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsonObj = jsonArr.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						
						map.put("taskguid", jsonObj.getString("platformusertaskguid"));
						map.put("createtime", jsonObj.getString("taskaddtime"));
						map.put("content", jsonObj.getString("taskcontent"));

						taskList.add(map);
					}

					// Page 1, or a missing adapter, attaches a new adapter; later pages keep the
					// same adapter and call notifyDataSetChanged so the appended rows appear.
					if (pageIndex == 1 || taskAdapter == null) {
						
						taskAdapter = new MyAdapter(
								MyDoctor_Vip_Task.this);
						pullList.setAdapter(taskAdapter);

					} else {
						taskAdapter.notifyDataSetChanged();
					}

			} catch (Exception e) {
				e.printStackTrace();

			}finally{
				// Runs on every path, so the pull-to-refresh header leaves its loading state even
				// after an error.
				pullList.onRefreshComplete();
				mProgressDialog.dismiss();
				
			}

		}

	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		// 返回item的个数
		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.vlist_task, null);

				holder.createtime = (TextView) convertView.findViewById(R.id.createtime);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.item = (LinearLayout) convertView.findViewById(R.id.item);

				

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.createtime.setText(PublicMethods.ReDateTime(taskList.get(position).get("createtime").toString()));
			// Same binding as the detail screen's list, but with 20 as CutString's limit argument.
			holder.content.setText(PublicMethods.CutString(taskList.get(position).get("content").toString(),20));
			
			// Set again on every bind, so a recycled row opens the task at its current position.
			holder.item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent goInt = new Intent(mInflater.getContext(),MyDoctor_TaskDetail.class);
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
	private static class ViewHolder {
		public TextView createtime;
		public TextView content;
		public LinearLayout item;

	}

}
