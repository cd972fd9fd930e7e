/*
 * Recharge and phone-bill endpoints. Each method names a path and delegates to AppControl.post, so
 * request bodies, the base URL and client handling match that class. One lazily created instance
 * is reused.
 */
package com.bravelio.szt.plugins.control;

import com.bravelio.szt.plugins.model.RequestBeanRecharge;
import com.bravelio.szt.plugins.model.RequestBeanRechargeSave;
import com.bravelio.szt.plugins.model.RequestCancelUpdatedRecharge;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 充值与话费下单、支付结果查询的接口，请求方式同 AppControl
 */
public class CardControl {

	private static CardControl control = null;

	public static CardControl newInstance() {
		if (control == null)
			control = new CardControl();
		return control;
	}

	/**
	 * 充值初始化：账户余额、活动、可用抵用券
	 */
	public void InitRecharge(RequestBeanRecharge requestBean, AsyncHttpResponseHandler handler) {
		post("recharge/initRecharge", requestBean, handler);
	}

	/**
	 * 话费充值初始化：号码归属、面值列表
	 */
	public void InitPhoneBill(RequestBeanRecharge requestBean, AsyncHttpResponseHandler handler) {
		post("recharge/initPhoneBill", requestBean, handler);
	}

	/**
	 * 下单：返回订单号和第三方支付信息
	 */
	public void RechargeOrder(RequestBeanRechargeSave requestBean, AsyncHttpResponseHandler handler) {
		// Only saveOrder takes RequestBeanRechargeSave. The init calls and the pay-status query
		// share RequestBeanRecharge.
		post("recharge/saveOrder", requestBean, handler);
	}

	/**
	 * 订单是否已支付（data 为 1 表示已支付）
	 */
	public void OrderPaySucceed(RequestBeanRecharge requestBean, AsyncHttpResponseHandler handler) {
		post("recharge/queryPayStatus", requestBean, handler);
	}

	/**
	 * 取消升级后的充值
	 */
	public void CancelUpdatedRecharge(RequestCancelUpdatedRecharge requestBean, AsyncHttpResponseHandler handler) {
		post("recharge/cancelUpdatedRecharge", requestBean, handler);
	}

	/**
	 * This goes through AppControl's shared instance, so without a client these requests are
	 * dropped too.
	 */
	private void post(String path, Object requestBean, AsyncHttpResponseHandler handler) {
		AppControl.newInstance().post(path, requestBean, handler);
	}
}
