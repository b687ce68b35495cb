/*
 * Lets the user pick one of three modes for a record: public (0), private (1) or password (2). It
 * starts from the "cansee" and "password" extras it was launched with. Row taps move the radio
 * buttons and update the cansee and password fields together, and the password row opens a dialog
 * that commits only after it accepts an entry. Confirm hands both fields back to the caller with
 * result code 1, while cancel finishes without setting a result.
 */
package com.miverix.gis.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.util.ToastUtils;

public class RecordPermissionActivity extends BaseActivity implements
		View.OnClickListener {
	private RadioButton cb_public, cb_private, cb_password;
	private LinearLayout ll_public, ll_private, ll_password;
	private TextView tv_password;
	private TextView cancel, confirm;
	/**
	 * Selected mode, kept in step with the checked radio button: 0 public, 1 private, 2 password.
	 * It is what confirm returns as "cansee".
	 */
	private int cansee;
	/**
	 * Becomes null in onCreate when the launching intent lacks a "password" extra, and stays that
	 * way for confirm unless a row changes it; the public and private rows reset it to an empty
	 * string.
	 */
	private String password = "";
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_recordpermission);
		cancel = (TextView) findViewById(R.id.cancel);
		confirm = (TextView) findViewById(R.id.confirm);
		cb_public = (RadioButton) findViewById(R.id.cb_public);
		cb_private = (RadioButton) findViewById(R.id.cb_private);
		cb_password = (RadioButton) findViewById(R.id.cb_password);
		ll_public = (LinearLayout) findViewById(R.id.ll_public);
		ll_private = (LinearLayout) findViewById(R.id.ll_private);
		ll_password = (LinearLayout) findViewById(R.id.ll_password);
		tv_password = (TextView) findViewById(R.id.tv_password);

		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
		ll_public.setOnClickListener(this);
		ll_private.setOnClickListener(this);
		ll_password.setOnClickListener(this);

		// Defaults to 0 (public) when the extra is absent. A value outside 0..2 falls to the
		// default branch, which leaves every button unchecked and keeps that value for confirm to
		// return.
		cansee = getIntent().getIntExtra("cansee", 0);
		password = getIntent().getStringExtra("password");
		if (!TextUtils.isEmpty(password)) {
			// The stored password is shown as the label's hint text, which appears only while the
			// label has no text of its own.
			tv_password.setHint(password);
		}
		switch (cansee) {
		case 0:
			cb_public.setChecked(true);
			cb_private.setChecked(false);
			cb_password.setChecked(false);
			cansee = 0;
			break;

		case 1:
			cb_public.setChecked(false);
			cb_private.setChecked(true);
			cb_password.setChecked(false);
			cansee = 1;
			break;

		case 2:
			cb_public.setChecked(false);
			cb_private.setChecked(false);
			cb_password.setChecked(true);
			cansee = 2;
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			// No setResult is called here, so the caller receives RESULT_CANCELED.
			RecordPermissionActivity.this.finish();
			break;
		case R.id.confirm:
			Intent intent = new Intent();
			intent.putExtra("cansee", cansee);
			intent.putExtra("password", password);
			// Result code 1 is a custom code rather than RESULT_OK, so the caller must test for 1.
			RecordPermissionActivity.this.setResult(1, intent);
			RecordPermissionActivity.this.finish();
			break;
		case R.id.ll_public:
			cb_public.setChecked(true);
			cb_private.setChecked(false);
			cb_password.setChecked(false);
			cansee = 0;
			// Leaving password mode clears the stored password, so confirm does not return an
			// earlier password together with mode 0 or 1.
			password = "";
			break;
		case R.id.ll_private:
			cb_public.setChecked(false);
			cb_private.setChecked(true);
			cb_password.setChecked(false);
			cansee = 1;
			password = "";
			break;
		case R.id.ll_password:
			// A new dialog is built on every tap and stored in the field, which the listeners
			// below read to dismiss the dialog now showing.
			final LinearLayout dialog_inputpassword = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_inputpassword, null);
			dialog = new Dialog(this, R.style.Translucent_NoTitle1);
			dialog.setContentView(dialog_inputpassword);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.show();
			
			TextView tv_title = (TextView) dialog_inputpassword.findViewById(R.id.tv_title);
			final EditText et_password = (EditText) dialog_inputpassword.findViewById(R.id.et_password);
			LinearLayout dialog_cancel_ll = (LinearLayout) dialog_inputpassword.findViewById(R.id.dialog_cancel_ll);
			LinearLayout dialog_confirm_ll = (LinearLayout) dialog_inputpassword.findViewById(R.id.dialog_confirm_ll);
			
			tv_title.setText("请输入密码");
			// Prefills the current password so the user can edit it instead of retyping it.
			et_password.setText(password);
			
			dialog_cancel_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog_confirm_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty entry only shows a toast, and the dialog stays open.
					if (TextUtils.isEmpty(et_password.getText().toString())) {
						ToastUtils.show(context, "请先为直播间设置密码!");
					} else {
						// Only entries shorter than four characters are rejected, so "123" fails
						// while "12345" passes.
						if (et_password.getText().toString().length()<4) {
							ToastUtils.show(context, "密码为四位");
						}else {
							// Mode and buttons switch to password only here; closing through the
							// dialog's cancel button leaves the earlier mode and password
							// untouched.
							cb_public.setChecked(false);
							cb_private.setChecked(false);
							cb_password.setChecked(true);
							password = et_password.getText().toString();
							cansee = 2;
							dialog.dismiss();
							tv_password.setHint(password);
						}
					}
				}
			});

			break;
		}
	}
}
