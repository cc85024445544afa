/*
 * Holds the fields of one order, joins them into the quoted key=value string passed to the payment
 * SDK, and wraps the SDK's answer in a PayStatus.
 */
package com.alipay.sdk.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.math.BigDecimal;

/**
 * 支付宝订单：由字段拼成订单信息交给支付SDK
 */
public class Alipay {
	private String subject;
	private String body;
	private BigDecimal price;
	private String outTradeNo;
	private String notifyUrl;

	public Alipay(String subject, String body, BigDecimal price, String outTradeNo, String notifyUrl) {
		this.subject = subject;
		this.body = body;
		this.price = price;
		this.outTradeNo = outTradeNo;
		this.notifyUrl = notifyUrl;
	}

	public String getOrderInfo() {
		// toPlainString avoids exponent form; for example, a price of 1E+1 is sent as "10".
		return "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price.toPlainString() + "\"&notify_url=\"" + notifyUrl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
	}

	/** 调用支付SDK，须在非UI线程执行 */
	public PayStatus pay(Activity activity) {
		return new PayStatus(new PayTask(activity).pay(getOrderInfo()));
	}
}
