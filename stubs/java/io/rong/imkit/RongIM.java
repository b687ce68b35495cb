// Stands in for the IM kit's io.rong.imkit.RongIM: connects through the in-process IM client (io.rong.imlib.RongIMClient).
// Its own screens (conversation list, private chat) are not here, so the user-info provider and input extensions
// the app hands it have nothing to serve: opening a screen asks for it by the kit's rong:// address and marks the
// conversation read, as opening it does.
package io.rong.imkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {
	private static final RongIM INSTANCE = new RongIM();

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	private final RongIMClientWrapper wrapper = new RongIMClientWrapper(RongIMClient.getInstance());

	private RongIM() {
	}

	public static RongIM getInstance() {
		return INSTANCE;
	}

	public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
		return RongIMClient.connect(token, callback);
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
	}

	public RongIMClientWrapper getRongIMClient() {
		return wrapper;
	}

	public void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
	}

	public void startConversationList(Context context) {
		open(context, Uri.parse("rong://" + context.getPackageName() + "/conversationlist"));
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetUserId);
		open(context, Uri.parse("rong://" + context.getPackageName() + "/conversation/private").buildUpon()
				.appendQueryParameter("targetId", targetUserId).appendQueryParameter("title", title).build());
	}

	private static void open(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// the kit's screens are not part of this app
		}
	}
}
