/*
 * Feedback request that adds content and an image to the inherited mobile and token fields. Each
 * is tagged with a ParamName and set only through a setter.
 */
package com.bravelio.szt.plugins.model;

import com.bravelio.szt.plugins.view.ioc.ParamName;

/**
 * 请求：意见反馈
 */
public class RequestBeanSuggestion extends RequestBeanBase {
	@ParamName("content")
	private String mContent;
	@ParamName("img")
	private String mImg;

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public void setmImg(String mImg) {
		this.mImg = mImg;
	}
}
