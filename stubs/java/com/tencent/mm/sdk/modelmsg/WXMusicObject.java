// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXMusicObject: music to share, by its address.
package com.tencent.mm.sdk.modelmsg;

import android.text.TextUtils;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
	public String musicUrl;

	@Override
	public boolean checkArgs() {
		// The SDK also accepts an empty musicUrl when musicLowBandUrl is set; this stub has only
		// musicUrl.
		return !TextUtils.isEmpty(musicUrl) && musicUrl.length() <= 10240;
	}
}
