package com.miverix.gis.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.entity.GoodsInfoBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 请求商城商品详情信息Request
 */
public class GoodsInfoRequest {

	private Context context;
	private ProgressDialog dialog;
	private GoodsInfoBean infoBean;
	private getData data;

	public void setData(getData data) {
		this.data = data;
	}

	public GoodsInfoRequest(ProgressDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	/**
	 * 获取商品详情信息
	 * @param id	商品编号
	 */
	public void getInfoData(String id) {
		RequestParams postGpsParams = new RequestParams();
		postGpsParams.put("action", "getgoodsinfo");
		postGpsParams.put("productid", id);
		postGpsParams.put("weid", SharedPreFerencesUtil.readSharedPrefrence(context, "weid"));
		RestClient.post("http://api.shop.example/service/api.ashx",
				postGpsParams, new AsyncHttpResponseHandler() {
					public void onStart() {
						ToastUtils.showDialog(dialog);
					}

					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							infoBean = JSONObject.parseObject(content,
									GoodsInfoBean.class);
							if ("200".equals(infoBean.getCode())) {
								data.getOnSuccess(infoBean);
							} else {
								if (context instanceof Activity) {
									((Activity) context).finish();
								}
								ToastUtils.show(context, "抱歉,未找到你想要的商品请联系管理员");
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							ToastUtils.dismissDialog(dialog);
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ToastUtils.show(context, "网络异常请稍后加载");
						ToastUtils.dismissDialog(dialog);
					}
				});
	}

	public interface getData {
		void getOnSuccess(GoodsInfoBean infoBean);
	}
}
