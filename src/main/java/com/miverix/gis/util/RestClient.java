package com.miverix.gis.util;

import android.content.Context;

import java.util.LinkedList;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class RestClient {

	 private static AsyncHttpClient client = new AsyncHttpClient();

	    /**
	     * android-async-http 1.4.4 reaches a handler through a weak reference only, so an answer to a handler that
	     * nothing else holds (the usual anonymous one) is dropped if the handler is collected first. The latest
	     * handlers are held here until newer requests take their place.
	     */
	    private static final LinkedList<AsyncHttpResponseHandler> recent = new LinkedList<AsyncHttpResponseHandler>();

	    private static AsyncHttpResponseHandler hold(AsyncHttpResponseHandler responseHandler) {
	    	synchronized (recent) {
	    		recent.add(responseHandler);
	    		if (recent.size() > 100) recent.removeFirst();
	    	}
	    	return responseHandler;
	    }

	    public static void get(String url, Context context,
				AsyncHttpResponseHandler responseHandler) {
			if(NetworkUtil.isNetworkValidate(context)){
				try{
					client.get(url, null, hold(responseHandler));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
		
	       
	    }
	    public static void get(String url, RequestParams params, Context context,
				AsyncHttpResponseHandler responseHandler) {
				try{
				client.get(url, params, hold(responseHandler));
				}catch(Exception e){
					e.printStackTrace();
				}
				LogUtils.e("ok", "getRequest" + url);
	    }
	    
	    public static void post(String url, RequestParams params, Context context,
				AsyncHttpResponseHandler responseHandler) {
	      try{
	    	  if(NetworkUtil.isNetworkValidate(context)){
	    	  client.post(url, params, hold(responseHandler));
	    	  }
	      }catch(Exception e){
	    	  
	      }
	    }
	    
	    public static void post(String url, RequestParams params,
				AsyncHttpResponseHandler responseHandler) {
	        client.post(url, params, hold(responseHandler));
	    }
	 
}
