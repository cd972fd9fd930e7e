/*
 * Request with mobile, token, order number and an isRecharge flag. All are strings tagged with a
 * ParamName and set only through setters.
 */
package com.bravelio.szt.plugins.model;

import com.bravelio.szt.plugins.view.ioc.ParamName;

/**
 * 请求：取消升级后的充值
 */
public class RequestCancelUpdatedRecharge {
	@ParamName("mobile")
	private String mobile;
	@ParamName("token")
	private String mToken;
	@ParamName("orderNo")
	private String orderNo;
	/**
	 * The flag is kept as a string, so the caller decides its exact text.
	 */
	@ParamName("isRecharge")
	private String isRecharge;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setmToken(String mToken) {
		this.mToken = mToken;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setIsRecharge(String isRecharge) {
		this.isRecharge = isRecharge;
	}
}
