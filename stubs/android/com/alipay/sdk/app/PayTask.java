/*
 * Stand-in for the payment service's SDK class, which cannot be had here (a billing service).
 * Only the members the app calls. It always answers "not paid" in the SDK's answer format
 * (resultStatus={..};memo={..};result={..}) and reports no payment account on the device.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={4000};memo={支付服务不可用};result={}";
	}

	public boolean checkAccountIfExist() {
		return false;
	}
}
