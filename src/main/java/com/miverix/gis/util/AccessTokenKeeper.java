/*
 * Stores the uid, the token and the absolute expiry time in private preferences, then rebuilds a
 * token from them by turning the stored expiry back into a remaining duration.
 */
package com.miverix.gis.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存和读取微博授权的 Token（uid, access_token 和到期时间）。
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "sina_token";

	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_TIME = "expires_time";

	/** 保存 Token 到 SharedPreferences */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_UID, token.getUid());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
		// commit writes synchronously, so the values are saved by the time this returns.
		editor.commit();
	}

	/** 读取保存的 Token；从未保存或已过期时 isSessionValid() 为 false */
	public static Oauth2AccessToken readAccessToken(Context context) {
		Bundle values = new Bundle();
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			values.putString(Oauth2AccessToken.KEY_UID, pref.getString(KEY_UID, ""));
			values.putString(Oauth2AccessToken.KEY_ACCESS_TOKEN, pref.getString(KEY_ACCESS_TOKEN, ""));
			// parseAccessToken 读的是剩余秒数
			long left = (pref.getLong(KEY_EXPIRES_TIME, 0) - System.currentTimeMillis()) / 1000;
			// Example: an expiry 3,600,000 ms after now gives 3600. A past or never-saved expiry
			// goes negative and is clamped to 0.
			values.putString(Oauth2AccessToken.KEY_EXPIRES_IN, String.valueOf(Math.max(left, 0)));
		}
		// With a null context the bundle stays empty and the parser receives no values at all.
		return Oauth2AccessToken.parseAccessToken(values);
	}
}
