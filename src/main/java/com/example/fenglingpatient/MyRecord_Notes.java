/*
 * Shows a paged list of treatment notes fetched from the server as JSON. onCreate loads page 1
 * through ReadTreatmentTask, and each pull-up from the list end advances page and loads the next
 * one. Every task appends its rows to the shared list, which MyAdapter renders. Each row is a map
 * of strings whose dates getdate has already turned from epoch milliseconds into yyyy-MM-dd text.
 * Rows are only ever appended and page only grows, so the list holds every page fetched so far, in
 * request order.
 */
package com.example.fenglingpatient;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.json.JSONObject;

/**
 * 
 * 诊疗笔记
 * 
 **/
public class MyRecord_Notes extends BaseActivity implements View.OnClickListener {
	ImageView back;
	/**
	 * page is the 1-based page to request and pagenum the page size; both are appended to the
	 * endpoint path, so page 2 requests treatmentlist + "2/10".
	 */
	int page = 1, pagenum = 10;
	PullToRefreshListView treatmentlist;
	/**
	 * Rows collected across all fetched pages. It is created once in onCreate and handed to
	 * MyAdapter, whose getView reads this field directly, so the two must stay the same object.
	 */
	ArrayList<HashMap<String, String>> list;
	/**
	 * Stays null until page 1 returns a non-empty array; later pages only notify it.
	 */
	BaseAdapter ba;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_myrecord_notes);
		back = (ImageView) findViewById(R.id.notesback);
		treatmentlist = (PullToRefreshListView) findViewById(R.id.treatmentlist);
		// Only pulling up from the list end starts a refresh, which matches the empty pull-down
		// handler below.
		treatmentlist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		list = new ArrayList<HashMap<String, String>>();
		back.setOnClickListener(this);
		// Initial load of page 1; whether an adapter gets attached depends on this result.
		new ReadTreatmentTask().execute(URLManager.treatmentlist + page + "/"
				+ pagenum);
		treatmentlist
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉刷新
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// page is advanced before the request so the URL asks for the next chunk.
						// It is not stepped back when that page comes back empty or fails, so the
						// following pull asks for the page after it.
						page++;
						new ReadTreatmentTask().execute(URLManager.treatmentlist
								+ page + "/" + pagenum);

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notesback:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Downloads one page URL off the main thread, then on the main thread appends the parsed rows
	 * to list and ends the pull-to-refresh indicator on every path.
	 */
	public class ReadTreatmentTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return ConnData.readJsonFead(params[0], MyRecord_Notes.this);
		}

		@Override
		protected void onPostExecute(String result) {
			// When getlogin returns false the response is not parsed; the indicator is stopped and
			// the existing rows are left as they were.
			if (!ConnData.getlogin(result, MyRecord_Notes.this)) {
				treatmentlist.onRefreshComplete();
				return;
			}
			try {
				// The body must be a JSON array. getString throws for any missing key, and that
				// exception ends the loop with the rows parsed so far already in list.
				JSONArray jsonarray = new JSONArray(result);
				if (jsonarray.length() > 0) {
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jb = jsonarray.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						String createtime = jb.getString("createtime");
						// Dates arrive as epoch-millisecond strings and are stored already
						// formatted, so the adapter does no conversion.
						createtime = getdate(createtime);
						map.put("createtime", createtime);
						String chemotherapydate = jb
								.getString("chemotherapydate");
						String chemotherapycircle = jb
								.getString("chemotherapycircle");
						String chemotherapyregimen = jb
								.getString("chemotherapyregimen");
						chemotherapydate = getdate(chemotherapydate);
						map.put("chemotherapydate", chemotherapydate);
						map.put("chemotherapycircle", chemotherapycircle);
						map.put("chemotherapyregimen", chemotherapyregimen);
						String biotherapydate = jb.getString("biotherapydate");
						String biotherapycircle = jb
								.getString("biotherapycircle");
						String biotherapyregimen = jb
								.getString("biotherapyregimen");
						biotherapydate=getdate(biotherapydate);
						map.put("biotherapydate", biotherapydate);
						map.put("biotherapycircle", biotherapycircle);
						map.put("biotherapyregimen", biotherapyregimen);
						String radiotherapyregimen = jb
								.getString("radiotherapyregimen");
						map.put("radiotherapyregimen", radiotherapyregimen);
						String assessmentdate = jb.getString("assessmentdate");
						String assessment = jb.getString("assessmentmemo");
						assessmentdate=getdate(assessmentdate);
						map.put("assessmentdate", assessmentdate);
						map.put("assessment", assessment);
						String doctorname = jb.getString("doctorName");
						map.put("doctorname", doctorname);
						list.add(map);
					}
					// Only the first page attaches an adapter; later pages land in the same list and
					// notify that adapter.
					if (page == 1) {
						ba = new MyAdapter(MyRecord_Notes.this, list);
						treatmentlist.setAdapter(ba);
					} else {
						ba.notifyDataSetChanged();
						treatmentlist.onRefreshComplete();
					}

				}
				// This line is also reached when the page is empty, so the indicator stops even
				// when no rows were added.
				treatmentlist.onRefreshComplete();
			} catch (Exception e) {
				// A parse or number-format failure is swallowed here; only the refresh indicator
				// is stopped.
				treatmentlist.onRefreshComplete();
			}

		}

	}

	/**
	 * Converts an epoch-millisecond string into yyyy-MM-dd in the device's default time zone; null
	 * or empty input yields an empty string. A non-numeric value throws NumberFormatException,
	 * which ReadTreatmentTask's catch absorbs.
	 */
	public String getdate(String str) {
		String date = "";
		if (str != null && !"".equals(str)) {

			Date dt = new Date(Long.parseLong(str));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			date = sdf.format(dt);
		}
		return date;
	}

	/**
	 * Renders each note map into a treatmentlist_item row and reuses inflated rows through
	 * ViewHolder tags. getCount reads lists while getView reads the activity's list, so both must
	 * refer to the one object that onPostExecute passes in.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, String>> lists;

		public MyAdapter(Context context,
				ArrayList<HashMap<String, String>> lists) {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.treatmentlist_item,
						null);
				holder.treat_doc = (TextView) convertView
						.findViewById(R.id.treat_doc);
				holder.treat_time = (TextView) convertView
						.findViewById(R.id.treat_time);
				holder.tv_chemotherapy = (TextView) convertView
						.findViewById(R.id.tv_chemotherapy);
				holder.tv_radiotherapyreg = (TextView) convertView
						.findViewById(R.id.tv_radiotherapyreg);
				holder.tv_biotherapy = (TextView) convertView
						.findViewById(R.id.tv_biotherapy);
				holder.tv_assessment = (TextView) convertView
						.findViewById(R.id.tv_assessment);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.treat_time.setText("添加时间:  "
					+ list.get(position).get("createtime"));
			holder.treat_doc.setText(list.get(position).get("doctorname"));
			// The chemotherapy line joins the date, the regimen and the cycle count with three
			// spaces each, then adds a fixed suffix; a cycle value of 4 ends the line with 4
			// followed by that suffix. The biotherapy line below uses the same layout.
			holder.tv_chemotherapy.setText(list.get(position).get(
					"chemotherapydate")
					+ "   "
					+ list.get(position).get("chemotherapyregimen")
					+ "   "
					+ list.get(position).get("chemotherapycircle") + "周期");
			holder.tv_radiotherapyreg.setText(list.get(position).get(
					"radiotherapyregimen"));
			holder.tv_biotherapy.setText(list.get(position).get(
					"biotherapydate")
					+ "   "
					+ list.get(position).get("biotherapyregimen")
					+ "   "
					+ list.get(position).get("biotherapycircle") + "周期");
			// The assessment line is the formatted date, three spaces, then the memo text from the
			// assessmentmemo key.
			holder.tv_assessment.setText(list.get(position).get(
					"assessmentdate")
					+ "   " + list.get(position).get("assessment"));
			return convertView;
		}
	}

	/**
	 * Holds the six text views of one row so that a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		TextView treat_doc;
		TextView treat_time;
		TextView tv_chemotherapy;
		TextView tv_radiotherapyreg;
		TextView tv_biotherapy;
		TextView tv_assessment;
	}
}
