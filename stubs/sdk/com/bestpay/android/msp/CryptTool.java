/*
 * Stand-in for the carrier payment SDK's digest helper (not available here): the MD5 of a text as
 * upper-case hex, which signs the order request.
 */
package com.bestpay.android.msp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CryptTool {

	public static String md5Digest(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
