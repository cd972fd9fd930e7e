package com.bravelio.szt.plugins.model;

import java.io.Serializable;
import java.util.List;

/**
 * Card read result; Serializable, so renaming or retyping fields breaks previously serialized
 * instances unless serialVersionUID is revisited.
 */
public class CardForRead implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0 until a read sets it; CardStatus has no initializer and also defaults to 0.
	 */
	private int CardType = 0;// 卡类型
	private int CardStatus;
	private String CardNo;// 卡号

	/**
	 * Balance kept as a String, not a number; callers parse it themselves.
	 */
	private String OverMoney;
	private String CardCode;
	private String iccid;
	/**
	 * Null until setTradeRecord is called; the list is stored as given, not copied.
	 */
	private List<CardTransactionRecord> TradeRecord;

	private String CardStationStatus;

	/**
	 * @return the cardType
	 */
	public int getCardType() {
		return CardType;
	}

	/**
	 * @param cardType
	 *            the cardType to set
	 */
	public void setCardType(int cardType) {
		CardType = cardType;
	}

	/**
	 * @return the cardStatus
	 */
	public int getCardStatus() {
		return CardStatus;
	}

	/**
	 * @param cardStatus
	 *            the cardStatus to set
	 */
	public void setCardStatus(int cardStatus) {
		CardStatus = cardStatus;
	}

	/**
	 * @return the cardNo
	 */
	public String getCardNo() {
		return CardNo;
	}

	/**
	 * @param cardNo
	 *            the cardNo to set
	 */
	public void setCardNo(String cardNo) {
		CardNo = cardNo;
	}

	/**
	 * @return the tradeRecord
	 */
	public List<CardTransactionRecord> getTradeRecord() {
		return TradeRecord;
	}

	/**
	 * @param tradeRecord
	 *            the tradeRecord to set
	 */
	public void setTradeRecord(List<CardTransactionRecord> tradeRecord) {
		TradeRecord = tradeRecord;
	}

	public String getOverMoney() {
		return OverMoney;
	}

	public void setOverMoney(String overMoney) {
		OverMoney = overMoney;
	}

	public String getCardCode() {
		return CardCode;
	}

	public void setCardCode(String cardCode) {
		CardCode = cardCode;
	}

	public String getIccid() {
		return iccid;
	}

	public void setIccid(String iccid) {
		this.iccid = iccid;
	}

	/**
	 * @return the cardStationStatus
	 */
	public String getCardStationStatus() {
		return CardStationStatus;
	}

	/**
	 * @param cardStationStatus
	 *            the cardStationStatus to set
	 */
	public void setCardStationStatus(String cardStationStatus) {
		CardStationStatus = cardStationStatus;
	}

}
