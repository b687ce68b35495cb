// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXVideoObject: a video to share, by its address.
package com.tencent.mm.sdk.modelmsg;

import android.text.TextUtils;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
	public String videoUrl;

	@Override
	public boolean checkArgs() {
		// The SDK also accepts an empty videoUrl when videoLowBandUrl is set; this stub has only
		// videoUrl.
		return !TextUtils.isEmpty(videoUrl) && videoUrl.length() <= 10240;
	}
}
