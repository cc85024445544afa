/*
 * Parses the payment SDK's answer; success means resultStatus is exactly the SUCCESS code.
 */
package com.alipay.sdk.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付结果：resultStatus={..};memo={..};result={..}
 */
public class PayStatus {
	/** 支付成功的状态码 */
	public static final String SUCCESS = "9000";
	private String resultStatus;
	private String message;

	public PayStatus(String answer) {
		resultStatus = field(answer, "resultStatus");
		message = field(answer, "memo");
	}

	private static String field(String answer, String name) {
		// Takes the text between the first name={ and the next }. For example,
		// resultStatus={6001};memo={x} gives "6001". A missing field or a null answer gives "".
		Matcher m = Pattern.compile(name + "=\\{([^}]*)\\}").matcher(answer == null ? "" : answer);
		return m.find() ? m.group(1) : "";
	}

	public boolean isSuccess() {
		return SUCCESS.equals(resultStatus);
	}

	public String getMessage() {
		return message;
	}
}
