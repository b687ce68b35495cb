// Stands in for the IM kit's io.rong.imkit.widget.provider.InputProvider: an entry of a chat screen's input area.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {
	private final RongContext context;

	public InputProvider(RongContext context) {
		this.context = context;
	}

	/** An entry of the input area's extension panel (photos, camera). */
	public static abstract class ExtendProvider extends InputProvider {
		public ExtendProvider(RongContext context) {
			super(context);
		}
	}
}
