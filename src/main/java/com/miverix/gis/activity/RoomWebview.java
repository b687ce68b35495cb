/*
 * Shows a web page given by the "url" extra and treats navigations to URLs containing "ios/func"
 * as commands from the page instead of loading them. Those commands can ask to exit, show an
 * alert, or end the activity with result 9002 (a numeric "song" value) or 9003 (any other command
 * text). Leaving by the back arrow, the back key or the exit dialog returns 5001 with result 1 and
 * empty info. After each page load the top bar title is refreshed from the page title, and the
 * back arrow steps through web history before leaving.
 */
package com.miverix.gis.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.gis.R;

import im.apollox.utils.MyWebChromeClient;

public class RoomWebview extends BaseActivity implements View.OnClickListener {

	private WebView mWebView;
	private ImageView set_back_img;
	private TextView title_txt;
	private LinearLayout browse_head;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_webview);
		// Calls this class's own no-argument findViewById below, which sets up and loads the
		// WebView, not the framework lookup.
		findViewById();
	}
	
	/**
	 * Asks before leaving. Only the positive button closes the page, with result 5001 as the back
	 * arrow does; the negative button just closes the dialog.
	 */
	public void exit(){
       new AlertDialog.Builder(this).setTitle("确认退出吗？")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onleftclick();
			}
		})
		.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
	}
	
	public void changeTitleData(String title) {
		// Runs after every page load, so the views are looked up again and the listener is set
		// again each time; setOnClickListener replaces the previous listener, so clicks are not
		// handled twice.
		browse_head = (LinearLayout) findViewById(R.id.browse_head);
		title_txt = (TextView) browse_head.findViewById(R.id.topbar_tv);
		title_txt.setText(title);
		set_back_img = (ImageView) browse_head.findViewById(R.id.set_return_image);
		set_back_img.setVisibility(View.VISIBLE);
		set_back_img.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_return_image:
			// Only the top-bar arrow walks web history; the hardware back key goes straight to
			// onBackPressed and leaves.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				onleftclick();
			}
			break;
		}
	}
	
	@SuppressWarnings({ "deprecation", "unused", "static-access" })
	protected void findViewById() {
		mWebView = (WebView) findViewById(R.id.charge_webview);
		mWebView.setWebChromeClient(new MyChromeClient());
		
		WebSettings webSettings = mWebView.getSettings();
		  //启用javascript  
        webSettings.setJavaScriptEnabled(true);  
        webSettings.setBuiltInZoomControls(true);  
        //支持 javascript 打开新的窗口  
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  
        webSettings.setUseWideViewPort(true);  
        mWebView.setVerticalScrollBarEnabled(false);  
        mWebView.setHorizontalScrollBarEnabled(false);  
        mWebView.setScrollBarStyle(mWebView.SCROLLBARS_INSIDE_OVERLAY);  
        mWebView.loadUrl(getIntent().getStringExtra("url"));
        
        WebViewClient wvc = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println(url);
				boolean flag = false;
				Intent intent;
				String info;
				// The marker may appear anywhere in the URL. URLs without it return false below
				// and load normally.
				if(url.contains("ios/func")){
					// strip the host and the "ios/func/" prefix to get the action
					info = url.substring(url.indexOf("ios/func") + 9);
					if(info.equals("exit")){
						exit();
					}else if(info.equals("avatargraph")){
					}else if(info.equals("avatarselect")){
					}else if(info.startsWith("alert")){
						// The text after "alert" is the message, so "alertHello" shows "Hello".
						new AlertDialog.Builder(RoomWebview.this).setTitle("提示信息")
						.setMessage(info.substring(5))
						.show();
					}else if(info.startsWith("song")){
						intent = new Intent();
						// A "song" action whose text after "song" is not an integer, for example
						// "song" alone or "songx", is ignored.
						try {
							// For "song7" the result extra is 7 and the activity closes with code
							// 9002.
							intent.putExtra("result", Integer.parseInt(info.substring(4)));
							setResult(9002,intent);
							finish();
						} catch (NumberFormatException e) {
						}
					}else{
						// Any action not matched above, such as "pay", is passed back unchanged as
						// "info" with code 9003.
						intent = new Intent();
						intent.putExtra("info", info);
						intent.putExtra("result", 1);
						setResult(9003,intent);
						finish();
					}
					// Every command URL is consumed here, including the empty avatar branches, so
					// the WebView never loads it.
					flag = true;
				}
				return flag;
			}
			
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		changeTitleData(view.getTitle());
        		super.onPageFinished(view, url);
        	}
        };
        mWebView.setWebViewClient(wvc);
	}
	
	/**
	 * Gives the same result as onBackPressed: code 5001, empty info and result 1.
	 */
	public void onleftclick(){
		Intent intent=new Intent();
		intent.putExtra("info", "");
		intent.putExtra("result", 1);
		setResult(5001,intent);
		finish();
	}
	@Override
	public void onBackPressed() {
		Intent intent=new Intent();
		intent.putExtra("info", "");
		intent.putExtra("result", 1);
		setResult(5001,intent);
		finish();
	}
	
	/**
	 * Only forwards progress to the parent client.
	 */
	public class MyChromeClient extends MyWebChromeClient
    {
        public void onProgressChanged(WebView view, int newProgress)
        {
        	super.onProgressChanged(view, newProgress);
        }
    }
}
