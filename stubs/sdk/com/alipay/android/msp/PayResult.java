/*
 * Stand-in for the payment SDK sample's result parser (not available here): reads the text the pay call
 * returns, resultStatus={...};memo={...};result={...}.
 */
package com.alipay.android.msp;

public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		for (String part : rawResult.split(";")) {
			int start = part.indexOf("={");
			if (start > 0 && part.endsWith("}")) {
				String value = part.substring(start + 2, part.length() - 1);
				if (part.startsWith("resultStatus")) {
					resultStatus = value;
				} else if (part.startsWith("result")) {
					result = value;
				}
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
