// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener: the result of a platform action.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onError(Platform platform, int action, Throwable t);

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onCancel(Platform platform, int action);
}
