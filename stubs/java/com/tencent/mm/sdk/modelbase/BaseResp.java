// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp: WeChat's reply, handed to the app's
// entry activity in the extras of the intent that starts it.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
	public static final String KEY_COMMAND_TYPE = "_wxapi_command_type";
	private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	/** One of ConstantsAPI.COMMAND_*. */
	public abstract int getType();

	/** Writes this reply into the extras of the intent that carries it. */
	public void toBundle(Bundle bundle) {
		// Only the command type and errCode travel here; the SDK's BaseResp also writes errStr,
		// transaction and openId.
		bundle.putInt(KEY_COMMAND_TYPE, getType());
		bundle.putInt(KEY_ERR_CODE, errCode);
	}

	/** Reads this reply back from those extras. */
	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt(KEY_ERR_CODE);
	}
}
