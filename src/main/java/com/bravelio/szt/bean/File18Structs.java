/*
 * Groups a card number with a count of status changes and a list of change records of a type T
 * that the caller chooses.
 */
package com.bravelio.szt.bean;

import java.util.List;

public class File18Structs<T> {

	private String sztCard;//深圳通号
	/**
	 * The count is stored apart from the list, and nothing here keeps it equal to the list's size,
	 * so set both together.
	 */
	private int statusChangeNum;//卡状态变化次数
	private List<T> statusChangeInfo;//信息集合
	public List<T> getStatusChangeInfo() {
		return statusChangeInfo;
	}
	public void setStatusChangeInfo(List<T> statusChangeInfo) {
		this.statusChangeInfo = statusChangeInfo;
	}
	public int getStatusChangeNum() {
		return statusChangeNum;
	}
	public void setStatusChangeNum(int statusChangeNum) {
		this.statusChangeNum = statusChangeNum;
	}
	public String getSztCard() {
		return sztCard;
	}
	public void setSztCard(String sztCard) {
		this.sztCard = sztCard;
	}
	
}
