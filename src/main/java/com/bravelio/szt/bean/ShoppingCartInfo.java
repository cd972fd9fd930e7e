/*
 * One cart line, built in a single constructor call. Only the quantity, held in content as a
 * string, can change later through setContent. itemId is stored but has no getter.
 */
package com.bravelio.szt.bean;

/**
 * 购物车中的一项
 */
public class ShoppingCartInfo {

	/**
	 * 卡名
	 */
	private String nameka;

	/**
	 * 图片路径
	 */
	private String imageId;

	/**
	 * 数量
	 */
	private String content;

	/**
	 * 价格
	 */
	private String moneyka;

	/**
	 * 序号
	 */
	private int itemId;

	/**
	 * 作品编号
	 */
	private String id;

	/**
	 * Arguments map to fields in order: name, image path, quantity, price, position, work id.
	 */
	public ShoppingCartInfo(String nameka, String imageId, String content,
			String moneyka, int itemId, String id) {
		this.nameka = nameka;
		this.imageId = imageId;
		this.content = content;
		this.moneyka = moneyka;
		this.itemId = itemId;
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public String getImageId() {
		return imageId;
	}

	public String getMoneyka() {
		return moneyka;
	}

	public String getNameka() {
		return nameka;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
