/*
 * A two-button dialog whose text setters store the string and also apply it when the views exist.
 * onCreate applies any stored strings, so the setters work both before and after the first show.
 * Clicks on the two button containers go to doCancel and doConfirm.
 */
package com.miverix.gis.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miverix.gis.R;

/**
 * 一段提示和取消、确定两个按钮的对话框；按钮默认只关闭对话框，子类重写 doCancel、doConfirm
 */
public class TwoButtonCustomDialog extends Dialog implements View.OnClickListener {
	private TextView dialog_title;
	private TextView dialog_cancel;
	private TextView dialog_confirm;
	private String title;
	private String cancel;
	private String confirm;

	public TwoButtonCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This runs on the first show. A null string leaves the layout's default text in place.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_custom_two_button);
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_cancel = (TextView) findViewById(R.id.dialog_cancel);
		dialog_confirm = (TextView) findViewById(R.id.dialog_confirm);
		findViewById(R.id.dialog_cancel_ll).setOnClickListener(this);
		findViewById(R.id.dialog_confirm_ll).setOnClickListener(this);
		// show 之前设的文字在这里补上
		if (title != null) {
			dialog_title.setText(title);
		}
		if (cancel != null) {
			dialog_cancel.setText(cancel);
		}
		if (confirm != null) {
			dialog_confirm.setText(confirm);
		}
	}

	/**
	 * This overloads Dialog.setTitle(CharSequence). It is chosen only for String arguments; other
	 * CharSequence values still reach the Dialog method.
	 */
	public void setTitle(String title) {
		this.title = title;
		if (dialog_title != null) {
			dialog_title.setText(title);
		}
	}

	public void setCancel(String cancel) {
		this.cancel = cancel;
		if (dialog_cancel != null) {
			dialog_cancel.setText(cancel);
		}
	}

	public void setConfirm(String confirm) {
		this.confirm = confirm;
		if (dialog_confirm != null) {
			dialog_confirm.setText(confirm);
		}
	}

	@Override
	public void onClick(View v) {
		// The ids checked are the containers' ids, not the ids of the inner TextViews.
		switch (v.getId()) {
		case R.id.dialog_cancel_ll:
			doCancel();
			break;
		case R.id.dialog_confirm_ll:
			doConfirm();
			break;
		default:
			break;
		}
	}

	/**
	 * A subclass that overrides this must call dismiss itself if the dialog should still close.
	 */
	public void doCancel() {
		dismiss();
	}

	public void doConfirm() {
		dismiss();
	}
}
