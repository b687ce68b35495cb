// Stands in for the media library's com.quanoria.uv.core.message.Notification: a data message (a handler name and
// its values, e.g. "onMetaData" and a map), as a stream's script data carries it.
package com.quanoria.uv.core.message;

public class Notification {
	public final String name;
	public final Object[] args;

	public Notification(String name, Object... args) {
		this.name = name;
		this.args = args == null ? new Object[0] : args;
	}
}
