// Stands in for the IM SDK's io.rong.imlib.model.MessageContent: the body of a message, carried as encoded bytes.
package io.rong.imlib.model;

/**
 * Unlike the real MessageContent, which is Parcelable, this one asks subclasses for encode() only.
 */
public abstract class MessageContent {

	/** The body as it travels; a registered type is built back from it through its (byte[]) constructor. */
	public abstract byte[] encode();
}
