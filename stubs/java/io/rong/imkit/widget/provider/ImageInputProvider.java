// Stands in for the IM kit's io.rong.imkit.widget.provider.ImageInputProvider: the extension panel's photo entry.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {
	public ImageInputProvider(RongContext context) {
		super(context);
	}
}
