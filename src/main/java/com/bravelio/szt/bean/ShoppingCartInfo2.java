/*
 * Write-only order line to submit. Setters fill price, quantity, image and work ID, and nothing
 * here reads them back. designerWorkId is an int, unlike the string id in ShoppingCartInfo.
 */
package com.bravelio.szt.bean;

/**
 * 提交的订单商品
 */
public class ShoppingCartInfo2 {

	/**
	 * 单价（分）
	 */
	private String amount;

	/**
	 * 数量
	 */
	private String quantity;

	/**
	 * 图片地址
	 */
	private String imgUrl;

	/**
	 * 作品编号
	 */
	private int designerWorkId;

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setDesignerWorkId(int designerWorkId) {
		this.designerWorkId = designerWorkId;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

}
