/*
 * Card types keyed by Integer codes 1 to 11 and 13, each with a Chinese label.
 */
package cn.alberio.order.client.emuns;

/**
 * 卡片类型
 */
public enum CardTypeEnum {
	
	NORMAL_CARD(1,"深圳通普卡"),
	TELECOM_MOBILE_CARD(2,"4G天翼手机深圳通"),
	UNICOM_MOBILE_CARD(3,"沃深圳通"),
	TELECOM_OTA_CARD(4,"3G天翼手机深圳通"),
	UNICOM_OTA_CARD(5,"联通手机深圳通"),
	SHARKEY_CARD(6,"握奇手表"),
	SIM_SKY_CARD(7,"SIM空发卡"),
	INSIDE_SKY_CARD(8,"eSE手机深圳通"),
	UNICOM_MOBILE_PREPAID_CARD(9,"中国联通"),
	SHUASHUA_CARD(10,"刷刷手环"),
	CHINA_MOBILE_CARD(11,"中国移动"),
	TELECOM_CARD(13,"中国电信");

	Integer cardType;
	String label;
	private CardTypeEnum(Integer cardType,String label){
		this.cardType = cardType;
		this.label = label;
	}
	public Integer getCardType() {
		return cardType;
	}
	public String getLabel() {
		return label;
	}
	
	/**
	 * Returns null when no constant matches, for example for code 12.
	 */
	public static String getLable(Integer cardType){
		for(CardTypeEnum e : CardTypeEnum.values()){
			// Both sides are Integer, so == compares references. Codes 1 to 13 fall in the range
			// Integer.valueOf caches, so autoboxed arguments share the same instances and match. A
			// null argument matches nothing.
			if(e.getCardType() == cardType){
				return e.label;
			}
		}
		return null;
	}
}
