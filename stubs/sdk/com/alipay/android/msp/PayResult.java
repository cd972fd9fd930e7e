/*
 * Stand-in for the payment SDK sample's result parser (not available here): reads the text the pay call
 * returns, resultStatus={...};memo={...};result={...}, as Result does.
 */
package com.alipay.android.msp;

public class PayResult {

	private final String resultStatus;
	private final String result;

	public PayResult(String rawResult) {
		resultStatus = Result.value(rawResult, "resultStatus");
		result = Result.value(rawResult, "result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
