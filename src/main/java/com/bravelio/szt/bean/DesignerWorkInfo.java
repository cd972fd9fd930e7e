/*
 * Read-only designer work data; price is an int in fen, so 1500 means 15 yuan, and the id is
 * embedded in the cart file names.
 */
package com.bravelio.szt.bean;

/**
 * 设计师作品（DIY卡面）
 */
public class DesignerWorkInfo {

	/**
	 * 作品编号
	 */
	private int designerWorkId;

	/**
	 * 作品名称
	 */
	private String name;

	/**
	 * 价格（分）
	 */
	private int price;

	/**
	 * 卡面图片地址
	 */
	private String imgUrl;

	public int getDesignerWorkId() {
		return designerWorkId;
	}

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
