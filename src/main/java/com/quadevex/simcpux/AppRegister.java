/*
 * Registers the app with the WeChat SDK under Constants.APP_ID each time a broadcast arrives.
 */
package com.quadevex.simcpux;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// No app ID is passed here; registerApp supplies it below.
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		
		//[WeChatSDK]将app注册到微信
		api.registerApp(Constants.APP_ID); 
	}
}
