// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments (the app uses only its share parameters).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {
	public static class ShareParams extends Platform.ShareParams {
	}
}
