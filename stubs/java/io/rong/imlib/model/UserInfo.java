// Stands in for the IM SDK's io.rong.imlib.model.UserInfo: a user's id, name and portrait, which only the kit's own
// screens (not here) would show.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
	/**
	 * The arguments are dropped here, whereas the real UserInfo keeps them behind getUserId,
	 * getName and getPortraitUri.
	 */
	public UserInfo(String userId, String name, Uri portraitUri) {
	}
}
