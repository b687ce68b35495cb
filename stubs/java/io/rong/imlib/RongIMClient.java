// Stands in for the IM SDK's io.rong.imlib.RongIMClient: a small in-process replacement for the IM service.
// It connects with a token, joins and quits chat rooms, sends messages to a room or a user, hands each message
// to the receive listener (a room's messages reach its other members, who are on other devices; the sender gets no
// copy of its own), counts unread messages per conversation and keeps the registered message types. Every callback
// is delivered on the main looper, as the service does.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RongIMClient {

	/**
	 * The real ErrorCode has many more values, each with a numeric code. Only these three are
	 * raised here.
	 */
	public enum ErrorCode {
		/** Not connected to the service. */
		IPC_DISCONNECT,
		/** A missing target or content, or a content type that was never registered. */
		PARAMETER_ERROR,
		/** Sending to a chat room the user has not joined. */
		NOT_IN_CHATROOM
	}

	public static abstract class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		public abstract void onTokenIncorrect();
	}

	public static abstract class OperationCallback {
		public abstract void onSuccess();

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class SendMessageCallback {
		public abstract void onSuccess(Integer messageId);

		public abstract void onError(Integer messageId, ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		/** left: how many messages of the same batch are still to come. */
		boolean onReceived(Message message, int left);
	}

	public interface ConnectionStatusListener {
		enum ConnectionStatus {
			/**
			 * The real enum has further states, such as NETWORK_UNAVAILABLE, that this client
			 * never reports.
			 */
			CONNECTING, CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, TOKEN_INCORRECT
		}

		void onChanged(ConnectionStatus status);
	}

	private static RongIMClient instance;
	private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<String, Class<? extends MessageContent>>();
	private static OnReceiveMessageListener receiveListener;
	private static ConnectionStatusListener statusListener;

	static {
		messageTypes.put(TextMessage.class.getAnnotation(MessageTag.class).value(), TextMessage.class);
	}

	private String token;
	private String userId;
	private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
	private final Set<String> joinedRooms = new HashSet<String>();
	private final Map<ConversationType, Map<String, Integer>> unread = new HashMap<ConversationType, Map<String, Integer>>();
	private int lastMessageId;

	private RongIMClient() {
	}

	public static synchronized RongIMClient getInstance() {
		if (instance == null) {
			instance = new RongIMClient();
		}
		return instance;
	}

	/** Connects with a token from the app server; a token "userId:rest" names its user, any other token is the user id. */
	public static RongIMClient connect(String token, ConnectCallback callback) {
		RongIMClient client = getInstance();
		client.open(token, callback);
		return client;
	}

	public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
		MessageTag tag = type.getAnnotation(MessageTag.class);
		if (tag == null) {
			throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
		}
		synchronized (messageTypes) {
			messageTypes.put(tag.value(), type);
		}
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	public static void setConnectionStatusListener(ConnectionStatusListener listener) {
		statusListener = listener;
	}

	/** Connects again with the last token. */
	public void reconnect(final ConnectCallback callback) {
		String last;
		synchronized (this) {
			last = token;
		}
		if (last == null) {
			post(new Runnable() {
				public void run() {
					if (callback != null) {
						callback.onError(ErrorCode.IPC_DISCONNECT);
					}
				}
			});
			return;
		}
		open(last, callback);
	}

	private void open(String newToken, final ConnectCallback callback) {
		// Any token that is not blank is accepted here, and the client goes straight to CONNECTED.
		// The real client sends the token to the service, and the service calls onTokenIncorrect
		// for a token it did not issue.
		if (newToken == null || newToken.trim().length() == 0) {
			changeStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
			post(new Runnable() {
				public void run() {
					if (callback != null) {
						callback.onTokenIncorrect();
					}
				}
			});
			return;
		}
		newToken = newToken.trim();
		int colon = newToken.indexOf(':');
		// Here the user id is read from the token text, while the real service returns the id it
		// has on record for the token. For "42:abc" the id is "42". For "abc" or ":abc" the colon
		// index is not above 0, so the whole token becomes the id.
		final String id = colon > 0 ? newToken.substring(0, colon) : newToken;
		synchronized (this) {
			if (!id.equals(userId)) {
				// another user: the rooms and unread counts were the last user's
				joinedRooms.clear();
				// The real client keeps messages and unread counts in a local store for each user,
				// so they come back when that user connects again. Here they are only in memory:
				// they are dropped when a different user connects and lost when the process ends.
				unread.clear();
			}
			token = newToken;
			userId = id;
			if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
				changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
				changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
			}
		}
		post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onSuccess(id);
				}
			}
		});
	}

	private synchronized void changeStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
		status = newStatus;
		post(new Runnable() {
			public void run() {
				ConnectionStatusListener listener = statusListener;
				if (listener != null) {
					listener.onChanged(newStatus);
				}
			}
		});
	}

	/** Joins a room; count (how many earlier messages to hand over first) goes unused: the app asks for none (-1). */
	public void joinChatRoom(String roomId, int count, final OperationCallback callback) {
		final ErrorCode error;
		synchronized (this) {
			if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
				error = ErrorCode.IPC_DISCONNECT;
			} else if (roomId == null || roomId.length() == 0) {
				error = ErrorCode.PARAMETER_ERROR;
			} else {
				error = null;
				joinedRooms.add(roomId);
			}
		}
		post(new Runnable() {
			public void run() {
				if (callback == null) {
					return;
				}
				if (error == null) {
					callback.onSuccess();
				} else {
					callback.onError(error);
				}
			}
		});
	}

	public void quitChatRoom(String roomId, final OperationCallback callback) {
		final boolean ok;
		synchronized (this) {
			ok = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
			if (ok) {
				joinedRooms.remove(roomId);
			}
		}
		post(new Runnable() {
			public void run() {
				if (callback == null) {
					return;
				}
				if (ok) {
					callback.onSuccess();
				} else {
					callback.onError(ErrorCode.IPC_DISCONNECT);
				}
			}
		});
	}

	/**
	 * Sends content to a room or a user. The body travels encoded and is decoded with its registered type on
	 * arrival: a room's other members are on other devices (the sender is not sent its own), and a user gets it when
	 * that user is connected here.
	 * pushContent and pushData are the notification for users who are offline, which this replacement has none of.
	 */
	public void sendMessage(ConversationType type, String targetId, MessageContent content, String pushContent,
			String pushData, final SendMessageCallback callback) {
		final Integer messageId;
		ErrorCode error = null;
		Message arrived = null;
		synchronized (this) {
			messageId = ++lastMessageId;
			MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
			Class<? extends MessageContent> registered = null;
			if (tag != null) {
				synchronized (messageTypes) {
					registered = messageTypes.get(tag.value());
				}
			}
			if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
				error = ErrorCode.IPC_DISCONNECT;
			} else if (type == null || targetId == null || targetId.length() == 0 || registered == null) {
				error = ErrorCode.PARAMETER_ERROR;
			} else if (type == ConversationType.CHATROOM && !joinedRooms.contains(targetId)) {
				error = ErrorCode.NOT_IN_CHATROOM;
			} else {
				MessageContent decoded;
				try {
					decoded = registered.getConstructor(byte[].class).newInstance((Object) content.encode());
				} catch (Exception e) {
					decoded = null;
				}
				if (decoded == null) {
					error = ErrorCode.PARAMETER_ERROR;
				} else if (type == ConversationType.CHATROOM) {
					arrived = Message.obtain(type, targetId, decoded, System.currentTimeMillis());
				} else if (targetId.equals(userId)) {
					// a private message is filed under the other party, here its sender
					arrived = Message.obtain(type, userId, decoded, System.currentTimeMillis());
				}
				boolean counted = arrived != null && (tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED;
				if (counted) {
					Map<String, Integer> byTarget = unread.get(type);
					if (byTarget == null) {
						byTarget = new HashMap<String, Integer>();
						unread.put(type, byTarget);
					}
					Integer n = byTarget.get(arrived.getTargetId());
					byTarget.put(arrived.getTargetId(), n == null ? 1 : n + 1);
				}
			}
		}
		final ErrorCode failure = error;
		post(new Runnable() {
			public void run() {
				if (callback == null) {
					return;
				}
				if (failure == null) {
					callback.onSuccess(messageId);
				} else {
					callback.onError(messageId, failure);
				}
			}
		});
		if (arrived != null && type != ConversationType.CHATROOM) {
			deliver(arrived, 0);
		}
	}

	private void deliver(final Message message, final int left) {
		post(new Runnable() {
			public void run() {
				OnReceiveMessageListener listener = receiveListener;
				if (listener != null) {
					listener.onReceived(message, left);
				}
			}
		});
	}

	/** Unread messages over all conversations of these types. */
	public synchronized int getUnreadCount(ConversationType... types) {
		int total = 0;
		for (ConversationType type : types) {
			Map<String, Integer> byTarget = unread.get(type);
			if (byTarget != null) {
				for (Integer n : byTarget.values()) {
					total += n;
				}
			}
		}
		return total;
	}

	/** Marks a conversation read, as opening it does. */
	public synchronized void clearMessagesUnreadStatus(ConversationType type, String targetId) {
		Map<String, Integer> byTarget = unread.get(type);
		if (byTarget != null) {
			byTarget.remove(targetId);
		}
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
