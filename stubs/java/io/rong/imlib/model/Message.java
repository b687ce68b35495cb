// Stands in for the IM SDK's io.rong.imlib.model.Message: one message of a conversation as the service delivers it.
package io.rong.imlib.model;

/**
 * The real Message also carries a message id and the sender's user id; only these four fields
 * exist here.
 */
public class Message {
	private final Conversation.ConversationType conversationType;
	private final String targetId;
	private final MessageContent content;
	private final long sentTime;

	private Message(Conversation.ConversationType conversationType, String targetId, MessageContent content,
			long sentTime) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.content = content;
		this.sentTime = sentTime;
	}

	/** A message of the conversation (type, targetId) sent at sentTime (ms). */
	public static Message obtain(Conversation.ConversationType type, String targetId, MessageContent content,
			long sentTime) {
		return new Message(type, targetId, content, sentTime);
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public MessageContent getContent() {
		return content;
	}

	public long getSentTime() {
		return sentTime;
	}
}
