/*
 * Stand-in for the Alipay payment SDK's pay call (not available here). It answers "cancelled by the user"
 * (resultStatus 6001) unless a test has called setPaid(true); then it tells the stand-in payment provider
 * (pay.example, stubs/server PaymentProvider) that the order in the pay info was paid, as the real service
 * would notify the merchant's server, and answers resultStatus 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class PayTask {

	static final String PROVIDER = "http://pay.example:10080/pay/";

	private static volatile boolean paid;

	/**
	 * The activity is ignored here, unlike the SDK, which shows its payment pages over it.
	 */
	public PayTask(Activity activity) {
	}

	/** For tests only: the user completes the next payments (true) or cancels them (false, the default). */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public String pay(String payInfo) {
		if (paid && notifyProvider("alipay", payInfo)) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	/** Tells the stand-in payment provider that the order described by the text was paid. */
	public static boolean notifyProvider(String provider, String text) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(PROVIDER + provider).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(text.getBytes(StandardCharsets.UTF_8));
			}
			return c.getResponseCode() == 200;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
