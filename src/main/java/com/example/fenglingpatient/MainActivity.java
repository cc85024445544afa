package com.example.fenglingpatient;

import Source.Service.Enum.Type.DoctorServiceType;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.base.ConnData;
import com.base.ListViewForScrollView;
import com.base.LocalInfo;
import com.base.PublicMethods;
import com.base.RoundImageView;
import com.base.TheFirstDoctorAdapter;
import com.base.URLManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	/**
	 * Tab shown when the pager is set up in onCreate.
	 */
	public static int menuTabNumber = 0;
	/**
	 * Set to the latest created instance in onCreate.
	 */
	public static MainActivity instance = null;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private LinearLayout layout4;
	private RelativeLayout layoutTop;
	private ViewPager mTabPager;// 页卡内容
	private TextView tab0txt, tab1txt, tab2txt, tab3txt;
	private ImageView tab0img, tab1img, tab2img, tab3img;
	private TextView recods_name;
	private RoundImageView recods_img;
	private TextView recods_info;
	private TextView recods_detial;
	private TextView thenewnotes;
	private TextView thefirstcheck;
	TextView infotext;
	PagerAdapter mPagerAdapter;
	RoundImageView infoview;
	TextView tip_num;
	FrameLayout tip_msg;
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	// 当前挂在订单列表上的适配器
	private MyAdapter orderAdapter;
	private PullToRefreshListView pullList;
	/**
	 * Pages are 1-based. The request path ends in pageIndex/pageSize, e.g. "1/5".
	 */
	private int pageIndex = 1;
	private int pageSize = 5;
	ProgressDialog mProgressDialog;
	private ListView listview;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	LinearLayout layout_maintitle;
	boolean isfirst = false;
	ArrayList<HashMap<String, Object>> firstdoctor;// 存放首页列表数据
	TheFirstDoctorAdapter tfAdapter;
	ListViewForScrollView the_doctor;
	ScrollView myscroll;
	private ViewPager viewPager;
	private FrameLayout frame_img;
	/**
	 * Last selected tab index, read in onResume.
	 */
	int selectedTab = 1;
	private List<View> dots;
	private TextView tv_title;
	private List<ImageView> imageViews;
	int news_page = 1;
	/**
	 * Page size for the unread-count request.
	 */
	int news_count = 100000;
	int viewpage_num;
	ArrayList<HashMap<String, String>> titleNews = new ArrayList<HashMap<String, String>>();
	private TextView textView1;// 底部按钮对应的title
	private LinearLayout plus_info;
	private LinearLayout phone_info;
	private LinearLayout spe_info;
	private LinearLayout vip_info;

	/**
	 * Opens the message center when the unread badge is tapped.
	 */
	public class tipactivity implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this, MsgCenterActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Opens ServiceInfoActivity with the service type and its display name. The three classes
	 * below differ only in those two values.
	 */
	public class plusinfo implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this, ServiceInfoActivity.class);
			Bundle b = new Bundle();
			b.putInt("type", DoctorServiceType.Registration.value());
			b.putString("name", "门诊加号");
			intent.putExtras(b);
			startActivity(intent);

		}

	}

	public class phoneinfo implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this, ServiceInfoActivity.class);
			Bundle b = new Bundle();
			b.putInt("type", DoctorServiceType.PhoneConsultation.value());
			b.putString("name", "电话咨询");
			intent.putExtras(b);
			startActivity(intent);

		}

	}

	public class speinfo implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this, ServiceInfoActivity.class);
			Bundle b = new Bundle();
			b.putInt("type", DoctorServiceType.OnsiteConsultation.value());
			b.putString("name", "线下特约");
			intent.putExtras(b);
			startActivity(intent);

		}

	}

	public class vipinfo implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this, ServiceInfoActivity.class);
			Bundle b = new Bundle();
			b.putInt("type", DoctorServiceType.SignContract.value());
			b.putString("name", "Vip签约");
			intent.putExtras(b);
			startActivity(intent);

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		// Lets onResume tell the first resume apart from later ones.
		isfirst = false;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		instance = this;
		// 初始化ImageLoader
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		layout_maintitle = (LinearLayout) findViewById(R.id.layout_maintitle);
		mTabPager = (ViewPager) findViewById(R.id.tabpager);
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());
		layout1 = (LinearLayout) findViewById(R.id.tab0);
		layout2 = (LinearLayout) findViewById(R.id.tab1);
		layout3 = (LinearLayout) findViewById(R.id.tab2);
		layout4 = (LinearLayout) findViewById(R.id.tab3);
		layoutTop = (RelativeLayout) findViewById(R.id.layoutTop);
		tab0txt = (TextView) findViewById(R.id.tab0txt);
		tab1txt = (TextView) findViewById(R.id.tab1txt);
		tab2txt = (TextView) findViewById(R.id.tab2txt);
		tab3txt = (TextView) findViewById(R.id.tab3txt);
		tab0img = (ImageView) findViewById(R.id.tab0img);
		tab1img = (ImageView) findViewById(R.id.tab1img);
		tab2img = (ImageView) findViewById(R.id.tab2img);
		tab3img = (ImageView) findViewById(R.id.tab3img);
		textView1 = (TextView) findViewById(R.id.textView1);
		layout1.setOnClickListener(new MyOnClickListener(0));
		layout2.setOnClickListener(new MyOnClickListener(1));
		layout3.setOnClickListener(new MyOnClickListener(2));
		layout4.setOnClickListener(new MyOnClickListener(3));
		LayoutInflater mLi = LayoutInflater.from(this);
		// 首页
		View view1 = mLi.inflate(R.layout.layout_main_index, null);
		View view2 = mLi.inflate(R.layout.layout_main_mydoctor, null);
		View view3 = mLi.inflate(R.layout.layout_main_records, null);
		View view4 = mLi.inflate(R.layout.layout_main_mycenter, null);
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		// Tab 0 is highlighted by hand; MyOnPageChangeListener changes tab colours only when a
		// page is selected.
		tab0txt.setTextColor(getResources().getColorStateList(R.color.color_blue));
		tab0img.setImageResource(R.drawable.menu_blue_home);
		pullList = (PullToRefreshListView) view2.findViewById(R.id.list1);
		// Only pulling from the end loads more; onPullDownToRefresh does nothing.
		pullList.setMode(Mode.PULL_FROM_END);

		// The four tab pages are built once and kept in views. The same view objects are added and
		// removed, so isViewFromObject compares identity.
		mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		mTabPager.setAdapter(mPagerAdapter);// 设置适配器
		// menuTabNumber is static, so it keeps its value across instances.
		mTabPager.setCurrentItem(menuTabNumber);// 设置当前页
		// //////////////////病历档案/////////////////////////////////////////
		recods_info = (TextView) view3.findViewById(R.id.recods_info);
		recods_name = (TextView) view3.findViewById(R.id.recods_name);
		recods_img = (RoundImageView) view3.findViewById(R.id.recods_img);
		recods_detial = (TextView) view3.findViewById(R.id.recods_detial);
		thenewnotes = (TextView) view3.findViewById(R.id.thenewnotes);
		thefirstcheck = (TextView) view3.findViewById(R.id.thefirstcheck);
		// 申请进入找医生
		Button bt_dddsfs = (Button) view1.findViewById(R.id.bt_dddsfs);
		bt_dddsfs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this, DoctorSearchListActivity.class);
				startActivity(intent);
			}
		});
		// ////////////////////////我的中心////////////////////////////////
		infotext = (TextView) view4.findViewById(R.id.infotext);
		infoview = (RoundImageView) view4.findViewById(R.id.infoview);
		// ///////////////////////////////////首页数据////////////////////////////////
		plus_info = (LinearLayout) view1.findViewById(R.id.plus_info);
		plus_info.setOnClickListener(new plusinfo());
		phone_info = (LinearLayout) view1.findViewById(R.id.phone_info);
		phone_info.setOnClickListener(new phoneinfo());
		spe_info = (LinearLayout) view1.findViewById(R.id.spe_info);
		spe_info.setOnClickListener(new speinfo());
		vip_info = (LinearLayout) view1.findViewById(R.id.vip_info);
		vip_info.setOnClickListener(new vipinfo());
		the_doctor = (ListViewForScrollView) view1.findViewById(R.id.the_doctor);
		myscroll = (ScrollView) view1.findViewById(R.id.myscroll);

		// Loads the home doctor list once here; selecting tab 0 later reloads it.
		new SendJSONFirstDoctor().execute(URLManager.firstdoctor);

		the_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The row is read from the adapter the list shows, so a reload that replaced
				// firstdoctor cannot shift it.
				String guid = ((HashMap<?, ?>) arg0.getItemAtPosition(arg2)).get("guid").toString();
				Intent intent = new Intent(MainActivity.this, Doctor_Main_Activity.class);
				Bundle b = new Bundle();
				b.putString("guid", guid);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<View>();
		dots.add(view1.findViewById(R.id.v_dot0));
		dots.add(view1.findViewById(R.id.v_dot1));
		dots.add(view1.findViewById(R.id.v_dot2));
		dots.add(view1.findViewById(R.id.v_dot3));
		tv_title = (TextView) view1.findViewById(R.id.tv_title);
		viewPager = (ViewPager) view1.findViewById(R.id.vp);
		// 读取首页轮播新闻
		ReadNewJSONTask readnews = new ReadNewJSONTask();
		readnews.execute(URLManager.news);

		frame_img = (FrameLayout) view1.findViewById(R.id.frame_img);
		tip_msg = (FrameLayout) findViewById(R.id.tip_msg);
		tip_num = (TextView) findViewById(R.id.tip_num);
		tip_msg.setOnClickListener(new tipactivity());
		// 定时任务
		newstimer.schedule(task, 0, 30000);
	}

	@Override
	protected void onDestroy() {
		// 停止新消息定时请求
		newstimer.cancel();
		super.onDestroy();
	}

	/**
	 * 停止滚动
	 */
	@Override
	protected void onStop() {
		// Stops the carousel while the activity is not visible; onResume starts a new executor.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	public void GoSearch(View v) {
		Intent intent = new Intent(this, DoctorSearchListActivity.class);
		startActivity(intent);
	}

	/** *************我的医生点击事件***************** */
	public void GoVip1(View v) {
		Intent intent = new Intent(this, MyDoctor_Vip_Communicate.class);
		startActivity(intent);
	}

	public void GoVip2(View v) {
		Intent intent = new Intent(this, MyDoctor_Vip_Phone.class);
		startActivity(intent);
	}

	public void GoVip3(View v) {

	}

	public void GoVip4(View v) {
		Intent intent = new Intent(this, MyDoctor_Vip_Task.class);
		startActivity(intent);
	}

	public void GoVipDetail(View v) {
		Intent intent = new Intent(this, MyDoctor_Vip_Detail.class);
		startActivity(intent);
	}

	public void GoDoctorDetail(View v) {
		Intent intent = new Intent(this, MyDoctor_Doctor_Detail.class);
		startActivity(intent);
	}

	public void GoDoctorPay(View v) {
		Intent intent = new Intent(this, MyDoctor_Doctor_Pay.class);
		startActivity(intent);
	}

	public void GoDoctorComment(View v) {
		Intent intent = new Intent(this, MyDoctor_Doctor_Comment.class);
		startActivity(intent);
	}

	// // 我的中心点击事件/////////////////////////////

	public void personinfo(View v) {
		Intent intent = new Intent(this, MyCenter_Info_edit.class);
		startActivity(intent);
	}

	public void QRode(View v) {
		Intent intent = new Intent(this, MyCenter_QRcode.class);
		startActivity(intent);
	}

	public void contactserver(View v) {
		Intent intent = new Intent(this, MyCenter_ContactService.class);
		startActivity(intent);
	}

	public void about(View v) {
		Intent intent = new Intent(this, MyCenter_About_FengLing.class);
		startActivity(intent);
	}

	public void exit(View v) {
		Intent intent = new Intent(this, MyCenter_Exit.class);
		startActivity(intent);
	}

	public void attention(View v) {
		Intent intent = new Intent(this, MyCenter_Attention.class);
		startActivity(intent);
	}

	public void report(View v) {
		Intent intent = new Intent(this, MyRecord_Report.class);
		startActivity(intent);
	}

	public void notes(View v) {
		Intent intent = new Intent(this, MyRecord_Notes.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		myscroll.fullScroll(ScrollView.FOCUS_UP);
		// A shut-down executor accepts no new tasks, so each resume creates a new one after onStop
		// shut the old one down. The first switch comes after 1 s, then one every 2 s.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);

		// 软件盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// isfirst is false on the resume right after onCreate, which already starts loading. The
		// news count and tab restore run only on later resumes.
		if (isfirst) {
			// selectedTab holds the last selected tab, set in onPageSelected. It starts at 1, and for
			// 1 this block is skipped.
			if (selectedTab != 1) {
				mTabPager.setAdapter(mPagerAdapter);// 设置适配器
				mTabPager.setCurrentItem(selectedTab);
			}
			getNews();
		}

		isfirst = true;
	}

	/**
	 * 重写onKeyDown，按2次退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	/**
	 * Static, so the flag is shared by all instances. A Timer resets it after 2000 ms.
	 */
	private static Boolean isExit = false;

	private void exitBy2Click() {
		// The first back press only sets the flag and shows a toast. A second press within 2 s
		// finishes the activity and ends the process.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// 利用Timer延迟重置退出状态
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			finish();
			// Ends the whole process after finishing, not just this activity.
			System.exit(0);
		}
	}

	public void getNews() {
		NewsTask newtask = new NewsTask();
		// The path ends in page/count, e.g. "1/100000": page 1 with a page size of 100000.
		newtask.execute(URLManager.information + news_page + "/" + news_count);
	}

	/**
	 * Row view references, cached as the convertView tag.
	 */
	private static class ViewHolder {
		RoundImageView userpic;
		TextView username, technicalttitle;
		TextView usertechnical, userhospital;
		LinearLayout doctor_zk, doctor_dd, btns_zk, btns_dd;
		TextView doctor_dd_txt, status;
		ImageView govip1, govip2, govip3, govip4;
		Button btn_fk, btn_pj;
		TextView godetail;
	}

	/**
	 * 适配器 头部+中间+尾部协议支付处
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_mydoctor_item, null);
				holder.userpic = (RoundImageView) convertView.findViewById(R.id.userpic);
				holder.username = (TextView) convertView.findViewById(R.id.username);
				holder.technicalttitle = (TextView) convertView.findViewById(R.id.technicalttitle);
				holder.usertechnical = (TextView) convertView.findViewById(R.id.usertechnical);
				holder.userhospital = (TextView) convertView.findViewById(R.id.userhospital);
				// 状转控件
				holder.doctor_zk = (LinearLayout) convertView.findViewById(R.id.doctor_zk);
				holder.doctor_dd = (LinearLayout) convertView.findViewById(R.id.doctor_dd);
				holder.doctor_dd_txt = (TextView) convertView.findViewById(R.id.doctor_dd_txt);
				holder.btns_zk = (LinearLayout) convertView.findViewById(R.id.btns_zk);
				holder.btns_dd = (LinearLayout) convertView.findViewById(R.id.btns_dd);
				holder.status = (TextView) convertView.findViewById(R.id.status);
				holder.btn_fk = (Button) convertView.findViewById(R.id.btn_fk);
				holder.btn_pj = (Button) convertView.findViewById(R.id.btn_pj);
				holder.godetail = (TextView) convertView.findViewById(R.id.godetail);
			} else {
				// The holder was stored as the tag at the end of an earlier getView.
				holder = (ViewHolder) convertView.getTag();
			}
			// 头像
			String picurl = URLManager.PictureURLHead + list.get(position).get("personpic").toString();
			ImageLoader.getInstance().displayImage(picurl, holder.userpic);
			// 医生姓名
			String doctorname = list.get(position).get("doctorname").toString();
			holder.username.setText(doctorname);
			// 医生职称
			String technicalttitle = list.get(position).get("technicalttitle").toString();
			holder.technicalttitle.setText(technicalttitle);
			// 医院信息
			String hospitalInfo = list.get(position).get("hospitalname").toString() + " "
					+ list.get(position).get("hospitaldepartmentname").toString();
			holder.userhospital.setText(PublicMethods.CutString(hospitalInfo, 22));
			// 默认设置
			holder.doctor_zk.setVisibility(View.GONE);
			holder.doctor_dd.setVisibility(View.GONE);
			holder.btns_zk.setVisibility(View.GONE);
			holder.btns_dd.setVisibility(View.GONE);
			holder.btn_fk.setVisibility(View.GONE);
			holder.btn_pj.setVisibility(View.GONE);

			// 首先获得ordertype(订单类型（1、门诊加号；2、电话咨询；3、线下特约；4、Vip签约；5、图文交流；）)设置头部信息
			switch (Integer.parseInt(list.get(position).get("ordertype").toString())) {
			case 1:
				holder.doctor_zk.setVisibility(View.GONE);
				holder.doctor_dd.setVisibility(View.VISIBLE);
				holder.doctor_dd_txt.setText("[门诊加号]");
				break;
			case 2:
				holder.doctor_zk.setVisibility(View.GONE);
				holder.doctor_dd.setVisibility(View.VISIBLE);
				holder.doctor_dd_txt.setText("[电话咨询]");
				break;
			case 3:
				holder.doctor_zk.setVisibility(View.GONE);
				holder.doctor_dd.setVisibility(View.VISIBLE);
				holder.doctor_dd_txt.setText("[线下特约]");
				break;
			case 4:
				// For a VIP order, paystatus 1 shows the pending header. Any other status shows
				// the VIP shortcut icons.
				if (Integer.parseInt(list.get(position).get("paystatus").toString()) == 1) {// 待签约
					holder.doctor_zk.setVisibility(View.GONE);
					holder.doctor_dd.setVisibility(View.VISIBLE);
					holder.doctor_dd_txt.setText("[VIP签约]");
				} else {
					holder.doctor_zk.setVisibility(View.VISIBLE);
					holder.doctor_dd.setVisibility(View.GONE);
					holder.govip1 = (ImageView) convertView.findViewById(R.id.govip1);
					holder.govip2 = (ImageView) convertView.findViewById(R.id.govip2);
					holder.govip3 = (ImageView) convertView.findViewById(R.id.govip3);
					holder.govip4 = (ImageView) convertView.findViewById(R.id.govip4);
					holder.govip1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mInflater.getContext(),
									MyDoctor_Vip_Communicate.class);
							Bundle bundle = new Bundle();
							// The listener captures position and reads the row's data from list at
							// click time.
							bundle.putString("orderguid",
									list.get(position).get("orderguid").toString());
							bundle.putString("ordertype",
									list.get(position).get("ordertype").toString());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					holder.govip2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mInflater.getContext(),
									MyDoctor_Vip_Phone.class);
							Bundle bundle = new Bundle();
							bundle.putString("orderguid",
									list.get(position).get("orderguid").toString());
							bundle.putString("ordertype",
									list.get(position).get("ordertype").toString());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					holder.govip4.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mInflater.getContext(),
									MyDoctor_Vip_Task.class);
							Bundle bundle = new Bundle();
							bundle.putString("doctorinfoguid",
									list.get(position).get("doctorinfoguid").toString());
							bundle.putString("platformuserguid",
									list.get(position).get("platformuserguid").toString());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				}
				break;
			case 5:
				holder.doctor_zk.setVisibility(View.GONE);
				holder.doctor_dd.setVisibility(View.VISIBLE);
				holder.doctor_dd_txt.setText("[图文交流]");
				break;
			}
			// 根据paystatus(付款状态(1、待付款；2、已付款；3、已完成；4、已退单；5、退款中；6、已退款；))
			// 设置中间或底部的状态显示
			switch (Integer.parseInt(list.get(position).get("paystatus").toString())) {
			case 1:
				holder.status.setText("待付款");
				holder.status.setTextColor(getResources().getColor(R.color.color_orange));
				holder.btn_fk.setVisibility(View.VISIBLE);
				holder.btn_fk.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mInflater.getContext(), Order_pay.class);
						Bundle bundle = new Bundle();
						bundle.putString("orderguid",
								list.get(position).get("orderguid").toString());
						bundle.putString("ordertype",
								list.get(position).get("ordertype").toString());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				break;
			case 2:// 已付款
				// For paid orders the label depends on the type. "1" waits for the visit, "4"
				// depends on signstatus, and other types show paid.
				if (list.get(position).get("ordertype").toString().equals("1")) {
					holder.status.setText("待就诊");
					holder.status.setTextColor(getResources().getColor(R.color.color_orange));
				} else if (list.get(position).get("ordertype").toString().equals("4")) {
					// signstatus 为3时表示已过期
					if (list.get(position).get("signstatus").toString().equals("3")) {// 已过期
						holder.status.setText("已过期");
						holder.status.setTextColor(getResources().getColor(R.color.color_gray_999));
					} else {
						holder.status.setText("服务中");
						holder.status.setTextColor(getResources().getColor(R.color.color_green));
					}
				} else {
					holder.status.setText("已付款");
					holder.status.setTextColor(getResources().getColor(R.color.color_green));
				}
				break;
			case 3:
				holder.status.setText("已完成");
				holder.status.setTextColor(getResources().getColor(R.color.color_green));
				// The comment button appears only for completed orders whose count field was "0".
				if (list.get(position).get("discount").toString().equals("0")) {
					holder.btn_pj.setVisibility(View.VISIBLE);
					holder.btn_pj.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mInflater.getContext(),
									MyDoctor_Doctor_Comment.class);
							Bundle bundle = new Bundle();
							bundle.putString("orderguid",
									list.get(position).get("orderguid").toString());
							bundle.putString("ordertype",
									list.get(position).get("ordertype").toString());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				}
				break;
			case 4:
				holder.status.setText("已退单");
				holder.status.setTextColor(getResources().getColor(R.color.color_gray_999));
				break;
			case 5:
				holder.status.setText("退款中");
				holder.status.setTextColor(getResources().getColor(R.color.color_orange));
				break;
			case 6:
				holder.status.setText("已退款");
				holder.status.setTextColor(getResources().getColor(R.color.color_gray_999));
				break;
			}
			convertView.setTag(holder);
			return convertView;
		}

	}

	/**
	 * 记录档案界面首次刷新中的首次治疗返回
	 */
	public class ReadTreatmentTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			// Runs off the main thread; onPostExecute then updates views on the main thread.
			return ConnData.readJsonFead(urls[0], MainActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!ConnData.getlogin(result, MainActivity.this))
				return;
			try {
				JSONArray jsonarray = new JSONArray(result);
				// An empty array leaves the previous text in place.
				if (jsonarray.length() > 0) {
					JSONObject jb = jsonarray.getJSONObject(0);
					// 治疗日期
					String createtime = getdate(jb.getString("createtime"));
					// 化疗
					String chemotherapydate = getdate(jb.getString("chemotherapydate"));

					String chemotherapycircle = jb.getString("chemotherapycircle");
					String chemotherapyregimen = jb.getString("chemotherapyregimen");
					String info1 = "化疗:  " + chemotherapydate + "   " + chemotherapyregimen + "   "
							+ chemotherapycircle + "周期";

					// 生物疗法
					String biotherapydate = getdate(jb.getString("biotherapydate"));
					String biotherapycircle = jb.getString("biotherapycircle");
					String biotherapyregimen = jb.getString("biotherapyregimen");
					String info2 = "生物疗法:  " + biotherapydate + "   " + biotherapyregimen + "   "
							+ biotherapycircle + "周期";

					// 放疗
					String radiotherapyregimen = jb.getString("radiotherapyregimen");
					String info3 = "放疗:  " + radiotherapyregimen;

					// 治疗评价
					String assessmentdate = getdate(jb.getString("assessmentdate"));
					String assessment = jb.getString("assessmentmemo");
					String info4 = "治疗评价:  " + assessmentdate + "    " + assessment;

					String doctorName = jb.getString("doctorName");

					String info = "最新" + createtime + "   " + info1 + info2 + info3 + info4;
					thenewnotes.setText(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 记录档案界面首次刷新中的首次检查返回
	 */
	public class ReadFirstCheck extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0], MainActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!ConnData.getlogin(result, MainActivity.this))
				return;
			if (result == null)
				return;
			try {
				// An empty body or the text "null" means there is no check. Otherwise the body
				// itself is the date in milliseconds.
				if ("".equals(result) || "null".equals(result))
					return;
				String date = getdate(result);
				thefirstcheck.setText("最新" + date + "    检验检查报告");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getdate(String date) {
		// A null or empty input yields an empty string.
		String time = "";
		if (date == null || "".equals(date)) {
			;
		} else {
			// date must be epoch milliseconds as decimal text; other text throws
			// NumberFormatException, which the callers catch. It is formatted in the default time
			// zone, e.g. "86400000" gives "1970-01-02" in UTC.
			Date dt = new Date(Long.parseLong(date));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			time = sdf.format(dt);
		}
		return time;
	}

	// 获取更多订单信息
	private class ReadJSONFeedTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0], MainActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The early return is inside try, so the finally block still stops the pull
				// indicator and dismisses the dialog.
				if (!ConnData.getlogin(result, MainActivity.this))
					return;

				JSONArray jsonArr = new JSONArray(result); // 读取JSON对象，保存JSONArray对象
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObj = jsonArr.getJSONObject(i); // 读取JSON对象数组中的第i个对象
					Map<String, Object> map = new HashMap<String, Object>();

					map.put("orderguid", jsonObj.getString("orderguid"));
					map.put("doctorinfoguid", jsonObj.getString("doctorinfoguid"));
					map.put("platformuserguid", jsonObj.getString("platformuserguid"));
					map.put("personpic", jsonObj.getJSONObject("doctorinfo").getString("personpic"));
					map.put("doctorname", jsonObj.getJSONObject("doctorinfo").getString("doctorname"));
					map.put("hospitaldepartmentname", jsonObj.getJSONObject("doctorinfo").getString(
							"hospitaldepartmentName"));
					map.put("hospitalname", jsonObj.getJSONObject("doctorinfo").getString("hospital"));
					map.put("technicalttitle", jsonObj.getJSONObject("doctorinfo")
							.getString("technicalttitle"));
					map.put("ordertype", jsonObj.getString("ordertype"));
					// signstatus exists only for ordertype 4, and the adapter reads it only in
					// that case.
					if (jsonObj.getString("ordertype").equals("4")) {
						map.put("signstatus",
								jsonObj.getJSONObject("signcontract").getString("status"));
					}
					map.put("paystatus", jsonObj.getString("paystatus"));
					// Stored under "discount" from the server field "count". The adapter shows the
					// comment button only when it is "0".
					map.put("discount", jsonObj.getString("count"));
					// Rows accumulate across pages; the list is cleared only when tab 1 is
					// selected.
					list.add(map);
				}
				// Page 1 follows list.clear() in onPageSelected, so it gets a fresh adapter. Later
				// pages were appended to the same list and only need a refresh.
				if (pageIndex == 1 || orderAdapter == null) {
					orderAdapter = new MyAdapter(MainActivity.this);
					pullList.setAdapter(orderAdapter);
				} else {
					orderAdapter.notifyDataSetChanged();
				}

				pullList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						Intent intent;
						// 对应list的position 对应监听的listview的position是 position-1;
						int listpos = position - 1;
						// 跳转详情页面 ordertype 订单类型为4时，判断订单状态是1 待付款 进入 doctor_detail
						// 否则进入vip detail
						if (list.get(listpos).get("ordertype").toString().equals("4")) {
							if (Integer.parseInt(list.get(listpos).get("paystatus").toString()) == 1) {
								intent = new Intent(parent.getContext(), MyDoctor_Doctor_Detail.class);
							} else {
								intent = new Intent(parent.getContext(), MyDoctor_Vip_Detail.class);
							}
						} else {
							intent = new Intent(parent.getContext(), MyDoctor_Doctor_Detail.class);
						}
						Bundle bundle = new Bundle();
						bundle.putString("orderguid",
								list.get(listpos).get("orderguid").toString());
						bundle.putString("ordertype",
								list.get(listpos).get("ordertype").toString());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				pullList.onRefreshComplete();
				// Only page 1 shows a dialog. For later pages this dismisses the one left from
				// page 1, which is already closed.
				mProgressDialog.dismiss();
			}
		}

		protected void onPreExecute() {
			if (pageIndex == 1) {
				// Pull-up loads of later pages show only the list's own indicator.
				mProgressDialog = ProgressDialog.show(MainActivity.this, null, "加载中...");
			}
		}
	}

	// 个人中心信息返回
	public class SendJSONCenterTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0], MainActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!ConnData.getlogin(result, MainActivity.this))
					return;

				JSONObject jsonobject = new JSONObject(result);
				// The cached user info is cleared and replaced with this response.
				LocalInfo.clearUserInfo(MainActivity.this);
				LocalInfo.saveUserInfo(MainActivity.this, jsonobject);

				infotext.setText(jsonobject.getString("name"));
				String url = jsonobject.getString("personpic");
				ImageLoader.getInstance().displayImage((URLManager.PictureURLHead + url).trim(),
						infoview);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/** 图片轮播实现代码 */

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements OnPageChangeListener {
		/**
		 * Dot index to reset on the next selection; it starts at page 0.
		 */
		private int oldPosition = 0;

		public void onPageSelected(int position) {
			// Keeps the auto-scroll index in step with manual swipes, so the next tick continues
			// from this page.
			pic_currentItem = position;
			tv_title.setText(titleNews.get(position).get("title"));
			// dots holds four views; ReadNewJSONTask keeps at most four news items, one per dot.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
			// Image click listeners read this to pick the news guid, so a tap opens the page
			// currently shown, whichever image was built for it.
			viewpage_num = position;
		}

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	/**
	 * 填充ViewPager页面的适配器
	 */
	private class MypgAdapter extends PagerAdapter {

		/**
		 * The page count comes from titleNews but the pages come from imageViews, so both lists
		 * must have the same length.
		 */
		public int getCount() {
			return titleNews.size();
		}

		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	public class ReadNewJSONTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0], MainActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!ConnData.getlogin(result, MainActivity.this))
				return;
			try {
				JSONArray jsonArray = new JSONArray(result);
				// One news item per dot; the carousel has four.
				for (int i = 0; i < jsonArray.length() && i < dots.size(); i++) {
					JSONObject jsonobject = jsonArray.getJSONObject(i);
					HashMap<String, String> map2 = new HashMap<String, String>();

					String url = URLManager.PictureURLHead
							+ jsonobject.getString("thumbnailImages");
					map2.put("url", url);

					String guid = jsonobject.getString("noticeguid");
					map2.put("guid", guid);

					String title = jsonobject.getString("title");
					map2.put("title", title);

					// Appended to and never cleared; this task is started only from onCreate.
					titleNews.add(map2);
				}
				// Builds one ImageView per news item in the same order, so index i matches in
				// titleNews and imageViews. MypgAdapter relies on this.
				for (int i = 0; i < titleNews.size(); i++) {
					ImageView imageView = new ImageView(MainActivity.this);
					ImageLoader.getInstance().displayImage(titleNews.get(i).get("url"), imageView);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					imageViews.add(imageView);
					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							String id = titleNews.get(viewpage_num).get("guid");
							Intent intent = new Intent(MainActivity.this, News_Detail_Activity.class);
							Bundle b = new Bundle();
							b.putString("id", id);
							intent.putExtras(b);
							startActivity(intent);
						}
					});
				}

				// An empty news array throws here. The catch below then skips the adapter, the
				// page listener and the auto-scroll.
				tv_title.setText(titleNews.get(0).get("title"));
				viewPager.setAdapter(new MypgAdapter());// 设置填充ViewPager页面的适配器
				// 设置一个监听器，当ViewPager中的页面改变时调用
				viewPager.setOnPageChangeListener(new MyPageChangeListener());

				// 设置图片自动轮播
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 图片切换任务
	 * 
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			// The index update is done while holding the lock on viewPager.
			synchronized (viewPager) {
				// Wraps to the first picture after the last: with 4 images, index 3 becomes 0. If
				// imageViews is still empty, the modulo throws ArithmeticException. A task
				// scheduled at a fixed rate runs no more after it throws.
				pic_currentItem = (pic_currentItem + 1) % imageViews.size();
				// This runs on the executor thread, which must not touch views. The handler was
				// created on the main thread, so setCurrentItem runs there.
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	// 用于接收异步线程向主线程的消息传递
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(pic_currentItem);
		}
	};
	private ScheduledExecutorService scheduledExecutorService;
	private int pic_currentItem = 0;

	// 首页医生列表数据返回
	public class SendJSONFirstDoctor extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0], MainActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			// Replaced on every response, including one that fails the login check, which leaves
			// it empty. The click handler in onCreate reads rows from the adapter instead.
			firstdoctor = new ArrayList<HashMap<String, Object>>();
			try {
				if (!ConnData.getlogin(result, MainActivity.this))
					return;

				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonobject = jsonArray.getJSONObject(i);
					HashMap<String, Object> map2 = new HashMap<String, Object>();
					map2.put("guid", jsonobject.getString("doctorinfoguid"));
					map2.put("doctor", jsonobject.getString("doctorname"));
					map2.put("title", jsonobject.getString("technicalttitle"));
					String depart = jsonobject.getString("hospitaldepartmentName");
					// getString returns the text "null" for a JSON null, so both forms become an
					// empty department.
					if (depart == null || "null".equals(depart))
						depart = "";
					map2.put("hospital", jsonobject.getString("hospital") + " " + depart);
					map2.put("pic", jsonobject.getString("personpic"));
					JSONArray ja = jsonobject.optJSONArray("goodAtIllList");
					StringBuilder sb = new StringBuilder();
					if (ja != null) {
						for (int j = 0; j < ja.length(); j++) {
							if (j > 0)
								sb.append(" ");
							// Illnesses are joined by single spaces, e.g. ["a","b"] becomes "a b".
							sb.append(ja.get(j).toString());
						}
					}
					map2.put("goodlist", sb.toString());
					map2.put("ordertotal", jsonobject.getString("count"));
					// Stored as the raw JSON value, not as a string like the other fields.
					map2.put("scorepeople", jsonobject.get("scoretotlepersons"));
					map2.put("scoretotal", jsonobject.getString("scoretotlecount"));
					firstdoctor.add(map2);
				}
				tfAdapter = new TheFirstDoctorAdapter(MainActivity.this, firstdoctor);
				the_doctor.setAdapter(tfAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	// 病历档案诊断信息返回
	public class SendJSONRecodsTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0], MainActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!ConnData.getlogin(result, MainActivity.this))
					return;
				JSONObject jsonObject = new JSONObject(result);
				String time = jsonObject.getString("diagnosedate");
				String date = "";
				if (time == null || "".equals(time)) {
					;
				} else {
					Date dt = new Date(Long.parseLong(time));
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					date = sdf.format(dt);
				}
				recods_info.setText(jsonObject.getString("bingZhong") + "   " + date + "确诊");
				// Site, type and surgery are comma separated; the stage parts follow with no
				// separator.
				String detail = jsonObject.getString("buWei") + ","
						+ jsonObject.getString("bingLiLeiXing") + ","
						+ jsonObject.getString("shouShu") + "," + jsonObject.getString("fenQi")
						+ jsonObject.getString("tFenQi") + jsonObject.getString("mFenQi")
						+ jsonObject.getString("nFenQi") + jsonObject.getString("ajccFenQi");
				recods_detial.setText(detail);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	// 我的信息读取返回
	public class ReadJSONRecodesInfo extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0], MainActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!ConnData.getlogin(result, MainActivity.this))
					return;
				JSONObject jsonobject = new JSONObject(result);
				LocalInfo.clearUserInfo(MainActivity.this);
				LocalInfo.saveUserInfo(MainActivity.this, jsonobject);
				// 名字
				recods_name.setText(jsonobject.getString("name"));
				String url = jsonobject.getString("personpic");
				ImageLoader.getInstance().displayImage((URLManager.PictureURLHead + url).trim(),
						recods_img);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 新闻请求并显示数量
	public class NewsTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			return ConnData.readJsonFead(urls[0], MainActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!ConnData.getlogin(result, MainActivity.this))
				return;
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(result);
				int num = jsonArray.length();
				if (num != 0) {
					int tipnum = 0;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						String count = jsonobject.getString("count");
						if (!"0".equals(count))
							tipnum++;
					}
					// Counts entries with a nonzero count, not their sum: counts "3","0","1" give
					// 2. A result of 0 hides the badge, 1 to 9 show the number, and above 9 shows
					// "...".
					if (tipnum == 0)
						tip_num.setVisibility(View.GONE);
					else if (tipnum > 9 || tipnum <= 0) {
						tip_num.setVisibility(View.VISIBLE);
						tip_num.setText("...");
					} else {
						tip_num.setVisibility(View.VISIBLE);
						tip_num.setText(tipnum + "");
					}
				} else
					tip_num.setVisibility(View.GONE);
			} catch (Exception e) {
			}

		}
	}

	/**
	 * The timer runs on a daemon thread. Its task only posts a message; handler1 then runs getNews
	 * on the main thread, where an AsyncTask must be started.
	 */
	private Timer newstimer = new Timer(true);
	private Handler handler1 = new Handler() {
		// 接收定时器发送的消息
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				getNews();
			}
		}
	};
	private TimerTask task = new TimerTask() {
		// 30秒获取一次请求
		public void run() {
			// what = 1 is the only value handler1 acts on.
			Message message = new Message();
			message.what = 1; // 发送消息
			handler1.sendMessage(message);
		}
	};

	/** ListViewPage改变 **/
	public class MyOnPageChangeListener implements OnPageChangeListener {
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}

		/**
		 * Resets all four tabs to gray, then highlights the selected one and loads its data.
		 */
		public void onPageSelected(int arg0) { // 当viewPager 改变状态的时候

			Resources resource = getBaseContext().getResources();
			ColorStateList main_color_choose = resource
					.getColorStateList(R.color.color_blue);// 底部按钮选中时的颜色
			ColorStateList main_color_normal = resource
					.getColorStateList(R.color.color_gray_666);// 底部按钮非选中时的颜色
			// 底部tab栏
			tab0txt.setTextColor(main_color_normal);
			tab1txt.setTextColor(main_color_normal);
			tab2txt.setTextColor(main_color_normal);
			tab3txt.setTextColor(main_color_normal);

			tab0img.setImageResource(R.drawable.menu_gray_home);
			tab1img.setImageResource(R.drawable.menu_gray_doctor);
			tab2img.setImageResource(R.drawable.menu_gray_file);
			tab3img.setImageResource(R.drawable.menu_gray_user);

			// 重新设定当前位置
			switch (arg0) {
			case 0:// 首页
				textView1.setText("风铃肿瘤");
				tab0txt.setTextColor(main_color_choose);
				tab0img.setImageResource(R.drawable.menu_blue_home);
				selectedTab = 0;
				// Reloads the doctor list on each selection of the home tab.
				new SendJSONFirstDoctor().execute(URLManager.firstdoctor);
				myscroll.fullScroll(ScrollView.FOCUS_UP);
				break;
			case 1:// 服务列表
				textView1.setText("我的医生");
				pageIndex = 1;
				// Page 1 starts from an empty list, and ReadJSONFeedTask rebuilds the adapter for
				// it.
				list.clear();
				if (orderAdapter != null)
					orderAdapter.notifyDataSetChanged();
				selectedTab = 1;
				tab1txt.setTextColor(main_color_choose);
				tab1img.setImageResource(R.drawable.menu_blue_doctor);
				ReadJSONFeedTask task = new ReadJSONFeedTask();
				task.execute(URLManager.OrderList + pageIndex + "/" + pageSize);
				// Replaces any listener set on an earlier selection of this tab, so only one
				// pull-up handler is active.
				pullList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getApplicationContext(),
								System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// Incremented before the request, so the URL carries the next page, e.g.
						// "2/5" after the first load.
						pageIndex++;
						ReadJSONFeedTask task = new ReadJSONFeedTask();
						task.execute(URLManager.OrderList + pageIndex + "/" + pageSize);
					}

				});
				break;
			case 2:// 健康档案
				textView1.setText("健康档案");
				tab2txt.setTextColor(main_color_choose);
				tab2img.setImageResource(R.drawable.menu_blue_file);
				layout_maintitle.setVisibility(View.VISIBLE);
				selectedTab = 2;
				Map<String, Object> map = LocalInfo.getSavedUserInfo(MainActivity.this);
				// Cached user info is used when present. Otherwise ReadJSONRecodesInfo fetches and
				// caches it.
				if (map != null) {
					recods_name.setText(map.get("name").toString());
					String pic = map.get("personpic").toString();
					// The saved picture can be the text "null", which is treated like an empty
					// value.
					if (!(pic == null || "".equals(pic) || "null".equals(pic))) {
						String picurl = URLManager.PictureURLHead + pic;
						ImageLoader.getInstance().displayImage(picurl.trim(), recods_img);
					}
				} else
					new ReadJSONRecodesInfo().execute(URLManager.UserInfo);
				// 首次检查
				SendJSONRecodsTask sendJSONRecodsTask = new SendJSONRecodsTask();
				sendJSONRecodsTask.execute(URLManager.MedicalCords);
				// 治疗信息
				ReadTreatmentTask readTreatmentTask = new ReadTreatmentTask();
				// Requests page 1 with size 1, and only the first object is read.
				readTreatmentTask.execute(URLManager.treatmentlist + 1 + "/" + 1);
				// 首次检验
				ReadFirstCheck readFirstCheck = new ReadFirstCheck();
				readFirstCheck.execute(URLManager.firstcheck);
				break;
			case 3:// 个人中心
				textView1.setText("个人中心");
				tab3txt.setTextColor(main_color_choose);
				tab3img.setImageResource(R.drawable.menu_blue_user);
				layout_maintitle.setVisibility(View.VISIBLE);
				selectedTab = 3;
				SendJSONCenterTask sendJSONCenterTask = new SendJSONCenterTask();
				sendJSONCenterTask.execute(URLManager.UserInfo);
				break;

			}
		}

	}

	/** 头标点击监听 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index 0 to 3 of mTabPager.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Selecting a different page fires onPageSelected, which loads that tab's data.
			mTabPager.setCurrentItem(index);
		}
	};
}
