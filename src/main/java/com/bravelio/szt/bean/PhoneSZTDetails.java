/*
 * Wraps one plan detail payload of type T under content.
 */
package com.bravelio.szt.bean;

/**
 * 套餐详情
 */
public class PhoneSZTDetails<T> {

	/**
	 * 套餐详情
	 */
	private T content;

	public T getContent() {
		return content;
	}

}
