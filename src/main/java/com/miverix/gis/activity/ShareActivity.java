/*
 * Shows a share dialog whose two buttons send a WeChat share request, to a chat (scene 0) or to
 * Moments (scene 1). onCreate reads the title, description, image URL, link and a wx_type selector
 * from the launching Intent. The click listener then builds a text, image, music, video or webpage
 * message. For webpages (wx_type 4), getImage downloads the thumbnail on a worker thread into the
 * shared bmp field, then posts a message so mHandler calls setWeb on the main thread.
 */
package com.miverix.gis.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.miverix.gis.R;
import com.miverix.gis.adapter.BitmapHelper;
import com.miverix.gis.util.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShareActivity extends BaseActivity{
	
	private static final int THUMB_SIZE = 150;
	/**
	 * Created and registered in onCreate before any click can reach the set* methods, all of which
	 * send through it.
	 */
	private IWXAPI api;
	private Button dialog_share_btn_cancle;
	private LinearLayout dialog_share_ll_pyq;
	private LinearLayout dialog_share_ll_wx;
	private String title="";
	private String des="";
	private String img="";
	private String linkurl="";
	/**
	 * Selects the message kind: 0 text, 1 image, 2 music, 3 video, 4 webpage; any other value
	 * makes both share buttons do nothing.
	 */
	int wx_type=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_share);
		api=WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		Intent intent=getIntent();
		// getStringExtra returns null for an absent extra, so these assignments can replace the
		// empty-string defaults with null.
		title=intent.getStringExtra("title");
		des=intent.getStringExtra("des");
		img=intent.getStringExtra("img");
		linkurl=intent.getStringExtra("linkurl");
		wx_type=intent.getIntExtra("wx_type", 0);
		
		initView();
	}
	private void initView() {
		
		dialog_share_btn_cancle=(Button) findViewById(R.id.dialog_share_btn_cancle);
		dialog_share_ll_pyq=(LinearLayout) findViewById(R.id.dialog_share_ll_pyq);
		dialog_share_ll_wx=(LinearLayout) findViewById(R.id.dialog_share_ll_wx);
		
		dialog_share_btn_cancle.setOnClickListener(onClickListener);
		dialog_share_ll_wx.setOnClickListener(onClickListener);
		dialog_share_ll_pyq.setOnClickListener(onClickListener);
		
		
	}
	View.OnClickListener onClickListener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_share_ll_wx:
				// The argument passed to each builder becomes req.scene; this button always uses
				// 0.
				switch (wx_type) {
				case 0:
					setText(0);
					break;
				case 1:
				
					setImage(0);
					break;
				case 2:
					setMusic(0);
					
					break;
				case 3:
					setVideo(0);
					break;
				case 4:
					// The webpage thumbnail is fetched over the network, so the download runs off
					// the UI thread and setWeb is reached later through mHandler.
					new Thread(new Runnable() {
						public void run() {
							getImage(img,0);
						}
					}).start();
					break;
				}
				break;
			case R.id.dialog_share_ll_pyq:
				
				// minimum WeChat API level that supports sharing to Moments
				int wxSdkVersion = api.getWXAppSupportAPI();
				// Below this level a toast is shown and no request is built, so nothing is shared.
				if(wxSdkVersion<553779201){
					Toast.makeText(ShareActivity.this, "亲，您的微信版本不支持朋友圈哦！", 1000).show();
					
				}else{
				switch (wx_type) {
				case 0:
					setText(1);
					break;
				case 1:
					setImage(1);
					break;
				case 2:
					setMusic(1);
					break;
				case 3:
					setVideo(1);
					break;
				case 4:
					new Thread(new Runnable() {
						public void run() {
							getImage(img,1);
						}
					}).start();
					break;
				}
				}
				break;
			case R.id.dialog_share_btn_cancle:
				finish();
				break;
			}
			
		}
	};
	
	/**
	 * Created during field initialisation on the activity's thread, so setWeb runs there; what 1
	 * maps to scene 0 and what 2 to scene 1, matching the flag passed to getImage.
	 */
	final Handler mHandler = new Handler() {
	public void handleMessage(Message msg) {
	super.handleMessage(msg);
	if (msg.what == 1){
		setWeb(0);
	}else if(msg.what==2){
		setWeb(1);
	}
	}
	};

//文字
private void setText(int WxType) {
	WXTextObject textObj = new WXTextObject();
	textObj.text = title;
	WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = des;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene =WxType;
		api.sendReq(req);
}
//图片
private void setImage(int WxType) {
	// img is used twice: as the imageUrl sent to WeChat and as the source decoded locally for the
	// thumbnail.
	String url=img;
	try {
	
			WXImageObject imgObj = new WXImageObject();
			imgObj.imageUrl=url;
			
			WXMediaMessage imgMsg = new WXMediaMessage();
			imgMsg.mediaObject = imgObj;
			Bitmap bmp =  BitmapFactory.decodeStream(new URL(url).openStream());
			// The full image is decoded only to make this 80x80 thumbnail, then recycled at once.
			// Any exception in the block is caught and ends the method without sending.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 80, 80, true);
			bmp.recycle();
			imgMsg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			
			SendMessageToWX.Req reqImg = new SendMessageToWX.Req();
			reqImg.transaction = buildTransaction("img");
			reqImg.message = imgMsg;
			reqImg.scene = WxType;
			api.sendReq(reqImg);
		} catch (Exception e) {
		}
	}
	
	//音乐	
private void setMusic(int WxType) {
		WXMusicObject music = new WXMusicObject();
		// The music and video shares use fixed URLs and the bundled bookicon thumbnail; only title
		// and description come from the Intent.
		music.musicUrl = "http://media.example/audio/sample.mp3";

		WXMediaMessage msgMusic = new WXMediaMessage();
		msgMusic.mediaObject = music;
		msgMusic.title = title;
		msgMusic.description = des;
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.bookicon);
		msgMusic.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req reqMusic = new SendMessageToWX.Req();
		reqMusic.transaction = buildTransaction("music");
		reqMusic.message = msgMusic;
		reqMusic.scene =WxType;
		api.sendReq(reqMusic);
	}
	
	//视频
private void setVideo(int WxType) {
		WXVideoObject video = new WXVideoObject();
		video.videoUrl = "http://www.baidu.com";

		WXMediaMessage msgVideo = new WXMediaMessage(video);
		msgVideo.title = title;
		msgVideo.description = des;
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.bookicon);
		msgVideo.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req reqVideo = new SendMessageToWX.Req();
		reqVideo.transaction = buildTransaction("video");
		reqVideo.message = msgVideo;
		reqVideo.scene = WxType;
		api.sendReq(reqVideo);
	}
	
	//网页
private void setWeb(int WxType) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = linkurl;

		WXMediaMessage msgWeb = new WXMediaMessage(webpage);
		msgWeb.title = title;
		msgWeb.description = des;
		// bmp must already be set by getImage, which assigns it, falling back to bookicon, before
		// posting the message that leads here.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (output.toByteArray()==null) {
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.bookicon);
			msgWeb.thumbData = Util.bmpToByteArray(thumb, true);
		}else{
			msgWeb.thumbData = output.toByteArray();
		}
	
		SendMessageToWX.Req reqWeb = new SendMessageToWX.Req();
		reqWeb.transaction = buildTransaction("webpage");
		reqWeb.message = msgWeb;
		reqWeb.scene = WxType;
		api.sendReq(reqWeb);
		// Only the webpage path closes the dialog after sending; the other builders leave it open.
		finish();
}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	private String buildTransaction(final String type) {
		// Appends the current millisecond time to the type, so with a clock of 12345 a text share
		// gets "text12345"; a null type gives just "12345".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		}
	/**
	 * Written by the worker thread in getImage and read by setWeb on the main thread; it keeps the
	 * previous bitmap across shares.
	 */
	private Bitmap bmp=null;
	byte[] data=null;
	/**
	 * Downloads urls completely, then hands the bytes to BitmapHelper.compressBitmap with 50 and
	 * 50. Any failure is printed and falls through to the finally block, so a message is posted in
	 * every case.
	 */
	public byte[] getImage(String urls,int flag) {
		try {
		URL url = new URL(urls);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setReadTimeout(5 * 1000);
		InputStream inStream = conn.getInputStream();
		
		 data = readInputStream(inStream);  
		inStream.close();
		bmp = BitmapHelper.compressBitmap(data, 50, 50); 
		} catch (Exception e) {
			e.printStackTrace();
		
		
		}finally{
			// A failed download or a null result from compressBitmap is replaced by the bookicon
			// resource, so setWeb has a bitmap to compress.
			if (bmp == null) 
				 bmp=BitmapFactory.decodeResource(getResources(), R.drawable.bookicon);
		
			Message msg=new Message();
			// flag 0 posts what 1 (chat) and any other flag posts what 2 (Moments).
			if(flag==0)
			msg.what=1;
			else
			msg.what=2;
			mHandler.sendMessage(msg);
		}
		return data;
	}
	 /**
	  * Copies the stream into memory up to 1024 bytes per read until read returns -1; a 2500-byte
	  * body could take reads of 1024, 1024 and 452.
	  */
	 public byte[] readInputStream(InputStream inStream) { 
		    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		    byte[] buffer = new byte[1024];
		    int len = -1;
		    try {
				        while((len = inStream.read(buffer)) != -1){
				        	outStream.write(buffer, 0, len);  
				            } 
				    } catch (IOException e) {
				        e.printStackTrace();  
				        }
		    byte[] data = outStream.toByteArray();
		    return data;  
		} 
}
