// Stands in for the IM kit's io.rong.imkit.RongContext: the kit's context, which the app hands to the input
// extensions it makes.
package io.rong.imkit;

public class RongContext {
	private static final RongContext INSTANCE = new RongContext();

	private RongContext() {
	}

	public static RongContext getInstance() {
		return INSTANCE;
	}
}
