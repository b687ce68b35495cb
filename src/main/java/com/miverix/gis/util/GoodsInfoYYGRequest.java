/*
 * Posts two actions to the shop API and hands each parsed result to a listener. getInfoData sends
 * getyyginfo with a period id and user id, and delivers a GoodsInfoBean through getYYGData.
 * getNewestInfoData sends getyystate and delivers a NewestYiYuanBean through getNewestYYGData.
 * Both use the ProgressDialog passed to the constructor: they show it when a request starts and
 * dismiss it once a result is handled or the request fails. The matching listener must be set
 * before the response arrives, because the success handler calls it directly.
 */
package com.miverix.gis.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.activity.GoodsInfoYYGActivity;
import com.miverix.gis.entity.GoodsInfoBean;
import com.miverix.gis.entity.NewestYiYuanBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 请求商品详情信息Request
 */
public class GoodsInfoYYGRequest {

	private Context context;
	private ProgressDialog dialog;
	/**
	 * Holds the last parsed detail response; each successful getInfoData call overwrites it.
	 */
	private GoodsInfoBean infoBean;
	private NewestYiYuanBean yiyuan;
	private getYYGData data;
	private getNewestYYGData newestYYGData;

	public void setNewestYYGData(getNewestYYGData newestYYGData) {
		this.newestYYGData = newestYYGData;
	}

	public void setData(getYYGData data) {
		this.data = data;
	}

	public GoodsInfoYYGRequest(ProgressDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}
/**
 * 获取商品详情信息
 * @param yyid	中奖期数编号
 * @param weid	中奖人编号
 */
	public void getInfoData(String yyid, String weid) {
		RequestParams postGpsParams = new RequestParams();
		postGpsParams.put("action", "getyyginfo");
		postGpsParams.put("yyid", yyid);
		postGpsParams.put("weid", weid);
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
							// Only the code string "200" counts as found. Any other code,
							// including a missing one, closes the screen and shows a not-found
							// message instead of calling the listener.
							if ("200".equals(infoBean.getCode())) {
								data.getOnSuccess(infoBean);
							} else {
								((GoodsInfoYYGActivity)context).finish();
								ToastUtils.show(context, "抱歉,未找到你想要的商品请联系管理员");
							}
							ToastUtils.dismissDialog(dialog);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ToastUtils.show(context, "网络异常请稍后加载");
						ToastUtils.dismissDialog(dialog);
					}
				});
	}

	public void getNewestInfoData(String yyid) {
		RequestParams postGpsParams = new RequestParams();
		postGpsParams.put("action", "getyystate");
		postGpsParams.put("yyid", yyid);
		RestClient.post("http://api.shop.example/service/api.ashx",
				postGpsParams, new AsyncHttpResponseHandler() {
					public void onStart() {
						ToastUtils.showDialog(dialog);
					}

					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							yiyuan = JSONObject.parseObject(content,
									NewestYiYuanBean.class);
							// Unlike getInfoData, no status code is checked here, so whatever
							// parses is passed on.
							newestYYGData.getNewestOnSuccess(yiyuan);
							ToastUtils.dismissDialog(dialog);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ToastUtils.show(context, "网络异常请稍后加载");
						ToastUtils.dismissDialog(dialog);
					}
				});
	}

	public interface getYYGData {
		void getOnSuccess(GoodsInfoBean testUserInfo);
	}

	public interface getNewestYYGData {
		void getNewestOnSuccess(NewestYiYuanBean yiyuan);
	}
}
