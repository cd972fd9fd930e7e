package com.bravelio.szt.bean;

import java.util.List;

/**
 * 代金券分页数据
 */
public class MyVoichersDataStructs<T> {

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
