package com.bravelio.szt.bean;

/**
 * 动态资讯
 */
public class TrendsNowInfo {

	/**
	 * 资讯地址
	 */
	private String url;

	public String getUrl() {
		return url;
	}

}
