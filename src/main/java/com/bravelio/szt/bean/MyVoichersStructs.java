/*
 * Wraps the voucher payload of type T under a single data field.
 */
package com.bravelio.szt.bean;

/**
 * 代金券返回数据
 */
public class MyVoichersStructs<T> {

	/**
	 * 代金券分页数据
	 */
	private T data;

	public T getData() {
		return data;
	}

}
