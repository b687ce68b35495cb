/*
 * Receives the WeChat SDK's replies in an Activity. onCreate passes the launching intent to
 * handleIntent, which calls back into onReq or onResp. onResp turns the error code and request
 * type into a string resource, shows it as a toast and closes the activity. A successful response
 * that is not a share is treated as a login authorization, and its non-empty code is saved to
 * shared preferences under "code".
 */
package com.miverix.gis.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.miverix.gis.R;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // handleIntent dispatches to onReq or onResp on this same object.
        api.handleIntent(getIntent(), this);
    }
	
	@Override
	public void onReq(BaseReq req) {
		// Has no cases, so every incoming request is ignored.
		switch (req.getType()) {
		default:
			break;
		}
	}
	
	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			if(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType()){
				result = R.string.errcode_share_success;
			}else{
				// Any other successful type is cast to SendAuth.Resp. A failed cast is caught and
				// printed, and the generic success toast still shows.
				try {
					SendAuth.Resp respAuth = (SendAuth.Resp)resp;
					String code = respAuth.code;
					// Saves the code only when it is neither null nor empty.
					if (!("".equals(code)) && code != null) {
						SharedPreFerencesUtil.SharedPrefrence(WXEntryActivity.this, "code", code);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			if( ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType()){
				result = R.string.errcode_share_cancel;
			}
			break;
		case BaseResp. ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		
		Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
		// Every branch reaches this point, so the activity always closes after one response.
		finish();
	}

	
}
