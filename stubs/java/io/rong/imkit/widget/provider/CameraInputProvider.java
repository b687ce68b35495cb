// Stands in for the IM kit's io.rong.imkit.widget.provider.CameraInputProvider: the extension panel's camera entry.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {
	public CameraInputProvider(RongContext context) {
		super(context);
	}
}
