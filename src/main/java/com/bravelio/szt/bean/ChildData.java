/*
 * Generic order body pairing a goods list of type T with a total amount in fen, readable only
 * through getters.
 */
package com.bravelio.szt.bean;

import java.util.List;

/**
 * DIY订单内容
 */
public class ChildData<T> {

	/**
	 * 商品列表
	 */
	private List<T> goodsList;

	/**
	 * 总金额（分）
	 */
	private int totalAmount;

	public List<T> getGoodsList() {
		return goodsList;
	}

	public int getTotalAmount() {
		return totalAmount;
	}

}
