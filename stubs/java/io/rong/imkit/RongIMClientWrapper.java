// Stands in for the IM kit's io.rong.imkit.RongIMClientWrapper: the kit's face of the IM client (io.rong.imlib.RongIMClient).
package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class RongIMClientWrapper {
	private final RongIMClient client;

	RongIMClientWrapper(RongIMClient client) {
		this.client = client;
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		RongIMClient.setOnReceiveMessageListener(listener);
	}

	public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
		RongIMClient.setConnectionStatusListener(listener);
	}

	public void joinChatRoom(String roomId, int defMessageCount, RongIMClient.OperationCallback callback) {
		client.joinChatRoom(roomId, defMessageCount, callback);
	}

	public void quitChatRoom(String roomId, RongIMClient.OperationCallback callback) {
		client.quitChatRoom(roomId, callback);
	}

	public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
			String pushContent, String pushData, RongIMClient.SendMessageCallback callback) {
		client.sendMessage(type, targetId, content, pushContent, pushData, callback);
	}

	public int getUnreadCount(Conversation.ConversationType... types) {
		return client.getUnreadCount(types);
	}
}
