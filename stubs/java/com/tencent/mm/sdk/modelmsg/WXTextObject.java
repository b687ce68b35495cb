// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXTextObject: a text to share.
package com.tencent.mm.sdk.modelmsg;

import android.text.TextUtils;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	@Override
	public boolean checkArgs() {
		return !TextUtils.isEmpty(text) && text.length() <= 10240;
	}
}
