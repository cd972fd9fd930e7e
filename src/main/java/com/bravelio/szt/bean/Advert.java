/*
 * Read-only advert data: private fields with getters and no setters.
 */
package com.bravelio.szt.bean;

/**
 * 广告
 */
public class Advert {

	/**
	 * 图片地址
	 */
	private String imgUrl;

	/**
	 * 链接
	 */
	private String link;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLink() {
		return link;
	}

}
