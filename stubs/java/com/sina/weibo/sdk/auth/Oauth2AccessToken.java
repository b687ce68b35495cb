// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken: the token a Weibo sign-in hands back.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	public static final String KEY_UID = "uid";
	public static final String KEY_ACCESS_TOKEN = "access_token";
	public static final String KEY_EXPIRES_IN = "expires_in";
	public static final String KEY_PHONE_NUM = "phone_num";

	private String uid = "";
	private String token = "";
	private String phoneNum = "";
	private long expiresTime;

	/** Reads the values a sign-in delivers; "expires_in" is in seconds from now. */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		// No refresh token is read or kept here, whereas the Weibo SDK's token also takes the
		// "refresh_token" value from the same bundle.
		Oauth2AccessToken t = new Oauth2AccessToken();
		if (values != null) {
			t.uid = values.getString(KEY_UID, "");
			t.token = values.getString(KEY_ACCESS_TOKEN, "");
			t.phoneNum = values.getString(KEY_PHONE_NUM, "");
			String expiresIn = values.getString(KEY_EXPIRES_IN);
			if (!TextUtils.isEmpty(expiresIn) && TextUtils.isDigitsOnly(expiresIn)) {
				t.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
			}
		}
		return t;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
