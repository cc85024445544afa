/*
 * Lists the user's check reports fetched from the server and opens one in ImageViewActivity when
 * it is tapped. SendJSONReportListTask shows a progress dialog, downloads the JSON array, fills
 * the shared list with numbered rows, and attaches MyAdapter along with a click listener. The add
 * button opens MyRecord_Report_Add. onResume reloads the whole list on every resume after the
 * first, so the list is fetched again when the user returns from that screen.
 */
package com.example.fenglingpatient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.base.ConnData;
import com.base.URLManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyRecord_Report extends BaseActivity {
	ImageView back;
	ListView records_list;
	Button add;
	/**
	 * Shared by the task, the click listener and MyAdapter. It is cleared before each reload so
	 * rows are not duplicated.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of the same task.
	 */
	ProgressDialog mProgressDialog;
	/**
	 * False only until the first onResume. That call directly follows onCreate and must not repeat
	 * the load onCreate has already started.
	 */
	boolean isReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_myrecord_report);
		isReturn = false;
		back = (ImageView) findViewById(R.id.recordback);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyRecord_Report.this.finish();
			}
		});
		records_list = (ListView) findViewById(R.id.records_list);
		add = (Button) findViewById(R.id.record_add);
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyRecord_Report.this,
						MyRecord_Report_Add.class);
				MyRecord_Report.this.startActivity(intent);

			}
		});
		new SendJSONReportListTask().execute(URLManager.MedicalrecordsList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isReturn) {
			list.clear();
			// Attaches an adapter over the now-empty list before the fetch, so the view stops
			// showing the cleared rows.
			records_list.setAdapter(new MyAdapter(MyRecord_Report.this, list));
			new SendJSONReportListTask().execute(URLManager.MedicalrecordsList);
		}
		isReturn = true;
	}

	public class SendJSONReportListTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return ConnData.readJsonFead(params[0], MyRecord_Report.this);
		}

		/**
		 * Dismisses the dialog on every path: just before the early return when getlogin is false,
		 * and otherwise after the try/catch.
		 */
		@Override
		protected void onPostExecute(String result) {
			try {
				if (!ConnData.getlogin(result, MyRecord_Report.this)) {
					mProgressDialog.dismiss();
					return;
				}
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					// Row numbers are 1-based array positions, so the third entry shows 3.
					map.put("num", i + 1);
					String time = jsonObj.getString("checkdate");
					String date = "";
					// An empty checkdate leaves the date blank, so the row shows only the fixed
					// label; a non-numeric value throws and lands in the catch.
					if (time != null && !"".equals(time)) {

						Date dt = new Date(Long.parseLong(time));
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						date = sdf.format(dt);
					}
					map
							.put("content",
									date
											+ "   \u68c0\u67e5\u62a5\u544a");
					map.put("guid", jsonObj.getString("medicalrecordscheckguid"));
					list.add(map);
				}
				// Each load sets a new adapter instead of notifying the old one.
				BaseAdapter ba = new MyAdapter(MyRecord_Report.this, list);
				records_list.setAdapter(ba);
				records_list
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								ListView lv = (ListView) arg0;
								// guid comes from the tapped row's map, and title comes from list
								// at the same position. These match because the adapter is backed
								// by list.
								String guid = (String) ((HashMap<String, Object>) (lv
										.getItemAtPosition(arg2)))
										.get("guid");
								Intent intent = new Intent(
										MyRecord_Report.this,
										ImageViewActivity.class);
								Bundle b = new Bundle();
								b.putString("guid", guid);
								b.putString("title", list.get(arg2).get("content").toString());
								intent.putExtras(b);
								MyRecord_Report.this.startActivity(intent);

							}
						});
			} catch (Exception e) {
				// Any failure, including a malformed response, shows a toast. Rows added before
				// the failure stay in list, but no adapter or click listener is attached for this
				// load.
				Toast.makeText(MyRecord_Report.this, "网络连接错误", Toast.LENGTH_SHORT).show();
			}
			mProgressDialog.dismiss();

		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(MyRecord_Report.this, null,
					"加载中...");
		}
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, Object>> lists;

		public MyAdapter(Context context,
				ArrayList<HashMap<String, Object>> lists) {
			this.mInflater = LayoutInflater.from(context);
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reads the activity's list rather than lists; they refer to the same object only while
		 * the adapter is built from list. records_id holds the guid text for the row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.layout_records_list_item, null);
				holder.records_list_num = (TextView) convertView
						.findViewById(R.id.records_list_num);
				holder.records_list_content = (TextView) convertView
						.findViewById(R.id.records_list_content);
				holder.records_id = (TextView) convertView
						.findViewById(R.id.records_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.records_list_num.setText(list.get(position).get("num")
					.toString());
			holder.records_list_content.setText(list.get(position).get(
					"content").toString());
			holder.records_id.setText(list.get(position).get("guid").toString());
			return convertView;
		}
	}

	private static class ViewHolder {
		TextView records_list_num;
		TextView records_list_content;
		TextView records_id;
	}
}
