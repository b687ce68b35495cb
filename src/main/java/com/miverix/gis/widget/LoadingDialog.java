/*
 * A dialog with a caller-chosen theme that shows the loading layout; touches outside its window do
 * not close it.
 */
package com.miverix.gis.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.miverix.gis.R;

/**
 * 请求进行中显示的转圈对话框，点外面不消失
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_loading);
		setCanceledOnTouchOutside(false);
	}
}
