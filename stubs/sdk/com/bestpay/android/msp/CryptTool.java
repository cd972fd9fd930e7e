/*
 * Stand-in for the carrier payment SDK's digest helper (not available here): the MD5 of a text as
 * upper-case hex, which signs the order request.
 */
package com.bestpay.android.msp;

import com.bravelio.szt.utils.SwapCode;

public class CryptTool {

	public static String md5Digest(String text) throws Exception {
		return SwapCode.MD5EncodeToHex(text).toUpperCase();
	}
}
