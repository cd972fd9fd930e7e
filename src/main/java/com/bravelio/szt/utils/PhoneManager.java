/*
 * Keeps a Context and reads the SIM card's ICCID through TelephoneUtil.getIccid.
 */
package com.bravelio.szt.utils;

import android.content.Context;

import com.bravelio.szt.plugins.swp.TelephoneUtil;

/**
 * 读取SIM卡信息（取自 TelephoneUtil）
 */
public class PhoneManager {
	/**
	 * Used on every getICCID call; the ICCID is read anew each time rather than stored.
	 */
	private Context context;

	public PhoneManager(Context context) {
		this.context = context;
	}

	public String getICCID() {
		return TelephoneUtil.getIccid(context);
	}
}
