// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXImageObject: an image to share, by its address.
package com.tencent.mm.sdk.modelmsg;

import android.text.TextUtils;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imageUrl;

	@Override
	public boolean checkArgs() {
		return !TextUtils.isEmpty(imageUrl) && imageUrl.length() <= 10240;
	}
}
