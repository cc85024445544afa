/*
 * Test screen for the Alipay SDK. payClick starts a 0.01 payment on a new thread, and checkClick
 * asks PayTask, also off the UI thread, whether an account exists. Both worker threads hand their
 * result to mHandler, which shows msg.obj's text in txtResult on the main thread.
 */
package com.example.fenglingpatient;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.Alipay;
import com.alipay.sdk.pay.PayStatus;

import java.math.BigDecimal;
import java.util.Random;

public class TestAlipayActivity extends Activity {

	/**
	 * Created on the main thread, so handleMessage runs there. It ignores msg.what, re-inflates
	 * the layout, then looks up txtResult and writes msg.obj's toString into it.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			try {
				setContentView(R.layout.activity_test_alipay);
				TextView tv = (TextView)findViewById(R.id.txtResult);
				tv.setText(msg.obj.toString());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_alipay);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.test_alipay, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	public void payClick(View source){
		Random random = new Random();
		// The magnitude of a random int becomes the suffix of the order number; for r = -42, pr
		// becomes 42.
		int r = random.nextInt();
		int pr = r;
		if(r<0)
			pr = 0-r;
		final int i = pr;
		Runnable r1 = new Runnable(){
			public void run(){
				Alipay pay = new Alipay("支付测试","支付测试描述",new BigDecimal("0.01"),"201523333"+i,"http://www.payment-callback.example/notify.htm");
				// The pay call runs on this worker thread, and only its PayStatus message travels
				// back to mHandler.
				PayStatus ps = pay.pay(TestAlipayActivity.this);
				Message message = new Message();
				message.obj = ps.getMessage();
				mHandler.sendMessage(message);
			}
		};
		Thread thread = new Thread(r1);
		thread.start();
		
	}
	
	public void checkClick(View source){
		Runnable checkRunnable = new Runnable(){
			public void run(){
				PayTask payTask = new PayTask(TestAlipayActivity.this);
				boolean isExist = payTask.checkAccountIfExist();
				Message msg = new Message();
				msg.what = 1;
				// msg.obj holds a Boolean here, so the result view shows "true" or "false".
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
		
	}
	
}
