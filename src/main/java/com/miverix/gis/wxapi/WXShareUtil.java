/*
 * Builds WeChat share messages and sends them through the SDK's IWXAPI. The first constructor
 * shares its url as a web page on a background thread, downloading that same url for a 150x150
 * thumbnail. The second constructor stores its fields and branches on wx_type to send text, image,
 * music or video at once. For wx_type 4 it starts a thread running getImage, which fills bmp and
 * then messages mHandler so that setWeb sends a web page with that thumbnail. In every path, type
 * 1 targets the timeline and any other value targets a chat session. shareWx does not share
 * anything itself: it fills in defaults and opens ShareActivity.
 */
package com.miverix.gis.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.miverix.gis.R;
import com.miverix.gis.activity.ShareActivity;
import com.miverix.gis.adapter.BitmapHelper;
import com.miverix.gis.util.LogUtils;
import com.miverix.gis.util.StringUtil;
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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WXShareUtil {
	private String imageurl;
	private String linkurl;
	private int type;
	private String title;

	private String des;
	private Context context;
	private IWXAPI api;
	private Bitmap bmp = null;
	/**
	 * data and bmp are written by getImage on a worker thread and read later by setWeb through
	 * mHandler.
	 */
	byte[] data = null;
	
	/**
	 * Bound to the looper of the thread that constructs this object. msg.what carries type, so
	 * setWeb runs only when type is 1 or 2, and any other type sends nothing.
	 */
	final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
            	setWeb();
            }else if (msg.what == 2) {
            	setWeb();
			}
        }
    };
	
	/**
	 * url is used both as the shared link and as the image downloaded for the thumbnail.
	 */
	public WXShareUtil(Context context,final String url,final int type,final String title,final String des){
		this.context = context;
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					if (type == 1) {
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = url;
						
						WXMediaMessage msg = new WXMediaMessage(webpage);
						// Downloads synchronously on the worker thread. Any failure, including a
						// null decode reaching createScaledBitmap, is caught and logged below, and
						// then no request is sent.
						Bitmap thumbBmp = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(new URL(url).openStream()), 150, 150, true);
						msg.setThumbImage(thumbBmp);
						
						msg.title = title;
						msg.description = des;
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						api.sendReq(req);
					} else {
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = url;
						
						WXMediaMessage msg = new WXMediaMessage(webpage);
						Bitmap thumbBmp = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(new URL(url).openStream()), 150, 150, true);
						msg.setThumbImage(thumbBmp);
						
						msg.title = title;
						msg.description = des;
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneSession;
						api.sendReq(req);
					}
				} catch (Exception e) {
					LogUtils.e("kkk ", e.toString());
				}
			}
		}).start();		
	}
	
	/**
	 * wx_type chooses the kind of content, and type chooses timeline or session.
	 */
	public WXShareUtil(Context context,final int type,int wx_type,final String imageurl,final String linkurl,final String title,final String des){
		this.imageurl = imageurl;
		this.linkurl = linkurl;
		this.type = type;
		this.title = title;
		
		this.des = des;
		this.context = context;
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		switch (wx_type) {
		case 0:
			setText();
			break;
		case 1:
			// setImage downloads on the calling thread. Any exception is swallowed and nothing is
			// sent.
			setImage();
			break;
		case 2:
			setMusic();
			break;
		case 3:
			setVideo();
			break;
		case 4:
			// Fetches the thumbnail off the calling thread. setWeb runs later through mHandler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					getImage(imageurl);
				}
			}).start();
			break;
		default:
			break;
		}
	}

	private void setText(){
		WXTextObject textObj = new WXTextObject();
        // The title becomes the text body of the message.
        textObj.text = title;
 
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = des;
 
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        // Scene rule shared by every send method: 1 targets the timeline, any other value targets
        // a session.
        req.scene =type == 1? SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
	}
	
	private void setImage(){
		String url = imageurl;
        try {
			WXImageObject imgObj = new WXImageObject();			
			imgObj.imageUrl = url;
			
			WXMediaMessage imgMsg = new WXMediaMessage();
	        imgMsg.mediaObject = imgObj;			
			
	        // Decodes the full image, scales it to an 80x80 thumbnail, then recycles the original.
	        Bitmap bmp = BitmapFactory.decodeStream(new URL(url).openStream());
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 80, 80, true);
			bmp.recycle();
			imgMsg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			
			SendMessageToWX.Req reqImg = new SendMessageToWX.Req();
	        reqImg.transaction = buildTransaction("img");
	        reqImg.message = imgMsg;
	        reqImg.scene = type == 1? SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;	     
	        api.sendReq(reqImg);		
		} catch (Exception e) {}
        
	}
	private void setMusic(){
		WXMusicObject music = new WXMusicObject();
		music.musicUrl = "http://media.example/softdown/sample.mp3";
		
		WXMediaMessage msgMusic = new WXMediaMessage();
	    msgMusic.mediaObject = music;
	    
	    msgMusic.title = title;
		msgMusic.description = des;
	    Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.bookicon);
		msgMusic.thumbData = Util.bmpToByteArray(thumb, true);
		
		SendMessageToWX.Req reqMusic = new SendMessageToWX.Req();
	     reqMusic.transaction = buildTransaction("music");
	     reqMusic.message = msgMusic;
	     reqMusic.scene = type == 1? SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
	     api.sendReq(reqMusic);
	}
	private void setVideo(){
		WXVideoObject video = new WXVideoObject();
	    video.videoUrl = "http://www.baidu.com";
	    
	    WXMediaMessage msgVideo = new WXMediaMessage(video);
	    
	    msgVideo.title = title;
	    msgVideo.description = des;
	    Bitmap thumbVideo = BitmapFactory.decodeResource(context.getResources(), R.drawable.bookicon);
	    msgVideo.thumbData = Util.bmpToByteArray(thumbVideo, true);
	    
	    SendMessageToWX.Req reqVideo = new SendMessageToWX.Req();
	    
	    reqVideo.transaction = buildTransaction("video");
	    reqVideo.message = msgVideo;
	    reqVideo.scene = type == 1? SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
	    api.sendReq(reqVideo);
	}

	private void setWeb(){
		WXWebpageObject webpage = new WXWebpageObject();
	    webpage.webpageUrl = linkurl;
	    
	    WXMediaMessage msgWeb = new WXMediaMessage(webpage);
	    
	    msgWeb.title = title;
	    msgWeb.description = des;
	    
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    // PNG is lossless, so the quality argument of 100 has no effect.
	    bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
	    if (baos.toByteArray() == null) {
		    Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.bookicon);
			msgWeb.thumbData = Util.bmpToByteArray(thumb, true);
		}else {
			msgWeb.thumbData = baos.toByteArray();
		}
	    
	    SendMessageToWX.Req reqWeb = new SendMessageToWX.Req();
	    
	    reqWeb.transaction = buildTransaction("webpage");
	    reqWeb.message = msgWeb;
	    reqWeb.scene = type == 1? SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
	    
	    api.sendReq(reqWeb);
	}

	private String buildTransaction(final String type){
		// Prefixes the current time in milliseconds with the type, such as "img" followed by the
		// milliseconds. A null type gives the milliseconds alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
    /**
     * Returns null unless the status is 200. It uses a 5-second connect timeout.
     */
    public InputStream getRequest(String path) throws Exception{
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5 * 1000);
        InputStream inStream = null;
        if(conn.getResponseCode() == 200){
            inStream = conn.getInputStream();
        }
        return inStream;
    }
    
    /**
     * Copies the stream in 4096-byte chunks until read returns -1, then closes both streams.
     */
    public  byte[] readInputStream(InputStream inStream) throws Exception{
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len = 0;
        while( (len=inStream.read(buffer)) != -1){
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }
    /**
     * The finally block always runs. It falls back to the bookicon bitmap when bmp is still null,
     * then posts type to mHandler, so setWeb is reached even after a failed download. It returns
     * data, which keeps its previous value, initially null, if the download throws before the read
     * completes.
     */
    public byte[] getImage(String urls){
    	try
    	{
    	    URL url = new URL(urls);
    	    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    	    conn.setRequestMethod("GET");
    	    conn.setReadTimeout(5 * 1000);
    	    InputStream input = conn.getInputStream();
    	    data = readInputStream(input);
    	    input.close();
    	    bmp =  BitmapHelper.compressBitmap(data, 50, 50);
    	}
    	catch (Exception e)
    	{
    	    e.printStackTrace();
    	}finally {
			if (bmp == null) {
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.bookicon);
			}
			Message msg = new Message();
            msg.what = type;
            mHandler.sendMessage(msg);
		}
    	return data;
    }
    
    /**
     * Each blank argument is replaced by a default before all values go to ShareActivity as
     * extras. wx_type is passed through unchanged.
     */
    public static void shareWx(Context context,String title,String des,String imgUrl,String linkurl,int wx_type){
    	Intent intent = new Intent(context, ShareActivity.class);
    	String title1 = "众创空间";
    	String des1 = "众创空间";
    	String imgUrl1 = "";
    	String linkurl1 = "http://share.example";
    	if(!StringUtil.isBlank(title))
    		title1 = title;
    	if(!StringUtil.isBlank(des))
    		des1 = des;
    	if(!StringUtil.isBlank(imgUrl))
    		imgUrl1 = imgUrl;
    	if(!StringUtil.isBlank(linkurl))
    		linkurl1 = linkurl;
    	intent.putExtra("title", title1);
    	intent.putExtra("des", des1);
    	intent.putExtra("img", imgUrl1);
    	intent.putExtra("linkurl", linkurl1);
    	intent.putExtra("wx_type", wx_type);
    	context.startActivity(intent);
	}
}
