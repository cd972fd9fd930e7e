/*
 * Maps business types to numeric codes 1 to 16 and 18 with Chinese labels, and offers a static
 * lookup from a code to its label.
 */
package cn.alberio.order.client.emuns;

/**
 * 业务类型：充值/开卡/余额转移等
 */
public enum BusiTypeEnum {
	
	RECHARGE(1,"充值"),
	OPEN_CARD(2,"开卡"),
	MOVE_MONEY(3,"余额转移"),
	BACK_CARD(4,"退卡"),
	DIY_CARD(5,"DIY购卡"),
	OTA_OPEN_CARD(6,"OTA开卡"),
	OTA_BACK_CARD(7,"OTA退卡"),
	OTA_RECHARGE(8,"OTA充值"),
	UPDATE_CARD(9,"升级"),
	BUY_QUOTA(10, "购买额度"),
	CONSUME(11, "消费"),
	RECHARGE_DEDUCT_QUOTA(12, "扣预付额度充值"),
	RECHARGE_CASH_DEPOSIT(13, "保证金模式充值"),
	RECHARGE_ORDER_PAYED(14, "已支付订单充值"),
	BUY_GOODS(15, "购买商品"),
	UNICOM_MOBILE_RECHARGE_ORDER(16, "话费充值"),
	PT_GOODS(18, "生活服务");
	
	private int busiType;
	// 中文描述
	private String lable;
	
	private BusiTypeEnum(int busiType, String lable){
		this.busiType = busiType;
		this.lable = lable;
	}

	public int getBusiType() {
		return busiType;
	}
	
	public String getLable() {
		return lable;
	}
	
	/**
	 * Scans values() in declaration order and returns the first matching label. An unlisted code,
	 * such as 17, returns null.
	 */
	public static String getLable(int busiType){
		for(BusiTypeEnum busType : BusiTypeEnum.values()){
			if(busType.getBusiType() == busiType){
				return busType.getLable();
			}
		}
		return null;
	}
	
}
