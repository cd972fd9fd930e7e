package com.bravelio.szt.bean;

import java.util.List;

/**
 * 我的订单分页数据
 */
public class PageMyOrder<T> {

	/**
	 * 总记录数
	 */
	private int total;

	/**
	 * 当前页数据
	 */
	private List<T> content;

	public List<T> getContent() {
		return content;
	}

	public int getTotal() {
		return total;
	}

}
