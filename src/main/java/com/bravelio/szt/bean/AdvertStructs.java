/*
 * Generic wrapper whose only field is a content list of type T.
 */
package com.bravelio.szt.bean;

import java.util.List;

/**
 * 广告列表
 */
public class AdvertStructs<T> {

	/**
	 * 广告
	 */
	private List<T> content;

	public List<T> getContent() {
		return content;
	}

}
