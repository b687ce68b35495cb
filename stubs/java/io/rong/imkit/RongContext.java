// Stands in for the IM kit's io.rong.imkit.RongContext: where the kit keeps what the app hands it (the user-info
// provider, the input extensions of each conversation type).
package io.rong.imkit;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

public class RongContext {
	private static final RongContext INSTANCE = new RongContext();

	private RongIM.UserInfoProvider userInfoProvider;
	private boolean cacheUserInfo;
	private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders = new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();

	private RongContext() {
	}

	public static RongContext getInstance() {
		return INSTANCE;
	}

	synchronized void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean cache) {
		userInfoProvider = provider;
		cacheUserInfo = cache;
	}

	synchronized void setExtendProviders(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
		extendProviders.put(type, providers == null ? null : providers.clone());
	}
}
