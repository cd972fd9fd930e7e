/*
 * Holds the figures returned by a query on how many cards a phone has bound. These are the current
 * and maximum number of bound cards, today's and the maximum daily unbind counts, and two status
 * integers.
 */
package com.bravelio.szt.bean;

/**
 * 查询手机已绑定的深圳通数量
 * 
 * 
 */

public class IsBindSZTInfo {

	/**
	 * 已绑定深圳通数量
	 */
	private int cardCnt;

	/**
	 * 最大绑定数量
	 */
	private int maxCardCnt;

	/**
	 * 当天取消绑定深圳通次数
	 */
	private int cancDayCnt;

	/**
	 * 最大当天取消绑定深圳通次数
	 */
	private int maxCancDayCnt;

	/**
	 * 认证状态
	 */
	private int cancStatus;                                                           

	/**
	 * Comparing cardCnt with maxCardCnt, or cancDayCnt with maxCancDayCnt, is left to callers, and
	 * the setters accept any int.
	 */
	public int getCardCnt() {
		return cardCnt;
	}

	public void setCardCnt(int cardCnt) {
		this.cardCnt = cardCnt;
	}

	public int getMaxCardCnt() {
		return maxCardCnt;
	}

	public void setMaxCardCnt(int maxCardCnt) {
		this.maxCardCnt = maxCardCnt;
	}

	/**
	 * 绑定状态，是否绑定
	 */
	private int bindStatus;

	/**
	 * bindStatus is declared after the first accessors but is an ordinary instance field that
	 * defaults to 0.
	 */
	public int getBindStatus() {
		return bindStatus;
	}

	public void setBindStatus(int bindStatus) {
		this.bindStatus = bindStatus;
	}

	public int getCancDayCnt() {
		return cancDayCnt;
	}

	public void setCancDayCnt(int cancDayCnt) {
		this.cancDayCnt = cancDayCnt;
	}

	public int getMaxCancDayCnt() {
		return maxCancDayCnt;
	}

	public void setMaxCancDayCnt(int maxCancDayCnt) {
		this.maxCancDayCnt = maxCancDayCnt;
	}

	public int getCancStatus() {
		return cancStatus;
	}

	public void setCancStatus(int cancStatus) {
		this.cancStatus = cancStatus;
	}

}
