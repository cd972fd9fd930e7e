/*
 * Records a card's name, an image id, a type text and a top-up amount text. It is built either
 * empty or through the four-argument constructor.
 */
package com.bravelio.szt.bean;

/**
 * 记录用户订单信息
 * 
 */

public class OrderMessageInfo {
	private String nameka;//卡名称
	private String imageId;//代表的是正面
	private String content;//类型，现在只支持UL  容纳数异常，卡状态异常，卡粘连
	private String moneyka;//充值4元/7.5元

	public OrderMessageInfo() {
	}

	/**
	 * Parameters run name, imageId, content, moneyka. This differs from the field order of
	 * OrderDIYInformationInfo, so check positions when calling.
	 */
	public OrderMessageInfo(String nameka, String imageId, String content, String moneyka) {
		this.nameka = nameka;
		this.imageId = imageId;
		this.content = content;
		this.moneyka = moneyka;
	}

	public String getImageId() {
		return imageId;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public String getNameka() {
		return nameka;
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
