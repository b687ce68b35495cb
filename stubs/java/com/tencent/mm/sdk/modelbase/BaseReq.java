// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq: a request the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	/** Tag the app gives a request. */
	public String transaction;

	/** One of ConstantsAPI.COMMAND_*. */
	public abstract int getType();

	/** Whether the request carries what WeChat needs; sendReq refuses it otherwise. */
	public abstract boolean checkArgs();
}
