// Stand-in for the game engine's org.cocos2dx.lib.Cocos2dxActivity: an Activity that makes the engine's
// GLSurfaceView (left unattached, without a renderer, for the subclass to place) and sets no content view of its
// own. The engine's native part (KTVActivity's cocos2dcpp library and its playGame) is not here: see the README.
package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	/**
	 * This is never assigned here, so subclasses see null. The engine's onCreate builds this
	 * layout and makes it the content view.
	 */
	protected FrameLayout mFrameLayout;
	protected GLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGLSurfaceView = new GLSurfaceView(this);
	}

	/**
	 * Plain View, as Activity.findViewById returned in the SDKs the engine was built against; KTVActivity passes
	 * it straight to an overloaded method (PopupWindow.showAtLocation), which the generic form makes ambiguous.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public View findViewById(int id) {
		return super.findViewById(id);
	}
}
