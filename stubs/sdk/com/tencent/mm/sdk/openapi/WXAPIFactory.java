/*
 * Stand-in for the WeChat SDK (the WeChat app is not here). A payment request is answered as the WeChat app
 * answers: it opens the app's <package>.wxapi.WXPayEntryActivity with the result, which handleIntent hands to
 * the activity's IWXAPIEventHandler. The result is "cancelled" (errCode -2) unless a test has called
 * setPaid(true); then the stand-in payment provider (pay.example) is told that the prepay id was paid first.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static final String ERR_CODE = "_wxapi_baseresp_errcode";

	private static volatile boolean paid;

	/** For tests only: the user completes the next payments (true) or cancels them (false, the default). */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				int errCode = paid && PayTask.notifyProvider("wechat", ((PayReq) req).prepayId) ? 0 : -2;
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(ERR_CODE, errCode);
				if (context.getPackageManager().resolveActivity(intent, 0) != null) {
					context.startActivity(intent);
				}
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				// Hands on a plain BaseResp with only errCode set, where the WeChat SDK delivers a
				// PayResp for a payment.
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
