/*
 * Read-only holder for a single trade check status code.
 */
package com.bravelio.szt.bean;

/**
 * 交易验证结果
 */
public class File18Info {

	/**
	 * 0成功，1失败，2未知
	 */
	private int tradeStatus;

	public int getTradeStatus() {
		return tradeStatus;
	}

}
