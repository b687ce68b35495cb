// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler. Weibo sign-in is an outside service, so
// authorize() answers in the Weibo app's place: a moment later, on the main thread, it returns a signed-in result
// through authorizeCallBack, which hands the token values (uid, access_token, expires_in, phone_num) to the
// listener. Without an app key the sign-in fails with a WeiboException, as Weibo refuses it.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.UUID;

public class SsoHandler {
	private static final int REQUEST_CODE_SSO_AUTH = 32973;
	/** A token lasts 30 days. */
	private static final long EXPIRES_IN_SECONDS = 30L * 24 * 3600;

	private final AuthInfo authInfo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		// The activity is dropped here; the Weibo SDK's SsoHandler keeps it to start the Weibo
		// app's sign-in with startActivityForResult, and the app hands that result to
		// authorizeCallBack from onActivityResult.
		this.authInfo = authInfo;
	}

	public void authorize(final WeiboAuthListener listener) {
		this.listener = listener;
		final Intent result = new Intent();
		final int resultCode;
		if (authInfo == null || TextUtils.isEmpty(authInfo.getAppKey())) {
			result.putExtra("error", "app key is empty");
			resultCode = Activity.RESULT_FIRST_USER;
		} else {
			String token = UUID.randomUUID().toString().replace("-", "");
			result.putExtra(Oauth2AccessToken.KEY_UID, String.valueOf(Math.abs(token.hashCode())));
			result.putExtra(Oauth2AccessToken.KEY_ACCESS_TOKEN, token);
			result.putExtra(Oauth2AccessToken.KEY_EXPIRES_IN, String.valueOf(EXPIRES_IN_SECONDS));
			result.putExtra(Oauth2AccessToken.KEY_PHONE_NUM, "");
			resultCode = Activity.RESULT_OK;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				authorizeCallBack(REQUEST_CODE_SSO_AUTH, resultCode, result);
			}
		});
	}

	/** Hands a sign-in result to the listener; results of other requests are left alone. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
			return;
		}
		WeiboAuthListener l = listener;
		listener = null;
		Bundle values = data == null ? null : data.getExtras();
		if (resultCode == Activity.RESULT_OK && values != null) {
			l.onComplete(values);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			l.onCancel();
		} else {
			l.onWeiboException(new WeiboException(values == null ? "sign-in failed" : values.getString("error")));
		}
	}
}
