/*
 * Paged question request with token, mobile, page and rows. Unlike most request beans, the token
 * field here is named token, not mToken.
 */
package com.bravelio.szt.plugins.model;

import com.bravelio.szt.plugins.view.ioc.ParamName;

/**
 * 请求：常见问题分页
 */
public class RequestBeanQuestion {
	@ParamName("token")
	private String token;
	@ParamName("mobile")
	private String mobile;
	/**
	 * Page and row count are strings, so callers convert numbers to text before setting them.
	 */
	@ParamName("page")
	private String page;
	@ParamName("rows")
	private String rows;

	public void setToken(String token) {
		this.token = token;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}
}
