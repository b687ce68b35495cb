package com.miverix.gis.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.entity.SearchProlistBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 商城商品搜索（按关键字）和分类商品列表（按分类编号）的Request
 * type 为排序方式: "" 默认, sale_up/sale_down 销量, price_up/price_down 价格
 */
public class SearchRequest {

	private static final String URL = "http://api.shop.example/service/api.ashx";
	private static final String PAGE_SIZE = "10";

	private Context context;
	private ProgressDialog dialog;
	private getSearchData data;
	private getMoreSearchData data2;

	public SearchRequest(ProgressDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	public void setData(getSearchData data) {
		this.data = data;
	}

	public void setData2(getMoreSearchData data2) {
		this.data2 = data2;
	}

	/**
	 * 按关键字搜索商品, 第一页
	 */
	public void getSearchData(String key, int page, String type) {
		post(params("searchproduct", "key", key, page, type), false);
	}

	/**
	 * 按关键字搜索商品, 加载更多
	 */
	public void getSearchMoreData(String key, int page, String type) {
		post(params("searchproduct", "key", key, page, type), true);
	}

	/**
	 * 分类商品列表, 第一页
	 */
	public void getSearchCateListData(String cid, int page, String type) {
		post(params("getcateproduct", "cid", cid, page, type), false);
	}

	/**
	 * 分类商品列表, 加载更多
	 */
	public void getSearchCateListMoreData(String cid, int page, String type) {
		post(params("getcateproduct", "cid", cid, page, type), true);
	}

	/** One page of action's goods, found by the named value (key for a search, cid for a category). */
	private RequestParams params(String action, String name, String value, int page, String type) {
		RequestParams params = new RequestParams();
		params.put("action", action);
		params.put(name, value);
		params.put("page", page + "");
		params.put("pagesize", PAGE_SIZE);
		params.put("type", type == null ? "" : type);
		return params;
	}

	private void post(RequestParams params, final boolean more) {
		RestClient.post(URL, params, new AsyncHttpResponseHandler() {
			public void onStart() {
				if (!more) {
					ToastUtils.showDialog(dialog);
				}
			}

			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				ArrayList<SearchProlistBean> list = new ArrayList<SearchProlistBean>();
				try {
					JSONObject json = JSONObject.parseObject(content);
					if ("200".equals(json.getString("code")) && json.getString("prolist") != null) {
						list.addAll(JSONObject.parseArray(json.getString("prolist"), SearchProlistBean.class));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ToastUtils.dismissDialog(dialog);
				if (more) {
					data2.getMoreOnSuccess(list);
				} else {
					data.getOnSuccess(list);
				}
			}

			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				ToastUtils.show(context, "网络异常请稍后加载");
				ToastUtils.dismissDialog(dialog);
			}
		});
	}

	public interface getSearchData {
		void getOnSuccess(ArrayList<SearchProlistBean> infoBean);
	}

	public interface getMoreSearchData {
		void getMoreOnSuccess(ArrayList<SearchProlistBean> infoBean);
	}
}
