/*
 * Stand-in for the carrier payment SDK's order call (its server is not reachable here): places the
 * order with the payment provider. The provider accepts an order whose MAC matches its fields
 * ("00&ORDERSEQ") and refuses any other ("01&..."); paying it is the plug-in's part, which answers
 * unpaid unless a test says otherwise.
 */
package com.bestpay.android.msp;

import java.util.Hashtable;

public class Util {

	public static String order(Hashtable<String, String> params) {
		try {
			String mac = CryptTool.md5Digest("MERCHANTID=" + params.get("MERCHANTID") + "&ORDERSEQ=" + params.get("ORDERSEQ")
					+ "&ORDERREQTRNSEQ=" + params.get("ORDERREQTRANSEQ") + "&ORDERTIME=" + params.get("ORDERTIME")
					+ "&KEY=" + params.get("KEY"));
			if (mac.equals(params.get("MAC"))) {
				return "00&" + params.get("ORDERSEQ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "01&MAC";
	}
}
