/*
 * Shows a bottom-anchored share sheet that sends the content given to the seven-argument
 * constructor (url, title, desc, img_url) to one of six targets. The constructor only stores that
 * content and an optional SsoHandler. onCreate inflates the layout, sizes the window and wires
 * each of the six ImageViews to this dialog as click listener. onClick builds a ShareSDK
 * ShareParams from the stored content and branches on the clicked id: a WeChat helper, QQ or QZone
 * through ShareSDK, Weibo (authorizing first when no "SinaAuth" flag is stored), or the clipboard.
 * The dialog then dismisses itself.
 */
package com.miverix.gis.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.miverix.gis.R;
import com.miverix.gis.util.AccessTokenKeeper;
import com.miverix.gis.util.LogUtils;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.SinaShareUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.wxapi.WXShareUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class ShareDialog extends Dialog implements View.OnClickListener {

	/**
	 * Share content and the SsoHandler are set only by the seven-argument constructor; the
	 * one-argument form leaves them all null.
	 */
	private String title;
	private String desc;
	private String url;
	private String img_url;
	private Oauth2AccessToken mAccessToken;
	private AuthInfo mAuthInfo;
	/**
	 * May be null; then an unauthorized Weibo tap does nothing except dismiss the dialog.
	 */
	private SsoHandler mSsoHandler;
	private Context context;
	private ImageView share_pyq;
	private ImageView share_wx;
	private ImageView share_qq;
	private ImageView share_weibo;
	private ImageView share_qq_zore;
	private ImageView share_link;
	private LayoutInflater factory;

	/**
	 * With this constructor every share sends null fields, and a link copy concatenates them as
	 * the text "null".
	 */
	public ShareDialog(Context context) {
		super(context);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	public ShareDialog(Context context, int theme, SsoHandler ssoHandler,
			String url, String title, String desc, String img_url) {
		super(context, theme);
		this.context = context;
		this.url = url;
		this.title = title;
		this.desc = desc;
		this.img_url = img_url;
		this.mSsoHandler = ssoHandler;
		factory = LayoutInflater.from(context);
	}

	/**
	 * The context must be an Activity, because the window manager is reached by casting it; any
	 * other Context throws ClassCastException here.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(factory.inflate(R.layout.dialog_share, null));
		// ShareSDK is initialized here so that the later getPlatform calls in onClick find it
		// ready.
		ShareSDK.initSDK(context);

		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();  //取屏幕宽度
		Window window = getWindow();  
		WindowManager.LayoutParams lp = window.getAttributes();


		// Full display width and half its height, so a 1080x1920 screen gives a 1080x960 sheet.
		lp.width = (int) d.getWidth();
		lp.height = (int) (d.getHeight() * 0.5); //高度设置为屏幕的0.5

		//设置显示位置(重力)
		window.setGravity(Gravity.BOTTOM);  
		//设置动画
		window.setWindowAnimations(R.style.mydialogstyle);

		// Writing the edited params back is what makes the new size take effect on the window.
		window.setAttributes(lp);  


		// Each id must exist in dialog_share; a missing one makes findViewById return null and the
		// listener call below throw.
		this.share_pyq = (ImageView) findViewById(R.id.share_pyq);
		this.share_wx = (ImageView) findViewById(R.id.share_wx);
		this.share_qq = (ImageView) findViewById(R.id.share_qq);
		this.share_weibo = (ImageView) findViewById(R.id.share_weibo);
		this.share_qq_zore = (ImageView) findViewById(R.id.share_qq_zore);
		this.share_link = (ImageView) findViewById(R.id.share_link);


		this.share_pyq.setOnClickListener(this);
		this.share_wx.setOnClickListener(this);
		this.share_qq.setOnClickListener(this);
		this.share_weibo.setOnClickListener(this);
		this.share_qq_zore.setOnClickListener(this);
		this.share_link.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Built on every tap, though only the QQ and QZone branches read it.
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setTitle(title);  
		sp.setTitleUrl(url);  
		sp.setText(desc);  
		sp.setSite("同城直播");  
		sp.setImageUrl(img_url);


		LogUtils.e("img_url",img_url);
		switch(view.getId()){
		case R.id.share_pyq:
			// The moments branch joins title and desc with a comma as its text, so "Show" and
			// "Live now" become "Show,Live now"; the chat branch passes title alone.
			new WXShareUtil(context, 1, 4, img_url, url, title+","+desc, desc);
			break;
		case R.id.share_wx:
			new WXShareUtil(context, 2, 4, img_url, url, title, desc);
			break;
		case R.id.share_qq:
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.share(sp);
			break;
		case R.id.share_weibo:
			// Only an empty stored flag counts as not authorized; the success path below stores
			// "true", so later taps go straight to sharing.
			if("".equals(SharedPreFerencesUtil.getString("SinaAuth")))
			{ 
				if (mSsoHandler == null) {
					break;
				}
				// Authorization completes asynchronously, after the dismiss at the end of onClick
				// has already run, so the callback works only through the stored context and
				// fields.
				mSsoHandler.authorize(new WeiboAuthListener() {

					@Override
					public void onWeiboException(WeiboException arg0) {

					}

					@Override
					public void onComplete(Bundle arg0) {

						mAccessToken = Oauth2AccessToken.parseAccessToken(arg0);
						mAccessToken.getPhoneNum();
						// Only a valid session is persisted and flagged; an invalid one just shows
						// a failure toast and shares nothing.
						if (mAccessToken.isSessionValid()) {

							// 保存 Token 到 SharedPreferences

							AccessTokenKeeper.writeAccessToken(context, mAccessToken);
							SharedPreFerencesUtil.putString("SinaAuth", "true");
							ToastUtils.show(context, "授权成功");

							// SinaShareUtil is constructed on a new background thread rather than
							// on the UI thread.
							new Thread(new Runnable(){

								@Override
								public void run() {
									new SinaShareUtil(context,title,desc,url,img_url);
								}

								}).start();

						} else {

							ToastUtils.show(context, "授权失败");
						}
					}

					@Override
					public void onCancel() {

					}
				});
			}else{
				
				new Thread(new Runnable(){

					@Override
					public void run() {
						new SinaShareUtil(context, title, desc, url, img_url);
					}

					}).start();
				
			}


			break;
		case R.id.share_qq_zore:
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.share(sp);
			break;
		case R.id.share_link:
			// Fields are joined by two spaces, so "A", "B", "u" give "A  B  u".
			String content = title +"  " +desc + "  " + url ;
			copy(content,context);
			break;
		}
		// Runs after every branch, including the Weibo authorization path and any unmatched id.
		dismiss();
	}

	/**
	 * Trims leading and trailing whitespace before storing the text; a null content throws
	 * NullPointerException at the trim call.
	 */
	public static void copy(String content,Context context) 
	{   
		//得到剪贴板管理器   
		ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);   
		cmb.setText(content.trim());   
		ToastUtils.show(context, "复制成功");
	} 



	/**
	 * Each of these six methods only dismisses the dialog; none of them performs a share.
	 */
	public void sharePyq() {
		dismiss();
	}

	public void shareWx() {
		dismiss();
	}

	public void shareQQ() {
		dismiss();
	}

	public void shareWeiBo() {
		dismiss();
	}

	public void shareQQZore() {
		dismiss();
	}

	public void shareLink() {
		dismiss();
	}

}
