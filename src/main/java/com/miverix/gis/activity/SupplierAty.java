/*
 * Checks the four fields of the supplier form in order and stops at the first bad one with a
 * toast. It then posts the fields, with the user's weid, as a supplierapply action. From the post
 * until a response or failure arrives, the submit button stays disabled and the progress dialog is
 * shown. A server code of "200" closes the screen; any other code shows the server's message or a
 * generic one.
 */
package com.miverix.gis.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 供应商入驻：还不是供应商的创客填写公司名称、地址、联系人和电话，提交入驻申请，等待审核。
 */
public class SupplierAty extends BaseActivity implements View.OnClickListener {

	private EditText supplier_name_edit;
	private EditText supplier_address_edit;
	private EditText supplier_person_edit;
	private EditText supplier_phone_edit;
	private TextView supplier_submit_tv;
	private ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.supplier_layout);
		// The dialog is made once here; the response handler shows and dismisses it for each
		// submit.
		proDialog = new ProgressDialog(this);
		initView();
	}

	private void initView() {
		LinearLayout head = (LinearLayout) findViewById(R.id.supplier_layout_head);
		ImageView set_return_image = (ImageView) head.findViewById(R.id.set_return_image);
		set_return_image.setVisibility(View.VISIBLE);
		set_return_image.setOnClickListener(this);
		((TextView) head.findViewById(R.id.topbar_tv)).setText("供应商入驻");
		supplier_name_edit = (EditText) findViewById(R.id.supplier_name_edit);
		supplier_address_edit = (EditText) findViewById(R.id.supplier_address_edit);
		supplier_person_edit = (EditText) findViewById(R.id.supplier_person_edit);
		supplier_phone_edit = (EditText) findViewById(R.id.supplier_phone_edit);
		supplier_submit_tv = (TextView) findViewById(R.id.supplier_submit_tv);
		supplier_submit_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_return_image:
			finish();
			break;
		case R.id.supplier_submit_tv:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		String name = supplier_name_edit.getText().toString().trim();
		String address = supplier_address_edit.getText().toString().trim();
		String person = supplier_person_edit.getText().toString().trim();
		String phone = supplier_phone_edit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.show(context, "请填写公司名称");
			return;
		}
		if (TextUtils.isEmpty(address)) {
			ToastUtils.show(context, "请填写公司地址");
			return;
		}
		if (TextUtils.isEmpty(person)) {
			ToastUtils.show(context, "请填写联系人");
			return;
		}
		// The phone must be 7 to 20 characters, all digits or hyphens: "010-12345678" passes,
		// while "12345" or "+8613800000000" gets the phone toast.
		if (!phone.matches("[0-9-]{7,20}")) {
			ToastUtils.show(context, "请填写正确的联系电话");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("action", "supplierapply");
		// weid comes from the preference store initialised by the application.
		params.put("weid", SharedPreFerencesUtil.readSharedPrefrence(context, "weid"));
		params.put("name", name);
		params.put("address", address);
		params.put("person", person);
		params.put("phone", phone);
		// Disabling the button stops a second tap from posting the form again while this request
		// is in flight.
		supplier_submit_tv.setEnabled(false);
		RestClient.post("http://api.shop.example/service/api.ashx", params, context,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						ToastUtils.showDialog(proDialog);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						ToastUtils.dismissDialog(proDialog);
						supplier_submit_tv.setEnabled(true);
						try {
							JSONObject json = new JSONObject(content);
							// The code is compared as a string. A missing code key throws, and the
							// catch below then shows the generic failure toast.
							if ("200".equals(json.getString("code"))) {
								ToastUtils.show(context, "提交成功，请等待审核");
								finish();
							} else {
								String message = json.optString("message");
								// An empty or absent message falls back to the generic failure
								// text.
								ToastUtils.show(context, TextUtils.isEmpty(message) ? "提交失败，请稍后再试" : message);
							}
						} catch (Exception e) {
							ToastUtils.show(context, "提交失败，请稍后再试");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ToastUtils.dismissDialog(proDialog);
						// The button is enabled again here, as in onSuccess, so the user can retry
						// after a network error.
						supplier_submit_tv.setEnabled(true);
						ToastUtils.show(context, "网络异常，请稍后再试");
					}
				});
	}
}
