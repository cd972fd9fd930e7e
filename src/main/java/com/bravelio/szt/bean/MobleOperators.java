package com.bravelio.szt.bean;

import java.util.List;

/**
 * 运营商分页数据
 */
public class MobleOperators<T> {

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
