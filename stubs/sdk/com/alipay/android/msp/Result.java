/*
 * Stand-in for the payment SDK's result helper (not available here): reads the raw text the pay
 * call returns, resultStatus={...};memo={...};result={...}, and gives the status code followed by
 * the memo ("9000;memo=..."), the form its callers cut apart.
 */
package com.alipay.android.msp;

public class Result {

	private final String status;
	private final String memo;

	public Result(String rawResult) {
		status = value(rawResult, "resultStatus");
		memo = value(rawResult, "memo");
	}

	static String value(String raw, String key) {
		if (raw == null) {
			return "";
		}
		int start = raw.indexOf(key + "={");
		if (start < 0) {
			return "";
		}
		start += key.length() + 2;
		int end = raw.indexOf('}', start);
		return end < 0 ? raw.substring(start) : raw.substring(start, end);
	}

	public String getResult() {
		return status + ";memo=" + memo;
	}
}
