/*
 * Shows a centered profile card for the user whose id goes to the three-argument constructor.
 * onCreate sizes the window, wires the buttons and then calls getData. getData fetches the profile
 * over HTTP, fills the card from the JSON reply and keeps the parsed ZhongZhuangUserinfoBean. The
 * tv_sixin and tv_ta actions read that bean, so they only act once it has loaded. The report
 * button sends a report for id using the stored token, and request or parse failures show a toast
 * and close the dialog.
 */
package com.miverix.gis.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.ZhongZhuangUserinfoBean;
import com.miverix.gis.util.PreferenceUtil;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.util.UrlUtil;
import com.miverix.gis.widget.CircleImageView;
import com.miverix.gis.widget.MyLinearLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private LayoutInflater factory;
	private MyLinearLayout pb;
	private Button btn_report;
	private ImageView iv_close;
	private CircleImageView civ_head_img;// 头像
	private TextView tv_name;// 姓名
	private ImageView iv_sex;// 性别
	private TextView tv_city;// 所在城市
	private TextView tv_id;// 创客ID
	private TextView tv_zan;// 点赞
	private TextView tv_money;// 打赏
	private TextView tv_sixin;
	private TextView tv_ta;
	/**
	 * Target user's id. It is set only by the three-argument constructor and is used in both
	 * requests and as the private-chat target.
	 */
	private String id;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Stays null until getData parses a successful reply. Click handlers check for null before
	 * using it.
	 */
	private ZhongZhuangUserinfoBean zhongZhuangUserinfoBean;
	/**
	 * Holds the dialog itself so the anonymous response handlers can dismiss it, since inside
	 * those handlers this refers to the handler.
	 */
	private PersonInfoDialog dialog = this;

	public PersonInfoDialog(Context context) {
		super(context);
		this.context = context;
		factory = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head_img)
				.showImageForEmptyUri(R.drawable.default_head_img)
				.showImageOnFail(R.drawable.default_head_img)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public PersonInfoDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		factory = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head_img)
				.showImageForEmptyUri(R.drawable.default_head_img)
				.showImageOnFail(R.drawable.default_head_img)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public PersonInfoDialog(Context context, int theme, String id) {
		super(context, theme);
		this.context = context;
		factory = LayoutInflater.from(context);
		this.id = id;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head_img)
				.showImageForEmptyUri(R.drawable.default_head_img)
				.showImageOnFail(R.drawable.default_head_img)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(factory.inflate(R.layout.dialog_person_info, null));
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) (display.getWidth() * 0.9);
		// On a 1920-pixel-high display this gives 1017 pixels, since 1017.6 is truncated by the
		// int cast.
		params.height = (int) (display.getHeight() * 0.53);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mydialogstyle);
		window.setAttributes(params);

		pb = (MyLinearLayout) findViewById(R.id.pb);
		btn_report = (Button) findViewById(R.id.btn_report);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		civ_head_img = (CircleImageView) findViewById(R.id.civ_head_img);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_zan = (TextView) findViewById(R.id.tv_zan);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_sixin = (TextView) findViewById(R.id.tv_sixin);
		tv_ta = (TextView) findViewById(R.id.tv_ta);

		btn_report.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		tv_sixin.setOnClickListener(this);
		tv_ta.setOnClickListener(this);
		tv_ta.setText("@TA");

		// Called last, because its callbacks write into the views found above.
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:// 关闭对话框
			dismiss();
			break;
		case R.id.btn_report:// 举报作者
			// Builds the report URL from the "token" preference and id. Any success callback
			// counts as a successful report, since the response body is not inspected.
			RestClient.get(
					UrlUtil.reportuser(
							PreferenceUtil.getString("token"), id),
					context, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							ToastUtils.show(context, "网络异常,请稍后再试");
						}

						@Override
						public void onSuccess(String content) {
							ToastUtils.show(context, "举报成功！");
							dismiss();
						}
					});
			break;
		case R.id.tv_sixin:
			// The dialog closes first either way. The chat opens only when RongIM has an instance
			// and the profile has loaded, using the nickname as the chat title.
			dismiss();
			if (RongIM.getInstance() != null && zhongZhuangUserinfoBean != null) {
				RongIM.getInstance().startPrivateChat(context, id,
						zhongZhuangUserinfoBean.getNickname());
			}
			break;
		case R.id.tv_ta:
			if (zhongZhuangUserinfoBean != null) {
				String title = zhongZhuangUserinfoBean.getNickname();
				TA(title);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the loaded nickname from the tv_ta click and closes the dialog; a subclass can
	 * override it.
	 */
	public void TA(String title) {
		dismiss();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// pb is shown in onStart and hidden at the start of onSuccess. On failure the whole dialog
		// is dismissed instead.
		RestClient.get(UrlUtil.getChuangInfo(id), context,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						pb.setVisibility(View.VISIBLE);
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						pb.setVisibility(View.GONE);
						try {
							JSONObject json = new JSONObject(content);
							// Only code 200 fills the card. Any other code leaves the views
							// unfilled and the dialog open with pb hidden.
							if (json.getInt("code") == 200) {
								// org.json getString throws JSONException when userinfo, dashang
								// or click is missing, which leads to the catch below. The
								// userinfo string is then parsed into the bean with fastjson.
								String data = json.getString("userinfo");
								String dashang = json.getString("dashang");
								String click = json.getString("click");
								zhongZhuangUserinfoBean = com.alibaba.fastjson.JSONObject
									.parseObject(data,
											ZhongZhuangUserinfoBean.class);

								if (zhongZhuangUserinfoBean != null) {
									imageLoader.displayImage(
											zhongZhuangUserinfoBean
													.getHeadimgurl(),
											civ_head_img, options);
									tv_name.setText(zhongZhuangUserinfoBean
											.getNickname());
									// Comparing from the literal side means a null sex does not
									// throw. "1" selects icon_nan, and every other value, null
									// included, selects icon_nv.
									if ("1".equalsIgnoreCase(zhongZhuangUserinfoBean
											.getSex())) {
										iv_sex.setImageResource(R.drawable.icon_nan);
									} else {
										iv_sex.setImageResource(R.drawable.icon_nv);
									}
									// Null or empty city shows a fixed placeholder text.
									if (TextUtils
											.isEmpty(zhongZhuangUserinfoBean
													.getCity())) {
										tv_city.setText("未知");
									} else {
										tv_city.setText(zhongZhuangUserinfoBean
												.getCity());
									}
									tv_id.setText("ID:"
											+ zhongZhuangUserinfoBean
													.getXuehao());
									tv_zan.setText("点赞：" + click);
									// The font tag colors the currency sign and the amount #FC6859
									// once Html.fromHtml renders it. For example, dashang "30"
									// shows the label followed by a colored ￥30.
									String html = "打赏：<font color = #FC6859>￥"
											+ dashang + "</font>";
									tv_money.setText(Html.fromHtml(html));
								} else {
									ToastUtils.show(context, "获取信息失败");
									dialog.dismiss();
								}
							}
						} catch (JSONException e) {
							// A malformed reply is handled like a failed request: toast, then
							// close.
							ToastUtils.show(context, "获取信息失败");
							dialog.dismiss();
							e.printStackTrace();
						}
						// The parent handler is still notified after the reply has been processed.
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ToastUtils.show(context, "请求失败,请稍后再试");
						dialog.dismiss();
					}

				});
	}
}
