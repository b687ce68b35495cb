// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory and the API object it makes. WeChat's
// sign-in, share and pay are outside services, so this answers in WeChat's place the way WeChat does: it starts
// the app's <package>.wxapi.WXEntryActivity (sign-in, share) or <package>.wxapi.WXPayEntryActivity (pay) with the
// reply in the intent extras, which handleIntent decodes and hands to onResp. Sign-in answers with a fresh auth
// code, a share is recorded (sentShares) and reported done, a payment answers cancelled (unpaid) unless a test has called
// setNextPayResultForTest. Before a payment answers paid, WeChat's pay service learns of it as it would from the
// user paying: the stand-in reports the request's prepay id to PAY_SERVICE (the stub server in WeChat's place), which
// notifies the merchant, so the paid trade is paid in the backend's state by the time the app hears the answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public final class WXAPIFactory {
	/** The API level the stand-in reports: the one that brought Moments and pay. */
	private static final int SUPPORTED_API = 0x21020001;

	/** WeChat's pay service, told of each payment made. */
	private static final String PAY_SERVICE = "http://api.mch.weixin.qq.com/pay/wxpaid?prepayid=";

	private static Integer nextPayResult;

	/** What the app has shared to WeChat, oldest first. */
	private static final List<SendMessageToWX.Req> shares = new ArrayList<SendMessageToWX.Req>();

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context, appId);
	}

	/**
	 * checkSignature is ignored here; the SDK uses it to check WeChat's signing certificate before
	 * it accepts WeChat's replies.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context, appId);
	}

	/**
	 * For tests only: the next payment answers with this errCode (e.g. BaseResp.ErrCode.ERR_OK for paid) instead
	 * of ERR_USER_CANCEL. Applies to one payment.
	 */
	public static synchronized void setNextPayResultForTest(int errCode) {
		nextPayResult = errCode;
	}

	/** The shares WeChat has received so far, oldest first. */
	public static synchronized List<SendMessageToWX.Req> sentShares() {
		return new ArrayList<SendMessageToWX.Req>(shares);
	}

	private static synchronized void recordShare(SendMessageToWX.Req req) {
		shares.add(req);
	}

	private static synchronized int takePayResult() {
		int result = nextPayResult != null ? nextPayResult : BaseResp.ErrCode.ERR_USER_CANCEL;
		nextPayResult = null;
		return result;
	}

	private static final class WXApi implements IWXAPI {
		// May be an activity not yet attached (field initialisers), so it is read only when a request goes out.
		private final Context context;
		private String appId;

		WXApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			if (appId == null || appId.length() == 0) {
				return false;
			}
			this.appId = appId;
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			// Always true here; the SDK reports whether WeChat is installed on the device.
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			// A fixed level here; the SDK reads the level of the installed WeChat.
			return SUPPORTED_API;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// WeChat takes requests only from an app that gave its app id (at creation or by registerApp).
			if (appId == null || appId.length() == 0 || req == null || !req.checkArgs()) {
				return false;
			}
			final BaseResp resp;
			String entry;
			switch (req.getType()) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.errCode = BaseResp.ErrCode.ERR_OK;
				auth.code = UUID.randomUUID().toString().replace("-", "");
				resp = auth;
				entry = ".wxapi.WXEntryActivity";
				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				recordShare((SendMessageToWX.Req) req);
				resp = new SendMessageToWX.Resp();
				resp.errCode = BaseResp.ErrCode.ERR_OK;
				entry = ".wxapi.WXEntryActivity";
				break;
			case ConstantsAPI.COMMAND_PAY_BY_WX:
				resp = new PayResp();
				resp.errCode = takePayResult();
				entry = ".wxapi.WXPayEntryActivity";
				break;
			default:
				return false;
			}
			final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			String pkg = app.getPackageName();
			final Intent intent = new Intent();
			intent.setClassName(pkg, pkg + entry);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle extras = new Bundle();
			resp.toBundle(extras);
			intent.putExtras(extras);
			// WeChat answers later, from its own screen: the reply reaches the app on its main thread.
			final Runnable answer = new Runnable() {
				@Override
				public void run() {
					app.startActivity(intent);
				}
			};
			if (!(req instanceof PayReq) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
				new Handler(Looper.getMainLooper()).post(answer);
				return true;
			}
			final String prepayId = ((PayReq) req).prepayId;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpURLConnection paid = (HttpURLConnection) new URL(PAY_SERVICE + URLEncoder.encode(prepayId, "UTF-8")).openConnection();
						paid.setRequestMethod("POST");
						paid.getResponseCode();
						paid.disconnect();
					} catch (Exception e) {
						System.err.println("WeChat pay service not told of " + prepayId + ": " + e);
					}
					new Handler(Looper.getMainLooper()).post(answer);
				}
			}).start();
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// Any intent whose extras carry the command type is accepted here; the SDK also checks
			// that the intent came from WeChat.
			Bundle extras = intent == null ? null : intent.getExtras();
			if (extras == null || handler == null || !extras.containsKey(BaseResp.KEY_COMMAND_TYPE)) {
				return false;
			}
			BaseResp resp;
			switch (extras.getInt(BaseResp.KEY_COMMAND_TYPE)) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				resp = new SendAuth.Resp();
				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				resp = new SendMessageToWX.Resp();
				break;
			case ConstantsAPI.COMMAND_PAY_BY_WX:
				resp = new PayResp();
				break;
			default:
				return false;
			}
			resp.fromBundle(extras);
			handler.onResp(resp);
			return true;
		}
	}
}
