/*
 * Sends one checkdealer POST for each getData call and shows the passed dialog while it runs. The
 * parsed result goes to the listener set through setData, so that listener must be set before the
 * response arrives.
 */
package com.miverix.gis.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.entity.AntiForgeryBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 防伪查询：按微信号查询官方授权分销商的Request
 */
public class AntiForgeryRequest {

	private Context context;
	private ProgressDialog dialog;
	private getData data;

	public AntiForgeryRequest(ProgressDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	public void setData(getData data) {
		this.data = data;
	}

	/**
	 * @param wechat 分销商微信号
	 */
	public void getData(String wechat) {
		RequestParams postGpsParams = new RequestParams();
		postGpsParams.put("action", "checkdealer");
		postGpsParams.put("wechat", wechat);
		RestClient.post("http://api.shop.example/service/api.ashx", postGpsParams,
				new AsyncHttpResponseHandler() {
					public void onStart() {
						ToastUtils.showDialog(dialog);
					}

					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							AntiForgeryBean bean = JSONObject.parseObject(content, AntiForgeryBean.class);
							// Any exception while parsing or inside the listener is caught here
							// and shown as the same network message.
							data.getOnSuccess(bean);
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.show(context, "网络异常请稍后加载");
						} finally {
							// Placed in finally so the dialog closes whether parsing succeeded or
							// not.
							ToastUtils.dismissDialog(dialog);
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ToastUtils.show(context, "网络异常请稍后加载");
						// The failure path closes the dialog itself, since it has no finally.
						ToastUtils.dismissDialog(dialog);
					}
				});
	}

	public interface getData {
		void getOnSuccess(AntiForgeryBean infoBean);
	}
}
