/*
 * Loads one order from the server by the guid and type passed in the launching intent, fills the
 * payment screen and keeps the values a payment needs. The user picks a method with chooseChk, and
 * Pay acts only on method 1: Alipay runs on a worker thread, then SendJsonFeed reports the payment
 * to the server. ReadDoctorInfo must finish and call BindView before Pay, because the payment
 * reads price, descript, payname and ordercode. On a "Y" reply the order's detail screen opens:
 * the VIP screen for type "4", the doctor screen for any other type.
 */
package com.example.fenglingpatient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.pay.Alipay;
import com.alipay.sdk.pay.PayStatus;
import com.base.BaseActivity;
import com.base.ConnData;
import com.base.GetSession;
import com.base.PublicMethods;
import com.base.URLManager;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Order_pay extends BaseActivity {

	/**
	 * orderguid and ordertype come from the intent extras; chooseType stays null until chooseChk
	 * sets it to "1", "2" or "3".
	 */
	private String orderguid,ordertype,chooseType;
	/**
	 * Filled by ReadDoctorInfo.onPostExecute; BindView reads these keys back, so a key left unset
	 * there would fail in BindView.
	 */
	private Map<String, Object> orderInfo=new HashMap<String, Object>();
	/**
	 * Set in BindView from the loaded order and read by the payment runnable and SendJsonFeed.
	 */
	private BigDecimal price;
	private String descript;
	private String payname;
	private String ordercode;
	private ProgressDialog  mProgressDialog;
	/**
	 * Assigned on the worker thread from Alipay.pay; SendJsonFeed posts to the server only when
	 * isSuccess is true.
	 */
	private PayStatus ps;

	// 支付成功后跳转到订单详情
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				boolean isOK = ps.isSuccess();
				if (isOK) {
					Intent intent;
					// Same screen choice as SendJSONFeedThread.onPostExecute: type "4" goes to the
					// VIP detail screen and every other type to the doctor detail screen.
					if(ordertype.equals("4"))
					    intent = new Intent(getApplicationContext(),
							MyDoctor_Vip_Detail.class);
					else
						intent = new Intent(getApplicationContext(),
								MyDoctor_Doctor_Detail.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderguid", orderguid);
					bundle.putString("ordertype", ordertype);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_pay);

		// 获取Intent
		Intent intent = getIntent();
		// The intent must carry both extras; for guid G and type 2 the request URL becomes
		// OrderDetail + "G/2".
		Bundle bundle = intent.getExtras();
		orderguid = bundle.getString("orderguid");
		ordertype = bundle.getString("ordertype");
		new ReadDoctorInfo().execute(URLManager.OrderDetail + orderguid + "/"
				+ ordertype);
	}

	// 绑定界面
	public void BindView() {
		((TextView) findViewById(R.id.userName)).setText(orderInfo
				.get("username").toString());
		((TextView) findViewById(R.id.doctorName2)).setText(orderInfo
				.get("doctorname").toString());
		((TextView) findViewById(R.id.idCard)).setText(orderInfo
				.get("idcard").toString());
		((TextView) findViewById(R.id.mobile)).setText(orderInfo.get(
				"mobile").toString());
		((TextView) findViewById(R.id.ordermoney)).setText("￥"
				+ orderInfo.get("ordermoney").toString());
		String typeTxt = "";
		// A non-numeric type throws here; BindView runs inside ReadDoctorInfo's try, so that shows
		// the network error tip and closes the screen. A type outside 1 to 4 leaves the label
		// empty.
		switch (Integer.parseInt(ordertype)) {
		case 1:
			typeTxt = "[门诊加号]";
			break;
		case 2:
			typeTxt = "[电话咨询]";
			break;
		case 3:
			typeTxt = "[线下特约]";
			break;
		case 4:
			typeTxt = "[VIP签约]";
			break;
		default:
			break;
		}
		((TextView) findViewById(R.id.ordertype)).setText(typeTxt);
		
		// Parsed from the server's string, so "30.00" keeps its scale and goes back to the server
		// unchanged as "money".
		price = new BigDecimal(orderInfo.get("ordermoney").toString());
		// For type 2 this gives description "支付类型：[电话咨询]" and name "[电话咨询]订单支付".
		descript = "支付类型：" + typeTxt;
		payname = typeTxt + "订单支付";
		ordercode = orderInfo.get("ordercode").toString();
	}

	public void Pay(View view) {
		if (chooseType == null) {
			PublicMethods.TipWithImg(Order_pay.this, "请选择支付方式！", R.drawable.warning1,0);
		} else {
			// chooseType is only ever "1", "2" or "3", as set by chooseChk; methods 2 and 3 only
			// show a tip.
			switch (Integer.parseInt(chooseType)) {
			case 1:// 支付宝支付
				{
					// Alipay.pay returns the payment status when it finishes, so it runs on a new
					// thread rather than on the UI thread.
					Runnable runnable = new Runnable(){
	
				        @Override
				        public void run() {
				        	Alipay alipay = new Alipay(payname, descript, price, ordercode, "http://www.payhost.example/notify.htm");
							ps = alipay.pay(Order_pay.this);
							// Reporting starts only after pay has returned, so SendJsonFeed sees
							// the ps from this payment.
							new SendJSONFeedThread().execute(URLManager.payorder);
				        }
				    };
				    Thread t = new Thread(runnable);
				    t.start();
				}
				break;
			case 2:
				PublicMethods.TipWithImg(Order_pay.this, "暂未开放！", R.drawable.warning1,0);
				break;
			case 3:
				PublicMethods.TipWithImg(Order_pay.this, "暂未开放！", R.drawable.warning1,0);
				break;
			default:
				PublicMethods.TipWithImg(Order_pay.this, "请选择支付方式！", R.drawable.warning1,0);
				break;
			}
		}
	}

	// 异步向服务器发送数据
	public class SendJSONFeedThread extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			return SendJsonFeed(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// "Y" means the server confirmed the payment. Any other value is shown as the reason:
			// "N" when the payment failed or the status was not 200, the server's own message, or
			// "网络连接错误" after an exception.
			if (result == "Y") {
				Intent intent;
				if(ordertype.equals("4"))
				    intent = new Intent(getApplicationContext(),
						MyDoctor_Vip_Detail.class);
				else
					intent = new Intent(getApplicationContext(),
							MyDoctor_Doctor_Detail.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderguid", orderguid);
				bundle.putString("ordertype", ordertype);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				PublicMethods.TipWithImg(
						Order_pay.this, "修改订单状态失败！原因：" + result,
						R.drawable.error1,0);
			}
		}
	}

	/**
	 * Returns "N" unless the payment succeeded and the server answered 200. It returns "Y" when
	 * the server message is "支付成功" and the message itself otherwise.
	 */
	public String SendJsonFeed(String URL) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(URL);
		String result = "N";
		try {
			boolean isOK=ps.isSuccess();
			if(isOK){
				String sessionid = GetSession.getPreference(getApplicationContext());
				// The stored session id is sent as the JSESSIONID cookie, so the server handles
				// the request under the logged-in session.
				post.addHeader("Cookie", "JSESSIONID=" + sessionid);
				
				JSONObject json = new JSONObject();
				json.put("orderguid", orderguid);
				json.put("ordertype", ordertype);
				json.put("ordercode", ordercode);
				json.put("money", price.toString());
				json.put("alipayordercode", "");
				StringEntity se = new StringEntity(json.toString(), "UTF-8");
				se.setContentType("application/json");
				post.setEntity(se);
				HttpResponse res = httpClient.execute(post);
				// 若状态码为200 ok
				if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// 取出回应字串
					String retSrc = EntityUtils.toString(res.getEntity());
					// 生成 JSON 物件
					JSONObject result_obj = new JSONObject(retSrc);
					// A reply without "message" throws here and ends in the catch, so the result
					// becomes "网络连接错误".
					String token = result_obj.getString("message");
	
					if (token.equals("支付成功"))
						result = "Y";
					else
						result = token;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "网络连接错误";
		} 
		// Runs after both the normal and the exception path, because the catch does not rethrow;
		// it releases this call's own client.
		httpClient.getConnectionManager().shutdown();
		return result;
	}

	/**
	 * Sets chooseType and leaves exactly one of the three radio buttons checked; a view with any
	 * other id changes nothing.
	 */
	public void chooseChk(View view) {
		switch (view.getId()) {
		case R.id.choose1:
			chooseType = "1";
			((RadioButton) findViewById(R.id.radioButton1)).setChecked(true);
			((RadioButton) findViewById(R.id.radioButton2)).setChecked(false);
			((RadioButton) findViewById(R.id.radioButton3)).setChecked(false);
			break;
		case R.id.choose2:
			chooseType = "2";
			((RadioButton) findViewById(R.id.radioButton1)).setChecked(false);
			((RadioButton) findViewById(R.id.radioButton2)).setChecked(true);
			((RadioButton) findViewById(R.id.radioButton3)).setChecked(false);
			break;
		case R.id.choose3:
			chooseType = "3";
			((RadioButton) findViewById(R.id.radioButton1)).setChecked(false);
			((RadioButton) findViewById(R.id.radioButton2)).setChecked(false);
			((RadioButton) findViewById(R.id.radioButton3)).setChecked(true);
			break;
		}
	}

	// 返回
	public void GoBack(View view) {
		finish();
	}

	/**
	 * Shows a loading dialog, fetches the order JSON, copies the needed fields into orderInfo and
	 * binds the screen.
	 */
	private class ReadDoctorInfo extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return ConnData.readJsonFead(params[0], getApplicationContext());
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				 // If the login check fails the screen closes; the finally block still dismisses
				 // the dialog.
				 if(!ConnData.getlogin(result, getApplicationContext())) {
					 finish();
					 return;
				 }
				JSONObject jsonObj = new JSONObject(result);
				orderInfo.put("orderguid", jsonObj.getString("orderguid"));
				orderInfo.put("doctorinfoguid",
						jsonObj.getString("doctorinfoguid"));
				orderInfo.put("platformuserguid",
						jsonObj.getString("platformuserguid"));
				// Doctor and patient fields come from the nested "doctorinfo" and "platformuser"
				// objects; a missing key throws and the screen closes.
				orderInfo.put("doctorname", jsonObj.getJSONObject("doctorinfo")
						.getString("doctorname"));
				orderInfo.put("username", jsonObj.getJSONObject("platformuser")
						.getString("name"));
				orderInfo.put("idcard", jsonObj.getJSONObject("platformuser")
						.getString("paperid"));
				orderInfo.put("mobile", jsonObj.getJSONObject("platformuser")
						.getString("mobile"));
				orderInfo.put("ordermoney", jsonObj.getString("ordermoney"));
				orderInfo.put("ordercode", jsonObj.getString("ordercode"));
				BindView();
			} catch (Exception e) {
				e.printStackTrace();
				PublicMethods.TipWithImg(Order_pay.this, "网络连接错误", R.drawable.error1,0);
				finish();
			} finally {
				// Runs on every path, including the early return after a failed login check.
				mProgressDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(Order_pay.this, null,
					"加载中...");
		}

	}
}
