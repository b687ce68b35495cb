/*
 * Shows a centered popup for choosing an amount for one recipient, with the recipient's head image
 * loaded from url and a badge picked from grade. Two panels take turns: ll_1 shows the chosen
 * amount in tv_money, and ll_2 holds the free-entry field et_money. The preset buttons and the
 * edit and confirm icons switch between the two panels. Tapping iv_dashang reads the amount from
 * whichever panel is visible and hands it to dashang. Only the four-argument constructor sets url
 * and grade, and onCreate calls grade.contains, so grade must be non-null before the dialog is
 * shown.
 */
package com.miverix.gis.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.util.StringUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DaShangDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private LayoutInflater factory;
	private ImageView iv_close, iv_edit,iv_dashang;
	private TextView tv_money;
	private EditText et_money;
	private ImageView iv_grade;
	private ImageView iv_ok;
	/**
	 * The amount panel and the entry panel. Every amount-related click in onClick sets one of them
	 * VISIBLE and the other GONE, and iv_dashang relies on that to decide which one to read.
	 */
	private LinearLayout ll_1, ll_2;
	private TextView tv_10, tv_20, tv_50, tv_100, tv_200, tv_500;
	private CircleImageView iv_head;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Head image address and grade label. Both stay null unless the four-argument constructor is
	 * used.
	 */
	private String url, grade;

	public DaShangDialog(Context context) {
		super(context);
		this.context = context;
		factory = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Options shared by every load in this dialog. The default head drawable is shown while
		// loading, for an empty URI and on failure. Images are cached in memory and on disc, and
		// RGB_565 decodes at 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head_img)
				.showImageForEmptyUri(R.drawable.default_head_img)
				.showImageOnFail(R.drawable.default_head_img)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public DaShangDialog(Context context, int theme) {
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

	/**
	 * The only constructor that fills url and grade, which onCreate reads.
	 */
	public DaShangDialog(Context context, int theme, String url, String grade) {
		super(context, theme);
		this.context = context;
		factory = LayoutInflater.from(context);
		this.url = url;
		this.grade = grade;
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
		// Inflating with a null root drops the layout's own root size. The window size set below
		// decides the dialog's dimensions instead.
		setContentView(factory.inflate(R.layout.dialog_dashang, null));
		// The cast needs the constructor's context to be an Activity; any other Context throws
		// ClassCastException here.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// On a 1080x1920 display this gives a 972 by 1056 pixel window, from 1080*0.9 and
		// 1920*0.55 truncated to int.
		params.width = (int) (display.getWidth() * 0.9);
		params.height = (int) (display.getHeight() * 0.55);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mydialogstyle);
		// The edited params only take effect once they are written back with setAttributes.
		window.setAttributes(params);

		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		iv_grade = (ImageView) findViewById(R.id.iv_grade);
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		tv_money = (TextView) findViewById(R.id.tv_money);
		iv_edit = (ImageView) findViewById(R.id.iv_edit);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
		et_money = (EditText) findViewById(R.id.et_money);
		iv_grade = (ImageView) findViewById(R.id.iv_grade);
		iv_ok = (ImageView) findViewById(R.id.iv_ok);
		iv_dashang = (ImageView)findViewById(R.id.iv_dashang);
		tv_10 = (TextView) findViewById(R.id.tv_10);
		tv_20 = (TextView) findViewById(R.id.tv_20);
		tv_50 = (TextView) findViewById(R.id.tv_50);
		tv_100 = (TextView) findViewById(R.id.tv_100);
		tv_200 = (TextView) findViewById(R.id.tv_200);
		tv_500 = (TextView) findViewById(R.id.tv_500);

		iv_dashang.setOnClickListener(this);
		iv_ok.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		iv_edit.setOnClickListener(this);
		tv_10.setOnClickListener(this);
		tv_20.setOnClickListener(this);
		tv_50.setOnClickListener(this);
		tv_100.setOnClickListener(this);
		tv_200.setOnClickListener(this);
		tv_500.setOnClickListener(this);
		// An empty url falls back to the default head image through showImageForEmptyUri.
		imageLoader.displayImage(url, iv_head, options);

		// Tests run in order with contains, so the first label found inside grade wins. If none of
		// the three labels appear, iv_grade keeps whatever image the layout gave it.
		if (grade.contains("普通创客")) {
			iv_grade.setImageResource(R.drawable.icon_ptck_c);
		} else if (grade.contains("白银创客")) {
			iv_grade.setImageResource(R.drawable.icon_ypck_c);
		} else if (grade.contains("黄金创客")) {
			iv_grade.setImageResource(R.drawable.icon_jpck_c);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:// 关闭
			dismiss();
			break;
		case R.id.iv_edit:// 换一个金额
			ll_1.setVisibility(View.GONE);
			ll_2.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_ok:// 确定换一个金额
			String tempmoney = et_money.getText().toString().trim();
			// Only text that StringUtil.isNum accepts is parsed as a double and reformatted by
			// StringUtil.parseNumber into tv_money. Any other text shows a toast and leaves the
			// entry panel open.
			if (StringUtil.isNum(tempmoney)) {
				tv_money.setText(StringUtil.parseNumber(Double
						.parseDouble(tempmoney)));
				ll_2.setVisibility(View.GONE);
				ll_1.setVisibility(View.VISIBLE);
			} else {
				ToastUtils.show(context, "输入的金额不合法");
				return;
			}
			break;
		// Each preset writes a fixed two-decimal string and returns to the amount panel, so a
		// later iv_dashang tap reads this value from tv_money.
		case R.id.tv_10:
			tv_money.setText("10.00");
			ll_2.setVisibility(View.GONE);
			ll_1.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_20:
			tv_money.setText("20.00");
			ll_2.setVisibility(View.GONE);
			ll_1.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_50:
			tv_money.setText("50.00");
			ll_2.setVisibility(View.GONE);
			ll_1.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_100:
			tv_money.setText("100.00");
			ll_2.setVisibility(View.GONE);
			ll_1.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_200:
			tv_money.setText("200.00");
			ll_2.setVisibility(View.GONE);
			ll_1.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_500:
			tv_money.setText("500.00");
			ll_2.setVisibility(View.GONE);
			ll_1.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_dashang:
			String money;
			// The visible panel picks the source. With ll_1 shown, the text of tv_money is used as
			// is. Otherwise the typed et_money text is used, and here only emptiness is checked.
			// For example, typing "12.5" and tapping iv_dashang without pressing iv_ok passes
			// "12.5".
			if (ll_1.getVisibility() == View.VISIBLE) {
				money = tv_money.getText().toString().trim();
			} else {
				money = et_money.getText().toString().trim();
				if(TextUtils.isEmpty(money)){
					ToastUtils.show(context, "请输入打赏金额");
					return;
				}
			}

			dashang(money);
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the amount string chosen in onClick and closes the dialog. It is public and
	 * non-final, so a subclass can override it.
	 */
	public void dashang(String money) {
		dismiss();
	}
}
