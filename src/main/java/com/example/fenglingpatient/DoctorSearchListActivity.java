/*
 * Shows a paged list of doctors that the patient narrows by name, by doctor type and by four
 * cascading filters: disease, province, city and hospital. Every request goes through searchdoctor
 * or searchadddoctor. Each joins the current name, filter IDs, type, page and page size into a
 * slash-separated URL and runs an AsyncTask whose onPostExecute turns the JSON array into maps for
 * SearchDoctorAdapter. The shared fields page, doctorname, bzID, proID, cityID, hospitalID and dt
 * hold the query, so each control that starts a fresh search resets page to 1, and a pull-up
 * advances it. Filter options come from further tasks that fill list1 to list4, each led by a
 * placeholder row, and choosing a province or a city fetches the options for the next level down.
 */
package com.example.fenglingpatient;

import Source.Service.Enum.Type.UserType;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.base.ConnData;
import com.base.SearchDoctorAdapter;
import com.base.URLManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.spinner.SpinnerAdapter;
import com.spinner.SpinnerPopWindow;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorSearchListActivity extends BaseActivity {

	/*
	 * 首页搜索 医生列表
	 */
	ImageView index_finish;

	private RadioGroup index_doctortype;
	private RadioButton radioButton1;
	private RadioButton radioButton2;

	TextView index_text_tumour;
	TextView index_text_provience;
	TextView index_text_city;
	TextView index_text_hospital;

	RelativeLayout index_tumour;
	RelativeLayout index_provience;
	RelativeLayout index_city;
	RelativeLayout index_hospital;

	ImageView index_pic_tumour;
	ImageView index_pic_provience;
	ImageView index_pic_city;
	ImageView index_pic_hospital;

	EditText search_editText;

	/**
	 * Option lists for the disease, province, city and hospital spinners; once loaded, index 0 of
	 * each is a placeholder whose ID value is the empty string, so picking it clears that filter.
	 */
	ArrayList<HashMap<String, String>> list1;
	ArrayList<HashMap<String, String>> list2;
	ArrayList<HashMap<String, String>> list3;
	ArrayList<HashMap<String, String>> list4;
	/**
	 * Rows shown by the doctor list; a full search replaces it, and a pull-up appends to it and
	 * refreshes the adapter built from it.
	 */
	ArrayList<HashMap<String, Object>> searchlist;

	SpinnerPopWindow mSpinerPopWindow1;
	SpinnerPopWindow mSpinerPopWindow2;
	SpinnerPopWindow mSpinerPopWindow3;
	SpinnerPopWindow mSpinerPopWindow4;
	public ImageLoader imageLoader = ImageLoader.getInstance();

	PullToRefreshListView search_doctor_list;

	/**
	 * Last name submitted from the search box; it stays null until a search is submitted, so until
	 * then it goes into the URL as the text "null".
	 */
	String doctorname;
	// 医生列表的请求参数 病种ID 省份ID 市级ID 医院ID 医生类别 页码 每页显示的数量
	int page = 1;
	/**
	 * Page size sent with every doctor request; page counts from 1.
	 */
	int doctorcount = 10;
	/**
	 * Null means the filter is off; string concatenation in searchdoctor writes a null as "null"
	 * in its URL segment.
	 */
	String bzID = null;
	String proID = null;
	String cityID = null;
	String hospitalID = null;

	/**
	 * Doctor type value taken from UserType; it is set before init, changed by the radio buttons,
	 * and reused by pull-ups and filter picks so they keep the chosen type.
	 */
	int dt;

	SearchDoctorAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.doctor_search_list);

		// Keeps the keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mSpinerPopWindow1 = new SpinnerPopWindow(this);
		mSpinerPopWindow2 = new SpinnerPopWindow(this);
		mSpinerPopWindow3 = new SpinnerPopWindow(this);
		mSpinerPopWindow4 = new SpinnerPopWindow(this);

		index_doctortype = (RadioGroup) findViewById(R.id.index_doctortype);
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
		index_finish = (ImageView) findViewById(R.id.index_finish);
		index_finish.setOnClickListener(new finish());

		radioButton1.setOnClickListener(new radioclick1());
		radioButton2.setOnClickListener(new radioclick2());

		index_tumour = (RelativeLayout) findViewById(R.id.index_tumour);
		index_provience = (RelativeLayout) findViewById(R.id.index_provience);
		index_city = (RelativeLayout) findViewById(R.id.index_city);
		index_hospital = (RelativeLayout) findViewById(R.id.index_hospital);
		index_text_tumour = (TextView) findViewById(R.id.index_text_tumour);
		index_text_provience = (TextView) findViewById(R.id.index_text_provience);
		index_text_city = (TextView) findViewById(R.id.index_text_city);
		index_text_hospital = (TextView) findViewById(R.id.index_text_hospital);

		index_tumour.setOnClickListener(new search_tumour());
		index_provience.setOnClickListener(new search_provience());
		index_city.setOnClickListener(new search_city());
		index_hospital.setOnClickListener(new search_hospital());

		index_pic_city = (ImageView) findViewById(R.id.index_pic_city);
		index_pic_hospital = (ImageView) findViewById(R.id.index_pic_hospital);
		index_pic_provience = (ImageView) findViewById(R.id.index_pic_provience);
		index_pic_tumour = (ImageView) findViewById(R.id.index_pic_tumour);

		search_doctor_list = (PullToRefreshListView) findViewById(R.id.search_doctor_list);
		// Only pull-up is enabled, which is why onPullDownToRefresh below is empty and further
		// pages load at the list's end.
		search_doctor_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		search_editText = (EditText) findViewById(R.id.search_editText);
		search_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Only an action id equal to KeyEvent.KEYCODE_UNKNOWN, which is 0, starts a
				// search; for any other id false is returned, so the editor's default handling
				// still runs.
				if (actionId == KeyEvent.KEYCODE_UNKNOWN) {
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					String doctorname = search_editText.getText().toString();
					// The local name shadows the field, hence the qualified assignment that stores
					// it for later pull-ups and filter changes; an empty box stores "", which
					// leaves an empty path segment.
					DoctorSearchListActivity.this.doctorname = doctorname;
					page = 1;
					// Searches the name within the filters and doctor type shown, the same ones a
					// later pull-up sends.
					searchdoctor(doctorname, bzID, proID, cityID, hospitalID, dt);
					flag = true;
				}
				return flag;
			}

		});
		// dt must be set before init, because init's first search passes Professor explicitly but
		// the pull-ups it wires read dt.
		dt=UserType.Professor.value();
		init();

	}

	public void init() {

		// setupViews runs first so list3 and list4 exist before any city or hospital click, and
		// the first radio button is checked to match the Professor type sent in the initial
		// request.
		setupViews();
		radioButton1.setChecked(true);
		page = 1;
		searchdoctor(null, null, null, null, null, UserType.Professor.value());
		search_doctor_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The loading footer's label shows the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The page is advanced before the request and stepped back if the request fails.
				page++;
				searchadddoctor(doctorname, bzID, proID, cityID, hospitalID, dt);
			}
		});

		search_doctor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				ListView listView = (ListView) arg0;
				// The row map is fetched through the ListView instead of by indexing searchlist,
				// and its guid is handed to Doctor_Main_Activity under the same key.
				HashMap<String, Object> map = (HashMap<String, Object>) listView.getItemAtPosition(arg2);
				String guid = (String) map.get("guid");
				Intent intent = new Intent(DoctorSearchListActivity.this, Doctor_Main_Activity.class);
				Bundle bundle = new Bundle();
				bundle.putString("guid", guid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	public void setupViews() {

		// The two option loads run in parallel and fill list1 and list2 when their replies arrive;
		// until then those fields are still null.
		new SendJSONBaseDataBzTask().execute(URLManager.TumourList);

		new SendJSONBaseDataProTask().execute(URLManager.Provinces);

		// City and hospital lists start empty so the size checks in search_city and
		// search_hospital work before any province is chosen.
		list3 = new ArrayList<HashMap<String, String>>();
		list4 = new ArrayList<HashMap<String, String>>();

	}

	// 查询医生
	public void searchdoctor(String doctorname, String bzID, String proID, String cityID, String hospitalID,
			Integer doctortype) {
		// Builds the path as name/disease/province/city/hospital/type/page/size. With no name or
		// filters on page 1, it is DoctorList followed by null/null/null/null/null/, then the
		// type, then /1/10. The reply replaces the list rather than appending to it.
		new SendJSONSearchDoctorTask().execute(URLManager.DoctorList + doctorname + "/" + bzID + "/" + proID + "/"
				+ cityID + "/" + hospitalID + "/" + doctortype + "/" + page + "/" + doctorcount);
	}

	// 上拉加载更多查询
	public void searchadddoctor(String doctorname, String bzID, String proID, String cityID, String hospitalID,
			int doctortype) {
		// Same path as searchdoctor, but the caller has already advanced page, and
		// SendJSONSearchDoctorAddTask appends the reply.
		new SendJSONSearchDoctorAddTask().execute(URLManager.DoctorList + doctorname + "/" + bzID + "/" + proID + "/"
				+ cityID + "/" + hospitalID + "/" + doctortype + "/" + page + "/" + doctorcount);
	}

	/**
	 * Fetches one page off the UI thread, then on the UI thread rebuilds the list from scratch.
	 */
	public class SendJSONSearchDoctorTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return ConnData.readJsonFead(params[0], DoctorSearchListActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			// A fresh list is made before the reply is checked; the new adapter below wraps it, so
			// rows from the previous search are dropped.
			searchlist = new ArrayList<HashMap<String, Object>>();
			try {
				// Rows are parsed only when ConnData.getlogin accepts the reply; otherwise no new
				// adapter is set and the list on screen stays as it was.
				final boolean ex = ConnData.getlogin(result, DoctorSearchListActivity.this);
				if (ex) {
					JSONArray jsonArray = new JSONArray(result);
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonobject = jsonArray.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("guid", jsonobject.getString("doctorinfoguid"));
							map.put("doctor", jsonobject.getString("doctorname"));
							map.put("title", jsonobject.getString("technicalttitle"));
							String hd = jsonobject.getString("hospitaldepartmentName");
							// A missing department arrives as the text "null" and is blanked.
							// Hospital "A" with department "null" becomes "A " with a trailing
							// space, while department "B" gives "A B".
							if (hd == null || "null".equals(hd))
								hd = "";

							map.put("hospital", jsonobject.getString("hospital") + " " + hd);
							map.put("pic", jsonobject.getString("personpic"));
							// optJSONArray returns null when the key is absent or not an array,
							// which gives an empty goodlist; ["x","y"] becomes "x y".
							JSONArray ja = jsonobject.optJSONArray("goodAtIllList");
							StringBuilder sb = new StringBuilder();
							if (null != ja) {
								for (int j = 0; j < ja.length(); j++) {
									if (j > 0)
										sb.append(" ");
									sb.append(ja.get(j).toString());
								}
							}

							map.put("goodlist", sb.toString());
							map.put("ordertotal", jsonobject.getString("count"));
							// Stored with get rather than getString, so it keeps whatever JSON
							// type the server sent.
							map.put("scorepeople", jsonobject.get("scoretotlepersons"));
							map.put("scoretotal", jsonobject.getString("scoretotlecount"));
							searchlist.add(map);
						}
					} else {
						// An empty array still installs an adapter over the empty list below, so
						// earlier results are cleared after the toast.
						Toast.makeText(DoctorSearchListActivity.this, "没有符合要求的医生", 1000).show();
					}
					adapter = new SearchDoctorAdapter(DoctorSearchListActivity.this, searchlist);
					search_doctor_list.setAdapter(adapter);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Loads the next page for a pull-up and appends it to searchlist, reusing the adapter the last
	 * full search created.
	 */
	public class SendJSONSearchDoctorAddTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return ConnData.readJsonFead(params[0], DoctorSearchListActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				final boolean ex = ConnData.getlogin(result, DoctorSearchListActivity.this);
				if (ex) {
					JSONArray jsonArray = new JSONArray(result);
					// An empty page adds nothing and leaves page advanced, so the next pull-up
					// asks for the page after it.
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonobject = jsonArray.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("guid", jsonobject.getString("doctorinfoguid"));
							map.put("doctor", jsonobject.getString("doctorname"));
							map.put("title", jsonobject.getString("technicalttitle"));

							String hd = jsonobject.getString("hospitaldepartmentName");
							if (hd == null || "null".equals(hd))
								hd = "";

							map.put("hospital", jsonobject.getString("hospital") + " " + hd);
							map.put("pic", jsonobject.getString("personpic"));
							JSONArray ja = jsonobject.optJSONArray("goodAtIllList");
							StringBuilder sb = new StringBuilder();
							if (null != ja) {
								for (int j = 0; j < ja.length(); j++) {
									if (j > 0)
										sb.append(" ");
									sb.append(ja.get(j).toString());
								}
							}

							map.put("goodlist", sb.toString());
							map.put("ordertotal", jsonobject.getString("count"));
							map.put("scorepeople", jsonobject.get("scoretotlepersons"));
							map.put("scoretotal", jsonobject.getString("scoretotlecount"));
							searchlist.add(map);
						}
						// Notifying the existing adapter keeps the scroll position, where
						// setAdapter would reset the list.
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception ex) {
				// Only an exception rolls page back, such as a reply that is not a JSON array; a
				// reply rejected by getlogin does not.
				page--;
				ex.printStackTrace();
			} finally {
				// Called on every path that finishes loading, or the footer spinner stays visible.
				search_doctor_list.onRefreshComplete();
			}
		}
	}

	// 查找病种
	public class SendJSONBaseDataBzTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return ConnData.readJsonFead(params[0], DoctorSearchListActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			// The disease list is rebuilt only when the reply passes getlogin; otherwise list1
			// keeps its earlier value, which is null on the first load.
			final boolean ex = ConnData.getlogin(result, DoctorSearchListActivity.this);
			if (ex) {
				list1 = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map = new HashMap<String, String>();
				// Placeholder row: its empty bzID makes select_tumour clear the disease filter,
				// and its value is the label shown for no choice.
				map.put("value", "病种");
				map.put("datacode", "");
				map.put("bzID", "");
				list1.add(map);
				try {
					JSONArray jsonArray = new JSONArray(result);
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonobject = jsonArray.getJSONObject(i);
							HashMap<String, String> map1 = new HashMap<String, String>();
							map1.put("value", jsonobject.getString("dataname"));
							map1.put("datacode", jsonobject.getString("datacode"));
							map1.put("bzID", jsonobject.getString("basedataguid"));
							list1.add(map1);

						}
					}
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			}
		}
	}

	// 查找省份
	public class SendJSONBaseDataProTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return ConnData.readJsonFead(params[0], DoctorSearchListActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			// Unlike the disease task, the province list and its placeholder are built before the
			// reply is checked, so list2 holds at least the placeholder even when the request
			// fails.
			list2 = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("value", "省份");
			m.put("datacode", "");
			m.put("proID", "");
			list2.add(m);
			try {
				final boolean ex = ConnData.getlogin(result, DoctorSearchListActivity.this);
				if (ex) {
					JSONArray jsonArray = new JSONArray(result);
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonobject = jsonArray.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("value", jsonobject.getString("dataname"));
							map.put("datacode", jsonobject.getString("datacode"));
							// datacode is kept beside the ID because select_provience asks for
							// cities by code, while the doctor search filters by basedataguid.
							map.put("proID", jsonobject.getString("basedataguid"));
							list2.add(map);
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	// 查找城市
	public class SendJSONBaseDataCityTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return ConnData.readJsonFead(params[0], DoctorSearchListActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			// list3 is replaced only on an accepted reply; until then the city spinner still
			// offers the previous province's cities.
			final boolean ex = ConnData.getlogin(result, DoctorSearchListActivity.this);
			if (ex) {
				list3 = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> m = new HashMap<String, String>();
				m.put("value", "城市");
				// City rows carry only basedataguid, which select_city uses both as the filter ID
				// and to request that city's hospitals.
				m.put("basedataguid", "");
				list3.add(m);
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(result);
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonobject = jsonArray.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("value", jsonobject.getString("dataname"));
							map.put("basedataguid", jsonobject.getString("basedataguid"));
							list3.add(map);
						}
					}
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			}
		}
	}

	// 查找医院
	public class SendJSONBaseDataHospitalTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return ConnData.readJsonFead(params[0], DoctorSearchListActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			final boolean ex = ConnData.getlogin(result, DoctorSearchListActivity.this);
			if (ex) {
				list4 = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> m = new HashMap<String, String>();
				m.put("value", "医院");
				// Hospital rows use hospitalguid for their ID, the key select_hospital reads.
				m.put("hospitalguid", "");
				list4.add(m);
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(result);
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonobject = jsonArray.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("value", jsonobject.getString("hospitalname"));
							map.put("hospitalguid", jsonobject.getString("hospitalguid"));
							list4.add(map);
						}
					}
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			}

		}
	}

	public class radioclick1 implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The type is passed directly, so dt is assigned after the call only for later
			// pull-ups and filter picks; the name and all current filters are kept.
			page = 1;
			searchdoctor(doctorname, bzID, proID, cityID, hospitalID, UserType.Professor.value());
			dt=UserType.Professor.value();
		}

	}

	public class radioclick2 implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			page = 1;
			searchdoctor(doctorname, bzID, proID, cityID, hospitalID, UserType.Doctor.value());
			dt=UserType.Doctor.value();
		}

	}

	public class search_tumour implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A new adapter is built on each click so the popup shows list1 as last loaded; the
			// popup spans the full display width and drops below the label.
			SpinnerAdapter mAdapter = new SpinnerAdapter(DoctorSearchListActivity.this, list1);
			mSpinerPopWindow1.setAdapter(mAdapter);
			WindowManager wm = getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			mSpinerPopWindow1.setWidth(width);
			mSpinerPopWindow1.showAsDropDown(index_text_tumour);
			mSpinerPopWindow1.setItemListener(new select_tumour());

		}

	}

	public class search_provience implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SpinnerAdapter mAdapter = new SpinnerAdapter(DoctorSearchListActivity.this, list2);
			mSpinerPopWindow2.setAdapter(mAdapter);
			WindowManager wm = getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			mSpinerPopWindow2.setWidth(width);
			mSpinerPopWindow2.showAsDropDown(index_text_provience);
			mSpinerPopWindow2.setItemListener(new select_provience());
		}
	}

	public class search_city implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// list3 holds at most the placeholder until a province's cities load, so a size of 0
			// or 1 means there is no real city to choose.
			if (list3.size() <= 1) {
				Toast.makeText(DoctorSearchListActivity.this, "请先选择省份", 1000).show();
			} else if (list3.size() > 1) {
				SpinnerAdapter mAdapter = new SpinnerAdapter(DoctorSearchListActivity.this, list3);
				mSpinerPopWindow3.setAdapter(mAdapter);
				WindowManager wm = getWindowManager();
				int width = wm.getDefaultDisplay().getWidth();
				mSpinerPopWindow3.setWidth(width);
				mSpinerPopWindow3.showAsDropDown(index_text_city);
				mSpinerPopWindow3.setItemListener(new select_city());
			}
		}
	}

	public class search_hospital implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// list4 is filled only once a city is picked, so 0 or 1 entries prompts the user to
			// choose a city first.
			if (list4.size() <= 1) {
				Toast.makeText(DoctorSearchListActivity.this, "请先选择城市 ", 1000).show();
			} else if (list4.size() > 1) {
				SpinnerAdapter mAdapter = new SpinnerAdapter(DoctorSearchListActivity.this, list4);
				mSpinerPopWindow4.setAdapter(mAdapter);
				WindowManager wm = getWindowManager();
				int width = wm.getDefaultDisplay().getWidth();
				mSpinerPopWindow4.setWidth(width);
				mSpinerPopWindow4.showAsDropDown(index_text_hospital);
				mSpinerPopWindow4.setItemListener(new select_hospital());
			}
		}
	}

	public class finish implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Qualified because the listener class is itself named finish.
			DoctorSearchListActivity.this.finish();

		}
	}

	public class select_tumour implements SpinnerAdapter.IOnItemSelectListener {
		@Override
		public void onItemClick(int pos) {
			// pos indexes list1 directly, so index 0 is the placeholder.
			String bz = list1.get(pos).get("bzID");
			// The placeholder's empty ID turns the filter off by storing null, which is then sent
			// as "null".
			if (!"".equals(bz)) {
				bzID = bz;
			} else {
				bzID = null;
			}

			page = 1;
			index_text_tumour.setText(list1.get(pos).get("value"));
			// Filter changes keep the current name and doctor type and restart at page 1.
			searchdoctor(doctorname, bzID, proID, cityID, hospitalID, dt);
		}
	}

	public class select_provience implements SpinnerAdapter.IOnItemSelectListener {
		@Override
		public void onItemClick(int pos) {
			// procode only feeds the city request; it is null for the placeholder, which puts
			// "null" at the end of the city URL.
			String procode;
			page = 1;
			// The province change clears the city and hospital filters of the old province.
			cityID = null;
			hospitalID = null;
			index_text_city.setText("城市");
			index_text_hospital.setText("医院");
			index_text_provience.setText(list2.get(pos).get("value"));

			String pro = list2.get(pos).get("proID");
			if (!"".equals(pro)) {
				proID = pro;
			} else {
				proID = null;
			}
			String code = list2.get(pos).get("datacode");
			if (!"".equals(code)) {
				procode = code;
			} else {
				procode = null;
			}
			// The doctor search and the city load both start here and may finish in either order;
			// they fill different lists.
			searchdoctor(doctorname, bzID, proID, cityID, hospitalID, dt);
			new SendJSONBaseDataCityTask().execute(URLManager.Citys + procode);

		}

	}

	public class select_city implements SpinnerAdapter.IOnItemSelectListener {

		@Override
		public void onItemClick(int pos) {
			page = 1;
			index_text_city.setText(list3.get(pos).get("value"));

			String city = list3.get(pos).get("basedataguid");
			// The null check covers a row without basedataguid, and the placeholder's empty value
			// also clears the filter.
			if (city != null && !"".equals(city)) {
				cityID = city;
			} else {
				cityID = null;
			}
			// Any new city choice, including the placeholder, drops the hospital filter, since
			// that hospital belonged to the old city.
			hospitalID = null;
			index_text_hospital.setText("医院");
			searchdoctor(doctorname, bzID, proID, cityID, hospitalID, dt);
			// cityID is read after it is set above, so choosing the placeholder requests hospitals
			// for "null".
			new SendJSONBaseDataHospitalTask().execute(URLManager.Hospitals + cityID);

		}

	}

	public class select_hospital implements SpinnerAdapter.IOnItemSelectListener {

		@Override
		public void onItemClick(int pos) {
			page = 1;
			index_text_hospital.setText(list4.get(pos).get("value"));

			String hos = list4.get(pos).get("hospitalguid");
			// The placeholder's empty hospitalguid turns the hospital filter off, while the
			// disease, province and city filters stay.
			if (!"".equals(hos)) {
				hospitalID = hos;
			} else {
				hospitalID = null;
			}
			searchdoctor(doctorname, bzID, proID, cityID, hospitalID, dt);

		}

	}

}
