/*
 * Shows the signed-in user's avatar, name, phone and WeChat ID from GisApplication.globalUserBean,
 * and lets the user resubmit only the WeChat ID. Tapping the confirm text opens a sized
 * confirmation dialog. Its confirm button calls modifyProfile, which checks the entry against
 * originWX and posts an editwechat action through RestClient with the stored weid.
 * mModifyProfileHandler shows proDialog while the request runs. On a 200 reply with isedit true,
 * it writes the new ID and a raised change count back into the shared global bean. The client
 * never checks the change count before sending; the server's isedit flag decides.
 */
package com.miverix.gis.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.widget.CircleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @Description: 修改资料
 */
public class ModifyProfileActivity extends BaseActivity implements View.OnClickListener{
	private CircleImageView headImgView;
	private EditText etName;
	private EditText etPhone;
	private EditText etWXNum;
	private TextView confirmModifyBtn;
	private ImageView set_back_img;
	private TextView title_txt;
	private Dialog dialog;
	/**
	 * Account key read once in onCreate from shared preferences; when it is empty, modifyProfile
	 * shows a toast and sends nothing.
	 */
	private String weid;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in findViewById, which runs before processLogic passes it to displayImage.
	 */
	protected DisplayImageOptions options = null;
	private String name;
	/**
	 * Change count copied from the global bean on each confirm tap and raised by one after a
	 * successful edit.
	 */
	private int modiWXCount;
	/**
	 * WeChat ID last known to be saved; an unchanged submission is rejected against it, and it is
	 * replaced after a successful edit.
	 */
	private String originWX;
	private String newWX;
	private ProgressDialog proDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_profile);
		weid = SharedPreFerencesUtil.getString("weid");
		proDialog = new ProgressDialog(this);
		dialog = new Dialog(this, R.style.FullHeightDialog);
		findViewById();
		setListener();
		changeTitleData("我的资料");
		// Runs last because it writes into the views found by findViewById.
		processLogic();
	}

	private void processLogic() {
		String avatar = GisApplication.globalUserBean.getHeadimgurl();
		name = GisApplication.globalUserBean.getName();
		String phone = GisApplication.globalUserBean.getMobilephone();
		originWX = GisApplication.globalUserBean.getWechat();
		// The fields are filled only when all four values are non-empty; if any one is missing,
		// every field keeps its layout default, not just the empty one.
		if (!TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(name)
				&& !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(originWX)) {
			imageLoader.displayImage(avatar, headImgView, options);
			etName.setText(name);
			etPhone.setText(phone);
			etWXNum.setText(originWX);
		}
	}

	private void findViewById() {
		// The default image serves as placeholder, for empty URIs and on load failure; RGB_565
		// stores two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defaut_image)
				.showImageForEmptyUri(R.drawable.defaut_image)
				.showImageOnFail(R.drawable.defaut_image).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		headImgView = (CircleImageView) findViewById(R.id.modify_profile_headimg);
		confirmModifyBtn = (TextView) findViewById(R.id.modify_profile_confirm);
		etName = (EditText) findViewById(R.id.modify_profile_name);
		etPhone= (EditText) findViewById(R.id.modify_profile_phone);
		etWXNum = (EditText) findViewById(R.id.modify_profile_weixinnum);
	}

	private void setListener() {
		confirmModifyBtn.setOnClickListener(this);
	}

	public void changeTitleData(String title) {
		title_txt = (TextView) findViewById(R.id.topbar_tv);
		title_txt.setText(title);
		set_back_img = (ImageView) findViewById(R.id.set_return_image);
		set_back_img.setVisibility(View.VISIBLE);
		set_back_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_return_image:
			finish();
			break;
		case R.id.modify_profile_confirm:
			// Read fresh on every tap, so a count raised by an earlier successful edit becomes the
			// base for the next increment.
			modiWXCount = GisApplication.globalUserBean.getWechatCount();
			showConfirm();
			break;

		default:
			break;
		}

	}

	private void showConfirm() {
		View vs = LayoutInflater.from(ModifyProfileActivity.this).inflate(
				R.layout.shop_cart_delete_dialog, null);
		TextView mesText = (TextView) vs.findViewById(R.id.mesText);
		mesText.setText("微信号只能修改2次，确认要修改吗？");
		vs.findViewById(R.id.backups_confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checking happens inside modifyProfile, so confirming always closes the
						// dialog, even when a toast rejects the entry.
						modifyProfile();
						dialog.dismiss();
					}
				});
		vs.findViewById(R.id.backups_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setContentView(vs);
		dialog.show();
		WindowManager windowManager = ModifyProfileActivity.this
				.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The dialog window takes 80% of the screen width and 30% of its height, e.g. 1080x1920
		// gives 864x576. The size is applied to the window's attributes after show().
		lp.width = (int) (display.getWidth() * 0.8);
		lp.height = (int) (display.getHeight() * 0.3);
		dialog.getWindow().setAttributes(lp);
	}

	private void modifyProfile() {
		// Trimmed so that surrounding spaces neither pass the empty check nor make an unchanged ID
		// look different.
		newWX = etWXNum.getText().toString().trim();
		if (TextUtils.isEmpty(newWX)) {
			ToastUtils.show(ModifyProfileActivity.this, "微信号不能为空");
		} else if (newWX.equals(originWX)) {
			ToastUtils.show(ModifyProfileActivity.this, "您提交修改的微信名与原名称相同");
		} else {
			if (!TextUtils.isEmpty(weid)) {
				RequestParams params = new RequestParams();
				params.put("action", "editwechat");
				params.put("weid", weid);
				params.put("wechat", newWX);
				RestClient.post("http://postc.service.example/service/api.ashx",
						params, context, mModifyProfileHandler);
			} else {
				ToastUtils.show(ModifyProfileActivity.this, "您还不是创客");
			}

		}
	}

	private AsyncHttpResponseHandler mModifyProfileHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			ToastUtils.showDialog(proDialog);
		}

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
			ToastUtils.show(ModifyProfileActivity.this, "网络连接异常");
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
					if (JSONObjectResult.containsKey("isedit")
							&& JSONObjectResult.getBooleanValue("isedit")) {
						ToastUtils.show(ModifyProfileActivity.this,
								"微信号修改成功");
						// The global bean changes only here, after the server confirms. The
						// pre-increment stores the raised value, e.g. a count of 1 becomes 2.
						GisApplication.globalUserBean.setWechat(newWX);
						GisApplication.globalUserBean
								.setWechatCount(++modiWXCount);
						// Makes a later submission of the same ID fail the local check without a
						// request.
						originWX = newWX;
					} else {
						// Reached for any 200 reply without a true isedit; replies with other
						// codes show no message.
						ToastUtils
								.show(ModifyProfileActivity.this,
										"您修改微信号次数已超过两次，不能再进行修改");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Also runs when parsing throws, so the progress dialog is dismissed after every
				// reply.
				ToastUtils.dismissDialog(proDialog);
			}
		}
	};

}
