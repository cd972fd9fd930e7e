/*
 * Request carrying token, mobile and the id of the entry to delete. Each is tagged with a
 * ParamName and set only through a setter.
 */
package com.bravelio.szt.plugins.model;

import com.bravelio.szt.plugins.view.ioc.ParamName;

/**
 * 请求：删除消息
 */
public class RequestBeanDelReply {
	@ParamName("token")
	private String mToken;
	@ParamName("mobile")
	private String mobile;
	@ParamName("id")
	private String id;

	public void setmToken(String mToken) {
		this.mToken = mToken;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setId(String id) {
		this.id = id;
	}
}
