// Stands in for the IM SDK's io.rong.imlib.model.Conversation: the kinds of conversation a message belongs to.
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		/**
		 * The real enum has more conversation types, such as GROUP, DISCUSSION and SYSTEM.
		 */
		PRIVATE, CHATROOM
	}
}
