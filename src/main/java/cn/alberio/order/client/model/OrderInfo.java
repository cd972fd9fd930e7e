package cn.alberio.order.client.model;

/**
 * 订单列表中的一条订单；类型、状态为数字字符串（BusiTypeEnum、OrderStatusEnum），金额单位为分
 */
public class OrderInfo {
	private String orderNo;
	private String orderType;
	private String orderStatus;
	private String orderMoney;
	private String orderTime;
	/** 外部（生活服务）订单号 */
	private String outOrderNo;

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getOrderMoney() {
		return orderMoney;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getOutOrderNo() {
		return outOrderNo;
	}
}
