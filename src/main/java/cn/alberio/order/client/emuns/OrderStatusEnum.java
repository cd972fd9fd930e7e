/*
 * Order statuses keyed by string codes "1" to "16" with Chinese labels. toString yields the code,
 * and a static lookup maps a code string back to its label.
 */
package cn.alberio.order.client.emuns;

/**
 * 订单状态
 */
public enum OrderStatusEnum {

	CREATE("1","等待付款"),
	PAYED("2","支付成功"),
	RECHAREING("3","正在充值"),
	RECHARGE_FAIL("4","交易失败"),
	ORDER_CANCEL("5","订单取消"),
	ORDER_RELEASE("6","订单过期"),
	SUCCUEE("7","交易成功"),
	SENDED("8", "已发货"),
	ORDER_REFUNDING("9", "订单退款中 "), 
	ORDER_REFUNDED("10", "订单已退款"), 
	ORDER_EXCEPTION("11", "订单异常"),
	ORDER_AUDIT_NOT_PASS("12", "订单审核不通过"), 
	ORDER_RESUBMIT("13", "重新提交"), 
	ORDER_DELETE("14", "订单删除"),
	ORDER_WAIT("15", "正在处理"),
	ORDER_OFF_SUCCESS("16", "注销成功");

	private String orderStatus;
	private String lable;
	
	private OrderStatusEnum(String orderStatus, String lable){
		this.orderStatus = orderStatus;
		this.lable = lable;
	}
	
	public String getLable() {
		return lable;
	}

	/**
	 * String concatenation and logging show the code, such as "7" for SUCCUEE. name() still
	 * returns the constant name.
	 */
	@Override
	public String toString() {
		return String.valueOf(this.orderStatus);
	}
	
	/**
	 * Matches with String.equals, so only the exact code text matches: "07" or " 7" does not. A
	 * null argument matches nothing and returns null.
	 */
	public static String getLable(String orderStatus){
		for(OrderStatusEnum orderStatusEnum : OrderStatusEnum.values()){
			if(orderStatusEnum.orderStatus.toString().equals(orderStatus)){
				return orderStatusEnum.lable;
			}
		}
		return null;
	}
}
