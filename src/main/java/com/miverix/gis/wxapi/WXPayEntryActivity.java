/*
 * An Activity that the WeChat SDK opens with a payment result. handleIntent passes the response to
 * onResp, which stores the code in a static field and closes the Activity without showing
 * anything.
 */
package com.miverix.gis.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miverix.gis.GisApplication;
import com.miverix.gis.util.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：把结果码（0 成功，-1 错误，-2 取消）写入 GisApplication.errCode 后关闭，
 * 由发起支付的页面在 onResume 中处理。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WXPayCommon.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The newer intent is stored and handled, so an Activity instance that is reused still
		// reports the latest result.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtils.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// Every response type writes errCode, and a later result overwrites an earlier one.
		GisApplication.errCode = resp.errCode;
		finish();
	}
}
