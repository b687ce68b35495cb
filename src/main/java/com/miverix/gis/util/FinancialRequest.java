package com.miverix.gis.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.entity.FinancialModelList;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 收益明细列表的Request
 * type: a 全部, e 收益, w 提现, o 其他, q 区域
 */
public class FinancialRequest {

	private Context context;
	private ProgressDialog proDialog;
	private getFinancialData financialData;
	private getMoreFinancialData moreFinancialData;

	public FinancialRequest(ProgressDialog proDialog, Context context) {
		this.proDialog = proDialog;
		this.context = context;
	}

	public void setFinancialData(getFinancialData financialData) {
		this.financialData = financialData;
	}

	public void setMoreFinancialData(getMoreFinancialData moreFinancialData) {
		this.moreFinancialData = moreFinancialData;
	}

	/**
	 * 获取收益明细, 第一页或刷新
	 */
	public void getFinancialData(String weid, int page, String type) {
		request(weid, page, type, false);
	}

	/**
	 * 获取收益明细, 加载更多
	 */
	public void getMoreFinancialData(String weid, int page, String type) {
		request(weid, page, type, true);
	}

	private void request(String weid, int page, String type, final boolean more) {
		RequestParams postGpsParams = new RequestParams();
		postGpsParams.put("action", "getfinanciallist");
		postGpsParams.put("weid", weid);
		postGpsParams.put("page", page + "");
		postGpsParams.put("pagesize", "10");
		postGpsParams.put("type", type);
		RestClient.post("http://api.shop.example/service/api.ashx", postGpsParams,
				new AsyncHttpResponseHandler() {

					public void onStart() {
						if (!more) {
							ToastUtils.showDialog(proDialog);
						}
					}

					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						ArrayList<FinancialModelList> list = new ArrayList<FinancialModelList>();
						try {
							JSONObject json = JSONObject.parseObject(content);
							if ("200".equals(json.getString("code")) && json.getString("model") != null) {
								list.addAll(JSONObject.parseArray(json.getString("model"), FinancialModelList.class));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						ToastUtils.dismissDialog(proDialog);
						if (more) {
							moreFinancialData.getMoreOnSuccess(list);
						} else {
							financialData.getOnSuccess(list);
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ToastUtils.show(context, "网络异常请稍后加载");
						ToastUtils.dismissDialog(proDialog);
					}

				});
	}

	public interface getFinancialData {
		void getOnSuccess(ArrayList<FinancialModelList> data);
	}

	public interface getMoreFinancialData {
		void getMoreOnSuccess(ArrayList<FinancialModelList> data);
	}
}
