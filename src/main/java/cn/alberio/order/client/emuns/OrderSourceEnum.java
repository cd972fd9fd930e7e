/*
 * Order sources with numeric codes 1 to 5 and 7 to 10 and Chinese labels. Declaration order does
 * not follow code order, since 9 comes before 8. Only the per-constant getters are offered.
 */
package cn.alberio.order.client.emuns;

/**
 * Title:OrderSourceEnum<br>
 * Description:订单来源<br>
 */
public enum OrderSourceEnum {
	
	RECHARGE(1,"鹏淘充值"),
	MOVE_MONEY(2,"鹏淘余额转移"),
	OPEN_CARD(3,"鹏淘开卡"),
	BACK_CARD(4,"鹏淘退款"),
	DX_RECHARGE(5, "电信活动充值"),
	MERCHANT(7, "商户订单"),
	TAILORBUS(9,"定制公交"),
	UNICOM_ORDER(8, "联通剪切版"),
	WEIXIN_ORDER(10, "微信订单");
	
	
	private int source;
	private String value;
	private OrderSourceEnum(int source, String value){
		this.source = source;
		this.value = value;
	}
	public int getSource() {
		return source;
	}
	public String getValue() {
		return value;
	}
}
