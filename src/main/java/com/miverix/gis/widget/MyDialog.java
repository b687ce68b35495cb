/*
 * A two-button prompt styled with dialog_style. The constructor inflates the layout and caches the
 * title, body and button views, and the setters change their text. onClick routes the left and
 * right buttons to leftOnclick and rightOnclick, which subclasses override.
 */
package com.miverix.gis.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.miverix.gis.R;

/**
 * 标题、正文和左右两个按钮的提示框；两个按钮默认只关闭对话框，子类重写 leftOnclick、rightOnclick
 */
public class MyDialog extends Dialog implements View.OnClickListener {
	private TextView dialog_title;
	private TextView dialog_body;
	private TextView dialog_left;
	private TextView dialog_right;

	public MyDialog(Context context) {
		super(context, R.style.dialog_style);
		// 内容在构造时就建好，show 之前就可以设文字
		setContentView(R.layout.mydialog);
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_body = (TextView) findViewById(R.id.dialog_body);
		dialog_left = (TextView) findViewById(R.id.dialog_left);
		dialog_right = (TextView) findViewById(R.id.dialog_right);
		dialog_left.setOnClickListener(this);
		dialog_right.setOnClickListener(this);
	}

	public void setDialog_title_text(String text) {
		dialog_title.setText(text);
	}

	public void setDialog_body_text(String text) {
		dialog_body.setText(text);
	}

	public void setDialog_left_text(String text) {
		dialog_left.setText(text);
	}

	public void setDialog_right_text(String text) {
		dialog_right.setText(text);
	}

	@Override
	public void onClick(View v) {
		// Compares view references, not ids, so only the two cached buttons reach the hooks.
		if (v == dialog_left) {
			leftOnclick();
		} else if (v == dialog_right) {
			rightOnclick();
		}
	}

	/**
	 * The default only dismisses; an override that should also close the dialog has to call
	 * dismiss or super.
	 */
	protected void leftOnclick() {
		dismiss();
	}

	protected void rightOnclick() {
		dismiss();
	}
}
