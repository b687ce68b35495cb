// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.SendAuth: the sign-in request and its reply carrying
// the auth code.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		/** Permissions asked for, e.g. "snsapi_userinfo". */
		public String scope;
		public String state;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDAUTH;
		}

		@Override
		public boolean checkArgs() {
			return !TextUtils.isEmpty(scope) && scope.length() <= 1024
					&& (state == null || state.length() <= 1024);
		}
	}

	public static class Resp extends BaseResp {
		private static final String KEY_CODE = "_wxapi_sendauth_resp_token";

		/** The auth code the app trades for an access token. */
		public String code;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDAUTH;
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			// Only the code travels here; the SDK's SendAuth.Resp also carries state, url, lang
			// and country.
			bundle.putString(KEY_CODE, code);
		}

		@Override
		public void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
			code = bundle.getString(KEY_CODE);
		}
	}
}
