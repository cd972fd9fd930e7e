/*
 * Base request with mobile and token, each tagged with a ParamName. RequestBeanSuggestion extends
 * it.
 */
package com.bravelio.szt.plugins.model;

import com.bravelio.szt.plugins.view.ioc.ParamName;

/**
 * 请求：手机号与 token
 */
public class RequestBeanBase {
	/**
	 * The field mMobile is tagged "mobile", and the setters keep the m prefix.
	 */
	@ParamName("mobile")
	private String mMobile;
	@ParamName("token")
	private String mToken;

	public void setmMobile(String mMobile) {
		this.mMobile = mMobile;
	}

	public void setmToken(String mToken) {
		this.mToken = mToken;
	}
}
