/*
 * Holds the list of tracking nodes of element type T, read-only.
 */
package com.bravelio.szt.bean;

import java.util.List;

/**
 * 物流跟踪
 */
public class Logistics<T> {

	/**
	 * 物流节点
	 */
	private List<T> mailTraceList;

	public List<T> getMailTraceList() {
		return mailTraceList;
	}

}
