/*
 * Four order-handling outcomes with codes 1 to 4 and Chinese labels, plus a lookup from code to
 * label.
 */
package cn.alberio.order.client.emuns;

/**
 * 
 * Title:OrderHandlerResultEnum<br>
 * Description:订单处理结果枚举<br>
 */
public enum OrderHandlerResultEnum {

	SUCCESS(1,"成功"),
	FAIL(2,"失败"),
	EXCETION(3,"异常"),
	NOT_MONEY(4,"额度不足");
	
	int code;
	String value;
	
	OrderHandlerResultEnum(int code, String value){
		this.code = code;
		this.value = value;
	}

	public int getCode() {
		return code;
	}

	public String getValue() {
		return value;
	}
	
	/**
	 * Linear scan over values(). A code outside 1 to 4 returns null.
	 */
	public static String getValues(int code){
		for(OrderHandlerResultEnum handlerResult : OrderHandlerResultEnum.values()){
			if(handlerResult.getCode() == code){
				return handlerResult.getValue();
			}
		}
		return null;
	}
}
