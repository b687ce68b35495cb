/*
 * A full-width dialog pinned to the bottom of the screen with three choices. Gallery calls
 * doGoToImg, camera calls doGoToPhone, and cancel dismisses. Both hooks only dismiss here, so a
 * subclass that overrides them must call dismiss itself, or call super, if the dialog should
 * close.
 */
package com.miverix.gis.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.miverix.gis.R;

/**
 * 选图片来源的底部对话框：相册（doGoToImg）或拍照（doGoToPhone），子类重写这两个方法
 */
public class ModifyAvatarDialog extends Dialog implements View.OnClickListener {

	public ModifyAvatarDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_modify_avatar_choose_dialog);
		// Gravity and width go on the window's own layout params after setContentView;
		// MATCH_PARENT stretches the sheet across the screen.
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		findViewById(R.id.gl_choose_img).setOnClickListener(this);
		findViewById(R.id.gl_choose_phone).setOnClickListener(this);
		findViewById(R.id.gl_choose_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl_choose_img:
			doGoToImg();
			break;
		case R.id.gl_choose_phone:
			doGoToPhone();
			break;
		case R.id.gl_choose_cancel:
			dismiss();
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}

	/** 从相册选 */
	public void doGoToImg() {
		dismiss();
	}

	/** 拍照 */
	public void doGoToPhone() {
		dismiss();
	}
}
