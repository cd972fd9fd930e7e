/*
 * Request holding token, mobile, member id and activity id, each tagged with a ParamName and
 * filled only through setters.
 */
package com.bravelio.szt.plugins.model;

import com.bravelio.szt.plugins.view.ioc.ParamName;

/**
 * 请求：活动是否可领取
 */
public class RequestBeanActivitiesReceive {
	@ParamName("token")
	private String mToken;
	@ParamName("mobile")
	private String mobile;
	@ParamName("memberId")
	private String memberId;
	/**
	 * The field mActiveId carries the ParamName "activeId". Its setter is setmActiveId.
	 */
	@ParamName("activeId")
	private String mActiveId;

	public void setmToken(String mToken) {
		this.mToken = mToken;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setmActiveId(String mActiveId) {
		this.mActiveId = mActiveId;
	}
}
