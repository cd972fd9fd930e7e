/*
 * Login request from a host app carrying ptUser, ptVersion, accessCode and accessToken. Each field
 * is tagged with a ParamName of the same name and set only through a setter. Unlike the other
 * request beans, it has no mobile or token field.
 */
package com.bravelio.szt.plugins.model;

import com.bravelio.szt.plugins.view.ioc.ParamName;

/**
 * 请求：第三方（宿主应用）登录
 */
public class RequestBeanThirdUser {
	@ParamName("ptUser")
	private String ptUser;
	@ParamName("ptVersion")
	private String ptVersion;
	@ParamName("accessCode")
	private String accessCode;
	@ParamName("accessToken")
	private String accessToken;

	public void setPtUser(String ptUser) {
		this.ptUser = ptUser;
	}

	public void setPtVersion(String ptVersion) {
		this.ptVersion = ptVersion;
	}

	public void setAccessCode(String accessCode) {
		this.accessCode = accessCode;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
