/*
 * Three card-order states with numeric codes 1 to 3, read through getStatus. No reverse lookup is
 * provided.
 */
package cn.alberio.order.client.emuns;

public enum CardOrderStatusEnum {
	ORDER_CREATE(1),
	ORDER_SUCCESS(2),
	ORDER_FIAL(3);
	private int status;
	private CardOrderStatusEnum(int status){
		this.status = status;
	}
	public int getStatus() {
		return status;
	}
}
