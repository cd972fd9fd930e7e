/*
 * Receives WeChat payment results through IWXAPI.handleIntent and routes onResp by the static
 * fromType, which the page that started the payment sets beforehand. Type 0 forwards the error
 * code as a TO_READ_CARD broadcast whatever the outcome. Other types show a cancel toast on any
 * non-zero code; on success they start the next screen with order data read from static fields of
 * the originating page. The activity finishes after every response.
 */
package com.bravelio.szt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bravelio.szt.OrderPayResult;
import com.bravelio.szt.OrderSubmitActivity;
import com.bravelio.szt.PhoneInformationActivity;
import com.bravelio.szt.PukaDepositActivity;
import com.bravelio.szt.SubmitOrderActivity;
import com.bravelio.szt.TabhostOneFragment;
import com.bravelio.szt.application.MyApplication;
import com.quadevex.simcpux.Constants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalrofen.app.UserLoginActivity;
import com.zalrofen.service.cards.SZTCardOperator;

/**
 * 微信支付结果：支付成功后按发起支付的页面继续流程
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * 发起支付的页面：0 插件（ThirdPayUtils 设置；结果以广播 TO_READ_CARD 交给发起页面），1 手机号码充值，2 交通卡充值，
	 * 3 订单详情继续支付，4 DIY订单支付
	 */
	public static int fromType = 0;

	/**
	 * Set in onCreate; onNewIntent relies on it being set already.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent calls back onReq or onResp on this activity.
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the latest delivery before that delivery is
		// handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (fromType == 0) {
			sendBroadcast(new Intent("TO_READ_CARD").putExtra("errCode", resp.errCode));
		} else if (resp.errCode != 0) {
			Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
		} else if (fromType == 1) {
			// The amount passed is the recharge sum times 100, so a sum of 50 is sent as 5000.
			submitOrder(TabhostOneFragment.orderNo, TabhostOneFragment.sumMoney_int * 100, TabhostOneFragment.autoTv.getText().toString());
		} else if (fromType == 2) {
			writeCard(PukaDepositActivity.orderNo, PukaDepositActivity.sumMoney_int * 100, PukaDepositActivity.sztCard, PukaDepositActivity.pay_fashion);
		} else if (fromType == 3) {
			double total = PhoneInformationActivity.datas.getTotalNumber();
			int sztType = PhoneInformationActivity.datas.getSztType();
			if (sztType == 1) {
				submitOrder(PhoneInformationActivity.orderNo, total, PhoneInformationActivity.datas.getSztNO());
			} else {
				// sztType 1 goes to the mobile recharge; sztType 0 writes the card with pay
				// fashion 0, and any other type uses 2.
				writeCard(PhoneInformationActivity.orderNo, total, PhoneInformationActivity.datas.getSztNO(), sztType == 0 ? 0 : 2);
			}
		} else if (fromType == 4) {
			Intent intent = new Intent(this, OrderPayResult.class);
			intent.putExtra("orderNo", OrderSubmitActivity.orderNo);
			intent.putExtra("totalAmount", OrderSubmitActivity.totalAmount);
			startActivity(intent);
		}
		// Reached for every response, including type 0 and failures.
		finish();
	}

	/** 手机号码：提交充值请求 */
	private void submitOrder(String orderNo, double amount, String mobile) {
		Intent intent = new Intent(this, SubmitOrderActivity.class);
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("amount", amount);
		intent.putExtra("mobile", mobile);
		startActivity(intent);
	}

	/** 交通卡：贴卡写入充值金额，卡片用下单时读到的那张 */
	private void writeCard(String orderNo, double totalAmount, String sztCard, int payFashion) {
		((MyApplication) getApplication()).setOrderNo_overall(orderNo);
		Intent intent;
		// For a pay fashion other than 2, a stored read-card intent is reused together with its
		// extras and then set to null, so it serves only one payment; otherwise a fresh intent is
		// made.
		if (payFashion != 2 && SZTCardOperator.intentReadCard != null) {
			intent = SZTCardOperator.intentReadCard.setClass(this, UserLoginActivity.class);
			SZTCardOperator.intentReadCard = null;
		} else {
			intent = new Intent(this, UserLoginActivity.class);
		}
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("totalAmount", totalAmount);
		intent.putExtra("sztCardfirst", sztCard);
		// The sum is recovered by dividing by 100, so a totalAmount of 5000 gives 50.0 as a
		// double.
		intent.putExtra("sumMoney_int", totalAmount / 100);
		intent.putExtra("pay_fashion", payFashion);
		startActivity(intent);
	}
}
