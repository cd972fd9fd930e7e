/*
 * Holds a card's name, image link, top-up amount text and type text as four independent strings
 * with getters and setters.
 */
package com.bravelio.szt.bean;

//记录用户订单信息

public class OrderDIYInformationInfo {
	private String nameka;//卡名称
	private String imgUrl;//图片链接地址
	/**
	 * The amount is free text, so values such as 4 or 7.5 yuan are not parsed here.
	 */
	private String moneyka;//充值4元/7.5元
	private String content;//类型，现在只支持UL
	
	public String getNameka() {
		return nameka;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setNameka(String nameka) {
		this.nameka = nameka;
	}
	public String getMoneyka() {
		return moneyka;
	}
	public void setMoneyka(String moneyka) {
		this.moneyka = moneyka;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
