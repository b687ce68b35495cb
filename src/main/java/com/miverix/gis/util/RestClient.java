/*
 * Wraps one shared AsyncHttpClient with GET and POST helpers. get(url, context, handler) and post
 * with a context first check network availability. When there is no network they send nothing, so
 * the handler's callbacks never run. The get that takes params and the post without a context send
 * unconditionally.
 */
package com.miverix.gis.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class RestClient {

	 private static AsyncHttpClient client = new AsyncHttpClient();

	    public static void get(String url, Context context,
				AsyncHttpResponseHandler responseHandler) {
			if(NetworkUtil.isNetworkValidate(context)){
				try{
					client.get(url, null, responseHandler);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
		
	       
	    }
	    /**
	     * Takes a context but does not check the network; it logs the URL after handing the
	     * request off.
	     */
	    public static void get(String url, RequestParams params, Context context,
				AsyncHttpResponseHandler responseHandler) {
				try{
				client.get(url, params, responseHandler);
				}catch(Exception e){
					e.printStackTrace();
				}
				LogUtils.e("ok", "getRequest" + url);
	    }
	    
	    public static void post(String url, RequestParams params, Context context,
				AsyncHttpResponseHandler responseHandler) {
	      // Any exception from the check or the send is dropped without logging.
	      try{
	    	  if(NetworkUtil.isNetworkValidate(context)){
	    	  client.post(url, params, responseHandler);
	    	  }
	      }catch(Exception e){
	    	  
	      }
	    }
	    
	    public static void post(String url, RequestParams params,
				AsyncHttpResponseHandler responseHandler) {
	        client.post(url, params, responseHandler);
	    }
	 
}
