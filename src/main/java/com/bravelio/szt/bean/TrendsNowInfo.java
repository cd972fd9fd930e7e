/*
 * Read-only news item: link, title and publish time, all strings. time is kept as text and never
 * parsed here.
 */
package com.bravelio.szt.bean;

/**
 * 动态资讯
 */
public class TrendsNowInfo {

	/**
	 * 资讯地址
	 */
	private String url;

	/**
	 * 标题
	 */
	private String title;

	/**
	 * 发布时间
	 */
	private String time;

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

}
