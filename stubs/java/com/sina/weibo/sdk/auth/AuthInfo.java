// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.AuthInfo: what a Weibo sign-in asks with (the stand-in
// needs only the app key).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	private final String appKey;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		// The context, redirect URL and scope are dropped here, whereas the Weibo SDK's AuthInfo
		// keeps them and sends the redirect URL and scope with the sign-in.
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}
}
