// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.BaseResponse: a reply of the Weibo app to a share
// (the stand-in shares nothing through the Weibo app, so none is ever sent).
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {
}
