/*
 * Shows the user's team: the referrer's name and the number of contacts at levels 1, 2 and 3,
 * fetched with a mycontact request as soon as the screen is created. Tapping a level row opens
 * ContactShowActivity with that level in the level extra. Tapping the send-message text first asks
 * the server, with checksms, whether a message was already sent today; only if not does it open
 * BrowseAty on the recipient page. Both requests go through RestClient with the weid from shared
 * preferences. They share one ProgressDialog, which each handler shows in onStart and dismisses
 * after the reply or a failure.
 */
package com.miverix.gis.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.R;
import com.miverix.gis.entity.ContactBean;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 *Description: 我的团队
 */
public class MyContactsActivity extends BaseActivity implements View.OnClickListener {
	private TextView recommendTV;
	private TextView customerACntTV;
	private TextView customerBCntTV;
	private TextView customerCCntTV;
	private TextView sendmessageTV;
	private RelativeLayout layoutA;
	private RelativeLayout layoutB;
	private RelativeLayout layoutC;
	private ImageView set_back_img;
	private TextView title_txt;
	/**
	 * When empty, getContact and sendMessageReq both return without sending, so the counts keep
	 * their layout defaults and the send-message text does nothing.
	 */
	private String weid;
	// 一级、二级、三级客户
	private List<ContactBean> contactList = new ArrayList<ContactBean>();
	private ProgressDialog proDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycontacts);
		weid = SharedPreFerencesUtil.getString("weid");
		proDialog = new ProgressDialog(this);
		findViewById();
		setListener();
		changeTitleData("我的团队");
		// Called after the views are found and the title is set, so every view the handler writes
		// to already exists.
		getContact();
	}

	private void findViewById() {
		recommendTV = (TextView) findViewById(R.id.contact_recommend);
		customerACntTV = (TextView) findViewById(R.id.contact_level_A_count);
		customerBCntTV = (TextView) findViewById(R.id.contact_level_B_count);
		customerCCntTV = (TextView) findViewById(R.id.contact_level_C_count);
		sendmessageTV = (TextView) findViewById(R.id.sendmessage);
		layoutA = (RelativeLayout) findViewById(R.id.contact_A_layout);
		layoutB = (RelativeLayout) findViewById(R.id.contact_B_layout);
		layoutC = (RelativeLayout) findViewById(R.id.contact_C_layout);
	}

	private void setListener() {
		layoutA.setOnClickListener(this);
		layoutB.setOnClickListener(this);
		layoutC.setOnClickListener(this);
		sendmessageTV.setOnClickListener(this);
	}

	public void changeTitleData(String title) {
		title_txt = (TextView) findViewById(R.id.topbar_tv);
		title_txt.setText(title);
		set_back_img = (ImageView) findViewById(R.id.set_return_image);
		set_back_img.setVisibility(View.VISIBLE);
		set_back_img.setOnClickListener(this);
	}

	private void getContact() {
		if (!TextUtils.isEmpty(weid)) {
			RequestParams params = new RequestParams();
			params.put("action", "mycontact");
			params.put("weid", weid);
			RestClient.post("http://postc.service.example/service/api.ashx", params, context,
					mGetContactHandler);
		}
	}

	private AsyncHttpResponseHandler mGetContactHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			ToastUtils.showDialog(proDialog);
		}

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
			ToastUtils.show(MyContactsActivity.this, "网络连接异常");
			ToastUtils.dismissDialog(proDialog);
		}

		@Override
		public void onSuccess(int arg0, String response) {
			super.onSuccess(arg0, response);
			try {
				JSONObject JSONObjectResult = JSON.parseObject(response);
				String resultCode = JSONObjectResult.getString("code");
				if (!TextUtils.isEmpty(resultCode)
						&& "200".equals(resultCode)) {
					// The referrer's name replaces the label text only when it is non-empty.
					JSONObject jsonObject = JSONObjectResult
							.getJSONObject("boss");
					String bossName = jsonObject.getString("name");
					if (!TextUtils.isEmpty(bossName)) {
						recommendTV.setText(bossName);
					}
					// model holds a JSON array string, parsed into ContactBean objects that
					// replace the field's initial empty list.
					contactList = JSON.parseArray(
							JSONObjectResult.getString("model"),
							ContactBean.class);
					// Levels match as trimmed strings 1, 2 and 3; any other level is ignored, and
					// if a level appears twice, the later entry's count is shown.
					for (ContactBean clientJB : contactList) {
						if ("1".equals(clientJB.getUlevel().trim())) {
							customerACntTV.setText(clientJB.getCount());
						} else if ("2".equals(clientJB.getUlevel().trim())) {
							customerBCntTV.setText(clientJB.getCount());
						} else if ("3".equals(clientJB.getUlevel().trim())) {
							customerCCntTV.setText(clientJB.getCount());
						}
					}
				}
			} catch (Exception e) {
				// Any exception while reading the reply, such as from an absent field, is only
				// printed; counts already written stay on screen.
				e.printStackTrace();
			}finally{
				ToastUtils.dismissDialog(proDialog);
			}
		}
	};

	private void sendMessageReq() {
		if (!TextUtils.isEmpty(weid)) {
			RequestParams params = new RequestParams();
			params.put("action", "checksms");
			params.put("weid", weid);
			RestClient.post("http://postc.service.example/service/api.ashx", params, context,
					mSendMsgHandler);
		}
	}

	private AsyncHttpResponseHandler mSendMsgHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			ToastUtils.showDialog(proDialog);
		}

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
			ToastUtils.show(MyContactsActivity.this, "网络连接异常");
			ToastUtils.dismissDialog(proDialog);
		}

		@Override
		public void onSuccess(int arg0, String response) {
			super.onSuccess(arg0, response);
			try {
				JSONObject JSONObjectResult = JSON.parseObject(response);
				String resultCode = JSONObjectResult.getString("code");
				if (!TextUtils.isEmpty(resultCode)
						&& "200".equals(resultCode)) {
					boolean status = false;
					// If IsHasSend is absent, the reply is dropped without any message to the
					// user.
					if (JSONObjectResult.containsKey("IsHasSend")) {
						status = JSONObjectResult.getBooleanValue("IsHasSend");
						// False means no message has gone out today, so the recipient page opens
						// in BrowseAty.
						if (!status) {
							// The page address carries weid as a query parameter and is handed to
							// BrowseAty under the webviewurl extra.
							String href = "http://postc.service.example/user/selsmsto.aspx?weid=" + weid;
							Intent intent = new Intent();
							intent.setClass(MyContactsActivity.this,
									BrowseAty.class);
							intent.putExtra("webviewurl", href);
							startActivity(intent);
						} else {
							ToastUtils.show(MyContactsActivity.this,
									"消息每天只能发送一次");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ToastUtils.dismissDialog(proDialog);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The intent is used only when clazz is set, which happens for the three level rows; the
		// send-message and back taps leave clazz null, so nothing is launched here.
		Intent intent = new Intent();
		Class<ContactShowActivity> clazz = null;
		// -1 is never sent, because every branch that sets clazz also sets level to 1, 2 or 3.
		int level = -1;
		switch (v.getId()) {
		case R.id.sendmessage:
			sendMessageReq();
			break;
		case R.id.contact_A_layout:
			level = 1;
			clazz = ContactShowActivity.class;
			break;
		case R.id.contact_B_layout:
			level = 2;
			clazz = ContactShowActivity.class;
			break;
		case R.id.contact_C_layout:
			level = 3;
			clazz = ContactShowActivity.class;
			break;
		case R.id.set_return_image:
			finish();
			break;
		default:
			break;
		}

		if (clazz != null) {
			intent.putExtra("level", level);
			intent.setClass(this, clazz);
			startActivity(intent);
		}

	}

}
