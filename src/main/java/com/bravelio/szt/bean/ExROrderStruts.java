/*
 * Wraps a list of pending orders of element type T; it is read-only and has no setter.
 */
package com.bravelio.szt.bean;

import java.util.List;

/**
 * 未完成订单
 */
public class ExROrderStruts<T> {

	/**
	 * 订单列表
	 */
	private List<T> content;

	public List<T> getContent() {
		return content;
	}

}
