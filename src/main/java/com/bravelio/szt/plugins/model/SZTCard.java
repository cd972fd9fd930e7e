/*
 * A read-only bound card with number, card type and remark. The int cardType defaults to 0 when it
 * is unset.
 */
package com.bravelio.szt.plugins.model;

import java.io.Serializable;

/**
 * 已绑定的交通卡（card/myCard 返回的 data[]）
 */
public class SZTCard implements Serializable {
	private static final long serialVersionUID = 1L;

	private String cardNo;
	private int cardType;
	private String remark;

	public String getCardNo() {
		return cardNo;
	}

	public int getCardType() {
		return cardType;
	}

	public String getRemark() {
		return remark;
	}
}
