/*
 * Registers the app with the WeChat SDK under WXPayCommon.APP_ID each time this receiver gets a
 * broadcast, whatever the intent holds.
 */
package com.miverix.gis.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miverix.gis.wxapi.WXPayCommon;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(WXPayCommon.APP_ID);
	}
}
