/*
 * Shows one doctor's profile, fetched from the server, and lets the patient follow or unfollow the
 * doctor and start a booking for each service the doctor offers. onCreate reads the doctor id from
 * the intent, binds every view and listener in init, then starts SendJSONDoctorInfoTask to fill
 * the profile and AttentionInfoTask to load the follow state. Tapping the follow area flips
 * isattention and posts the new state through SendJSONAttentionTask, which calls SendJSONAtt on
 * the worker thread. The fields id and isattention are shared by the tasks and the click
 * listeners, and views are only touched in onPostExecute and listeners, on the UI thread.
 */
package com.example.fenglingpatient;

import Source.Service.Enum.Type.DoctorServiceType;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.base.ConnData;
import com.base.GetSession;
import com.base.URLManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.math.BigDecimal;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description:主页面
 * </p>
 * 
 */
public class Doctor_Main_Activity extends BaseActivity {
	// 返回按钮
	ImageView doc_mian_back;
	// 医生头像
	ImageView doc_main_pic;
	// 医生姓名
	TextView doc_main_name;
	// 医生头衔
	TextView doc_main_title;
	// 医院
	TextView doc_main_hospital;
	// 科室
	TextView doc_main_depart;
	// 擅长
	TextView doc_main_good;
	// 评分总人数
	TextView doc_main_score_total;
	// 平均分
	TextView doc_main_score;
	// 关注
	RelativeLayout doc_main_att;
	// 关注图标
	ImageView doc_main_att_pic;
	// 关注文字
	TextView doc_main_att_text;
	// 预约挂号--外包容器
	LinearLayout doc_main_plus;
	// 预约挂号--图标
	ImageView plus_img;
	// 预约挂号--按钮
	Button plus_btn;
	// 专家会诊--外包容器
	LinearLayout doc_main_spe;
	// 专家会诊--图标
	ImageView spe_img;
	// 专家会诊--按钮
	Button spe_btn;
	// vip专属--外包容器
	LinearLayout doc_main_vip;
	// vip专属--图标
	ImageView vip_img;
	// vip专属--按钮
	Button vip_btn;
	// 电话咨询--外包容器
	LinearLayout doc_main_phone;
	// 电话咨询--图标
	ImageView phone_img;
	// 电话咨询--按钮
	Button phone_btn;
	// 技术特长--外包容器
	LinearLayout layout_main_technical;
	// 技术特长--标题
	TextView technical_title;
	// 技术特长内--文本
	TextView technical_text;
	// 个人信息--外包容器
	LinearLayout layout_main_personinfo;
	// 个人信息--标题
	TextView pesoninfo_title;
	// 个人信息内--文本
	TextView pesoninfo_text;
	// 执业经历--外包容器
	LinearLayout layout_main_experience;
	// 执业经历--标题
	TextView experience_title;
	// 执业经历内--文本
	TextView experience_text;
	// 侧重研究方向--外包容器
	LinearLayout layout_main_researchmenu;
	// 侧重研究方向--标题
	TextView researchmenu_title;
	// 侧重研究方向内--文本
	TextView researchmenu_text;
	// 学术团体任职--外包容器
	LinearLayout layout_main_organizationsbusiness;
	// 学术团体任职--标题
	TextView organizationsbusiness_title;
	// 学术团体任职内--文本
	TextView organizationsbusiness_text;
	// 发表论著--外包容器
	LinearLayout layout_main_papermenu;
	// 发表论著--标题
	TextView papermenu_title;
	// 发表论著内--文本
	TextView papermenu_text;
	// 其他--外包容器
	LinearLayout layout_main_othercontent;
	// 其他--标题
	TextView othercontent_title;
	// 其他内--文本
	TextView othercontent_text;
	// 是否已关注
	boolean isattention;
	// 获得该医生的编号
	String id = null;
	// 图片显示
	public ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before init, because every findViewById there searches this
		// content view.
		setContentView(R.layout.layout_doctor_main);
		// 获得list传过来的数据
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The same "guid" key is what scorelist passes on to the rating list. Without extras,
			// id stays null.
			id = bundle.getString("guid");
		}
		// init has to run before the tasks start: their onPostExecute writes into the views it
		// binds and the ImageLoader it initialises.
		init();
		// The profile and follow-state requests run as separate tasks; their results may arrive in
		// either order, which is harmless because each one writes to different views.
		new SendJSONDoctorInfoTask().execute(URLManager.DoctorModel + id);
		doc_mian_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Until this task answers, isattention keeps its default false, so a tap on the follow
		// area before then is treated as a follow.
		new AttentionInfoTask().execute(URLManager.IsAttention + id);
	}

	/**
	 * 初始化
	 */
	public void init() {
		// 返回按钮
		doc_mian_back = (ImageView) findViewById(R.id.doc_mian_back);
		// 医生姓名
		doc_main_name = (TextView) findViewById(R.id.doc_main_name);
		// The name is drawn bold through the paint, without changing the typeface.
		setBold(doc_main_name);
		// 医生头像
		doc_main_pic = (ImageView) findViewById(R.id.doc_main_pic);
		// 医生头衔
		doc_main_title = (TextView) findViewById(R.id.doc_main_title);
		// 医院
		doc_main_hospital = (TextView) findViewById(R.id.doc_main_hospital);
		// 科室
		doc_main_depart = (TextView) findViewById(R.id.doc_main_depart);
		// 擅长
		doc_main_good = (TextView) findViewById(R.id.doc_main_good);
		// 评分总人数
		doc_main_score_total = (TextView) findViewById(R.id.doc_main_score_total);
		// 平均分
		doc_main_score = (TextView) findViewById(R.id.doc_main_score);
		// setFlags replaces the whole set of paint flags with the underline flag alone, which is
		// why anti-aliasing is switched back on in the next line.
		doc_main_score.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		doc_main_score.getPaint().setAntiAlias(true);// 抗锯齿
		// Tapping the underlined average opens the list of ratings for this doctor.
		doc_main_score.setOnClickListener(new scorelist());
		// 关注
		doc_main_att = (RelativeLayout) findViewById(R.id.doc_main_att);
		// The follow area is a toggle; its state lives in isattention and the star icon and label
		// show it.
		doc_main_att.setOnClickListener(new attention());
		// 关注图标
		doc_main_att_pic = (ImageView) findViewById(R.id.doc_main_att_pic);
		// 关注文字
		doc_main_att_text = (TextView) findViewById(R.id.doc_main_att_text);
		// 预约挂号--外包容器
		doc_main_plus = (LinearLayout) findViewById(R.id.doc_main_plus);
		// 预约挂号--图标
		plus_img = (ImageView) findViewById(R.id.plus_img);
		// 预约挂号--按钮
		plus_btn = (Button) findViewById(R.id.plus_btn);
		// 专家会诊--外包容器
		doc_main_spe = (LinearLayout) findViewById(R.id.doc_main_spe);
		// 专家会诊--图标
		spe_img = (ImageView) findViewById(R.id.spe_img);
		// 专家会诊--按钮
		spe_btn = (Button) findViewById(R.id.spe_btn);
		// vip专属--外包容器
		doc_main_vip = (LinearLayout) findViewById(R.id.doc_main_vip);
		// vip专属--图标
		vip_img = (ImageView) findViewById(R.id.vip_img);
		// vip专属--按钮
		vip_btn = (Button) findViewById(R.id.vip_btn);
		// 电话咨询--外包容器
		doc_main_phone = (LinearLayout) findViewById(R.id.doc_main_phone);
		// 电话咨询--图标
		phone_img = (ImageView) findViewById(R.id.phone_img);
		// 电话咨询--按钮
		phone_btn = (Button) findViewById(R.id.phone_btn);
		// 技术特长--外包容器
		layout_main_technical = (LinearLayout) findViewById(R.id.layout_main_technical);
		// 技术特长--标题
		technical_title = (TextView) findViewById(R.id.technical_title);
		// 技术特长内--文本
		technical_text = (TextView) findViewById(R.id.technical_text);
		// Each section container opens a full-text page with the section's current title and text;
		// a section hidden later as empty can no longer be tapped.
		layout_main_technical.setOnClickListener(new technicalmore());
		// 个人信息--外包容器
		layout_main_personinfo = (LinearLayout) findViewById(R.id.layout_main_personinfo);
		// 个人信息--标题
		pesoninfo_title = (TextView) findViewById(R.id.pesoninfo_title);
		// 个人信息内--文本
		pesoninfo_text = (TextView) findViewById(R.id.pesoninfo_text);
		layout_main_personinfo.setOnClickListener(new personinfomore());
		// 执业经历--外包容器
		layout_main_experience = (LinearLayout) findViewById(R.id.layout_main_experience);
		// 执业经历--标题
		experience_title = (TextView) findViewById(R.id.experience_title);
		// 执业经历内--文本
		experience_text = (TextView) findViewById(R.id.experience_text);
		layout_main_experience.setOnClickListener(new experiencemore());
		// 侧重研究方向--外包容器
		layout_main_researchmenu = (LinearLayout) findViewById(R.id.layout_main_researchmenu);
		// 侧重研究方向--标题
		researchmenu_title = (TextView) findViewById(R.id.researchmenu_title);
		// 侧重研究方向内--文本
		researchmenu_text = (TextView) findViewById(R.id.researchmenu_text);
		layout_main_researchmenu.setOnClickListener(new researchmenumore());
		// 学术团体任职--外包容器
		layout_main_organizationsbusiness = (LinearLayout) findViewById(R.id.layout_main_organizationsbusiness);
		// 学术团体任职--标题
		organizationsbusiness_title = (TextView) findViewById(R.id.organizationsbusiness_title);
		// 学术团体任职内--文本
		organizationsbusiness_text = (TextView) findViewById(R.id.organizationsbusiness_text);
		layout_main_organizationsbusiness.setOnClickListener(new organizationsbusinessmore());
		// 发表论著--外包容器
		layout_main_papermenu = (LinearLayout) findViewById(R.id.layout_main_papermenu);
		// 发表论著--标题
		papermenu_title = (TextView) findViewById(R.id.papermenu_title);
		// 发表论著内--文本
		papermenu_text = (TextView) findViewById(R.id.papermenu_text);
		layout_main_papermenu.setOnClickListener(new papermenumore());
		// 其他--外包容器
		layout_main_othercontent = (LinearLayout) findViewById(R.id.layout_main_othercontent);
		// 其他--标题
		othercontent_title = (TextView) findViewById(R.id.othercontent_title);
		// 其他内--文本
		othercontent_text = (TextView) findViewById(R.id.othercontent_text);
		layout_main_othercontent.setOnClickListener(new othercontentmore());

		// The loader needs a configuration before displayImage is called in
		// SendJSONDoctorInfoTask; init runs before that task starts, so the order holds.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * 
	 * <p>
	 * Description:设置字体加粗
	 * </p>
	 * 
	 * @param tv
	 */
	public void setBold(TextView tv) {
		// Fake bold strokes the glyphs wider, so it works even when the font has no bold face.
		tv.getPaint().setFakeBoldText(true);
	}

	/**
	 * 
	 * <p>
	 * Description:获取平均评分
	 * </p>
	 * 
	 * @param ScoreTotleCount
	 *            分数总和
	 * @param ScoreTotlePersons
	 *            参与评分总人数
	 * @return
	 */
	public double averageScore(int ScoreTotleCount, int ScoreTotlePersons) {
		double n1;
		double n2;
		// Both counts are widened to double so the division below keeps its fraction instead of
		// truncating.
		n1 = ScoreTotleCount;
		n2 = ScoreTotlePersons;
		// A zero divisor is replaced by 1, so no rater yields a finite number: a sum of 0 with 0
		// raters returns 0.0, and a sum of 5 with 0 raters returns 5.0.
		if (n1 == 0 || n2 == 0) {
			n2 = 1.0;
		}
		BigDecimal b1 = new BigDecimal(n1 / n2);
		// The quotient is rounded half-up to two decimals: a sum of 2 from 3 raters is 0.666… and
		// returns 0.67.
		return b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 
	 * <p>
	 * Description: 更多按钮跳转详细内容页面
	 * </p>
	 * 
	 * @param title
	 *            标题名称
	 * @param content
	 *            内容
	 */
	public void ShowMore(String title, String content) {
		// Doctor_Info_Show receives the section title and text as the "title" and "content"
		// extras.
		Intent intent = new Intent(Doctor_Main_Activity.this, Doctor_Info_Show.class);
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putString("content", content);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * 是否关注该医生
	 */
	public class AttentionInfoTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread; the raw response text is handed to onPostExecute for parsing
			// on the UI thread.
			return ConnData.readJsonFead(params[0], Doctor_Main_Activity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject js = new JSONObject(result);
				String token = js.getString("message");
				// Only the exact message "yes" counts as followed; any other value sets not
				// followed. A missing "message" key throws, is caught below, and leaves the flag
				// and icon unchanged.
				if ("yes".equals(token)) {
					isattention = true;
					doc_main_att_pic.setImageResource(R.drawable.star_full);
					doc_main_att_text.setText("已关注");
				} else {
					isattention = false;
					doc_main_att_pic.setImageResource(R.drawable.star_empty);
					doc_main_att_text.setText("未关注");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加关注信息
	 * 
	 * @param URL
	 * @return
	 */
	public String SendJSONAtt(String URL) {
		// Returned as is when the request or the parsing throws, since the catch below leaves
		// retMsg untouched.
		String retMsg = "网络异常";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(URL);
		// 取出cookie，并保存到request header中
		String sessionid = GetSession.getPreference(this);
		// Following needs a saved session; without one the login screen is opened and "请重新登录" is
		// returned, which the task shows as a toast and then switches the flag back.
		if (sessionid != null && !"".equals(sessionid)) {
			// The session travels as a JSESSIONID cookie, so the server ties the follow to the
			// logged-in patient.
			post.addHeader("Cookie", "JSESSIONID=" + sessionid);
			JSONObject json = new JSONObject();
			try {
				json.put("doctorguid", id);
				// Sends "1" for followed and "0" for not; by this point the attention listener has
				// already switched the flag to the wanted new state.
				json.put("status", isattention ? "1" : "0");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				// The body is the JSON object encoded as UTF-8 and labelled application/json.
				StringEntity se = new StringEntity(json.toString(), "UTF-8");
				se.setContentType("application/json");
				post.setEntity(se);
				HttpResponse res = httpClient.execute(post);
				// Only HTTP 200 is parsed; the server's "message" field becomes the return value,
				// and any other status returns "连接错误".
				if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String retSrc = EntityUtils.toString(res.getEntity());
					JSONObject js = new JSONObject(retSrc);
					retMsg = js.getString("message");
				} else {
					retMsg = "连接错误";
				}
			} catch (Exception e) {
			}
		} else {
			Intent intent = new Intent(this, SystemLoginActivity.class);
			startActivity(intent);
			retMsg = "请重新登录";
		}
		// The connection manager is shut down on every path, including the login redirect where no
		// request was sent.
		httpClient.getConnectionManager().shutdown();
		return retMsg;
	}

	/**
	 * 提交关注状态并刷新显示
	 */
	public class SendJSONAttentionTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			// SendJSONAtt does network I/O, so it is called here on the worker thread, never from
			// onPostExecute.
			return SendJSONAtt(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// On "success" the already switched flag is kept and the star and label are redrawn to
			// match it.
			if ("success".equals(result)) {
				if (isattention) {

					doc_main_att_pic.setImageResource(R.drawable.star_full);
					doc_main_att_text.setText("已关注");
					Toast.makeText(Doctor_Main_Activity.this, "关注成功", 1000).show();
				} else {
					doc_main_att_pic.setImageResource(R.drawable.star_empty);
					doc_main_att_text.setText("未关注");
					Toast.makeText(Doctor_Main_Activity.this, "取消成功", 1000).show();
				}

			} else if ("error".equals(result)) {
				// On "error" the flag is switched back. The icon was not changed before the
				// request, so it already shows the restored state.
				isattention = !isattention;
				Toast.makeText(Doctor_Main_Activity.this, "关注失败", 1000).show();
			} else {
				isattention = !isattention;
				// Any other message, such as the login or connection texts from SendJSONAtt, is
				// shown to the user as it came back, and the flag is restored.
				Toast.makeText(Doctor_Main_Activity.this, result, 1000).show();
			}
		}
	}

	/**
	 * 读取医生信息
	 * 
	 */
	public class SendJSONDoctorInfoTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The application context is passed here, while AttentionInfoTask passes the activity
			// itself.
			return ConnData.readJsonFead(params[0], Doctor_Main_Activity.this.getApplicationContext());
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The page is only filled when ConnData.getlogin accepts the response; otherwise
				// the views keep their layout defaults.
				if (ConnData.getlogin(result, Doctor_Main_Activity.this)) {
					// 转换成json数据
					JSONObject jsonObject = new JSONObject(result);

					// The image URL is the picture prefix joined with the "personpic" value,
					// trimmed of surrounding spaces before loading.
					imageLoader.displayImage((URLManager.PictureURLHead + jsonObject.getString("personpic"))
							.trim(), doc_main_pic);
					doc_main_name.setText(jsonObject.getString("doctorname"));
					doc_main_title.setText(jsonObject.getString("technicalttitle"));
					doc_main_hospital.setText(jsonObject.getString("hospital"));
					doc_main_depart.setText(jsonObject.getString("hospitaldepartmentName"));

					// optJSONArray returns null when the key is absent or not an array, which the
					// null check below relies on.
					JSONArray ja = jsonObject.optJSONArray("goodAtIllList");
					StringBuilder sb = new StringBuilder();

					// getString throws JSONException when a key is absent; the catch at the end
					// then stops the fill, leaving the views set so far and skipping the rest.
					String score1 = jsonObject.getString("scoretotlepersons");
					String score2 = jsonObject.getString("scoretotlecount");
					int n1 = 0;
					int n2 = 0;
					if (score1 != null) {
						n1 = Integer.parseInt(score1);
					}
					if (score2 != null) {
						n2 = Integer.parseInt(score2);
					}
					if (ja != null) {

						for (int i = 0; i < ja.length(); i++) {
							if (i > 0) {
								sb.append(",");
							}
							// Items are joined with commas and no spaces, so a three-item list
							// becomes "a,b,c".
							sb.append(ja.get(i).toString());
						}

					}
					// n2 holds the score sum and n1 the number of raters, so this call matches
					// averageScore(sum, persons). A sum of 47 from 10 raters shows as "10人/4.7分".
					double num = averageScore(n2, n1);
					// 擅长
					doc_main_good.setText(sb.toString());
					// 评分总人数
					doc_main_score_total.setText(jsonObject.getString("count"));
					// 平均分
					doc_main_score.setText((n1 + "人/" + num + "分"));
					// 技术特长
					String technical = jsonObject.getString("technical");
					// A JSON null reaches getString as the text "null", so a null or empty section
					// hides its whole container rather than showing that word.
					if ("null".equals(technical) || "".equals(technical)) {
						layout_main_technical.setVisibility(View.GONE);
					} else {
						technical_text.setText(technical);
					}
					// 个人信息
					String personinfo = jsonObject.getString("personinfo");
					if ("null".equals(personinfo) || "".equals(personinfo)) {
						layout_main_personinfo.setVisibility(View.GONE);
					} else {
						pesoninfo_text.setText(personinfo);
					}
					// 执业经历
					String Experience = jsonObject.getString("experience");
					if ("null".equals(Experience) || "".equals(Experience)) {
						layout_main_experience.setVisibility(View.GONE);
					} else {
						experience_text.setText(Experience);
					}
					// 侧重研究方向
					String ResearchMenu = jsonObject.getString("researchmenu");
					if ("null".equals(ResearchMenu) || "".equals(ResearchMenu)) {
						layout_main_researchmenu.setVisibility(View.GONE);
					} else {
						researchmenu_text.setText(ResearchMenu);
					}
					// 学术团体任职
					String OrganizationsBusiness = jsonObject.getString("organizationsbusiness");
					if ("null".equals(OrganizationsBusiness) || "".equals(OrganizationsBusiness)) {
						layout_main_organizationsbusiness.setVisibility(View.GONE);
					} else {
						organizationsbusiness_text.setText(OrganizationsBusiness);
					}
					// 发表论著
					String PaperMenu = jsonObject.getString("papermenu");
					if ("null".equals(PaperMenu) || "".equals(PaperMenu)) {
						layout_main_papermenu.setVisibility(View.GONE);
					} else {
						papermenu_text.setText(PaperMenu);
					}
					// 其他
					String OtherContent = jsonObject.getString("othercontent");
					if ("null".equals(OtherContent) || "".equals(OtherContent)) {
						layout_main_othercontent.setVisibility(View.GONE);
					} else {
						othercontent_text.setText(OtherContent);
					}

					// Each open service enables its button: clickable, coloured icon, blue
					// background and a booking listener. Service types that match none of the four
					// values are skipped, and buttons for services not listed get no listener
					// here.
					JSONArray openservice = jsonObject.getJSONArray("doctorOpenService");
					for (int j = 0; j < openservice.length(); j++) {
						JSONObject jb = openservice.getJSONObject(j);
						String servicetype = jb.getString("doctorservicetype");
						// The service type arrives as text and is compared as an int with the
						// enum's value().
						int typenum = Integer.parseInt(servicetype);
						if (typenum == DoctorServiceType.Registration.value()) {
							doc_main_plus.setClickable(true);
							plus_img.setImageResource(R.drawable.plusorder);
							plus_btn.setBackgroundResource(R.drawable.a_backgroud_blue_radius);
							doc_main_plus.setOnClickListener(new plus());
						} else if (typenum == DoctorServiceType.OnsiteConsultation.value()) {
							doc_main_spe.setClickable(true);
							spe_img.setImageResource(R.drawable.speorder);
							spe_btn.setBackgroundResource(R.drawable.a_backgroud_blue_radius);
							doc_main_spe.setOnClickListener(new spe());
						} else if (typenum == DoctorServiceType.SignContract.value()) {
							doc_main_vip.setClickable(true);
							vip_img.setImageResource(R.drawable.viporder);
							vip_btn.setBackgroundResource(R.drawable.a_backgroud_blue_radius);
							doc_main_vip.setOnClickListener(new vip());
						} else if (typenum == DoctorServiceType.PhoneConsultation.value()) {
							doc_main_phone.setClickable(true);
							phone_img.setImageResource(R.drawable.phoneorder);
							phone_btn.setBackgroundResource(R.drawable.a_backgroud_blue_radius);
							doc_main_phone.setOnClickListener(new phone());
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 预约挂号
	 */
	public class plus implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Every booking listener opens Order_Detail with the doctor id and the service value
			// as a decimal string; only the "ordertype" value differs between them.
			Intent intent = new Intent(Doctor_Main_Activity.this, Order_Detail.class);
			Bundle b = new Bundle();
			b.putString("doctorinfoguid", id);
			b.putString("ordertype", DoctorServiceType.Registration.value() + "");
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	/**
	 * 专家会诊
	 */
	public class spe implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Doctor_Main_Activity.this, Order_Detail.class);
			Bundle b = new Bundle();
			b.putString("doctorinfoguid", id);
			// The order type passed here is the on-site consultation value, the same one that
			// enabled this button.
			b.putString("ordertype", DoctorServiceType.OnsiteConsultation.value() + "");
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	/**
	 * vip专属
	 */
	public class vip implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Doctor_Main_Activity.this, Order_Detail.class);
			Bundle b = new Bundle();
			b.putString("doctorinfoguid", id);
			// The order type passed here is the sign-contract value used for the VIP button.
			b.putString("ordertype", DoctorServiceType.SignContract.value() + "");
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	/**
	 * 电话咨询
	 */
	public class phone implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Doctor_Main_Activity.this, Order_Detail.class);
			Bundle b = new Bundle();
			b.putString("doctorinfoguid", id);
			// The order type passed here is the phone consultation value.
			b.putString("ordertype", DoctorServiceType.PhoneConsultation.value() + "");
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	/**
	 * 关注
	 */
	public class attention implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The flag is switched before the request because SendJSONAtt sends the new state, not
			// the old one. Both directions post to the same AddAttention URL. The icon only
			// follows the flag when the server answers "success"; any other answer switches it back.
			if (isattention == false) {
				isattention = true;
				new SendJSONAttentionTask().execute(URLManager.AddAttention);
			} else {
				isattention = false;
				new SendJSONAttentionTask().execute(URLManager.AddAttention);
			}
		}
	}

	/**
	 * 跳转评论list
	 */
	public class scorelist implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Passes the doctor id under the same "guid" key this activity reads, so the rating
			// list can load this doctor's ratings.
			Intent intent = new Intent(Doctor_Main_Activity.this, Doctor_Score_list.class);
			Bundle b = new Bundle();
			b.putString("guid", id);
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	/**
	 * 技术特长更多事件
	 */
	public class technicalmore implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The text passed on is whatever the view shows at tap time, so before the profile
			// loads it is the layout's default text.
			ShowMore(technical_title.getText().toString(), technical_text.getText().toString());
		}
	}

	/**
	 * 个人信息更多事件
	 */
	public class personinfomore implements OnClickListener {
		@Override
		public void onClick(View v) {
			ShowMore(pesoninfo_title.getText().toString(), pesoninfo_text.getText().toString());
		}
	}

	/**
	 * 执业经历更多事件
	 */
	public class experiencemore implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Like the other section listeners, this sends the title label together with the
			// server text that was filled in.
			ShowMore(experience_title.getText().toString(), experience_text.getText().toString());
		}
	}

	/**
	 * 侧重研究方向更多事件
	 */
	public class researchmenumore implements OnClickListener {
		@Override
		public void onClick(View v) {
			ShowMore(researchmenu_title.getText().toString(), researchmenu_text.getText().toString());
		}
	}

	/**
	 * 学术团体任职更多事件
	 */
	public class organizationsbusinessmore implements OnClickListener {
		@Override
		public void onClick(View v) {
			ShowMore(organizationsbusiness_title.getText().toString(), organizationsbusiness_text.getText().toString());
		}
	}

	/**
	 * 发表论著更多事件
	 */
	public class papermenumore implements OnClickListener {
		@Override
		public void onClick(View v) {
			ShowMore(papermenu_title.getText().toString(), papermenu_text.getText().toString());
		}
	}

	/**
	 * 其他更多事件
	 */
	public class othercontentmore implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The last section follows the same rule: its container is hidden when "othercontent"
			// is null or empty.
			ShowMore(othercontent_title.getText().toString(), othercontent_text.getText().toString());
		}
	}
}
