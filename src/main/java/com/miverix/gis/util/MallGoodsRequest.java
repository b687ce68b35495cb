/*
 * Loads the mall's category list, its second-level categories and paged one-yuan goods lists from
 * the shop API, and hands each parsed list to a separately registered listener. getProsortList
 * goes through the network-checked GET in RestClient, so with no network it sends nothing and no
 * callback runs; the other three use the unchecked POST. getMallYYG and getYYGLoadMore send the
 * same mall_yyg action with ten items per page. They differ only in which listener receives the
 * list and in how they handle the dialog. Parsed beans are kept in fields and overwritten by each
 * response.
 */
package com.miverix.gis.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.entity.MallGoodsProsortlistBean;
import com.miverix.gis.entity.MallGoodsSubclassificationBean;
import com.miverix.gis.entity.MallGoodsSubclassificationItemBean;
import com.miverix.gis.entity.MallProsortBean;
import com.miverix.gis.entity.MallYYGBean;
import com.miverix.gis.entity.YiYuanBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 请求商城商品列表的Request
 */
public class MallGoodsRequest {

	private Context context;
	private ProgressDialog dialog;
	private MallGoodsProsortlistBean goodsProsortlistBean;
	private MallYYGBean mallYYGBean;
	private MallGoodsSubclassificationBean subclassificationBean;

	/**
	 * Each listener is used only by its matching request method and must be set before that
	 * request's response arrives.
	 */
	private getProsortlistData prosortlistData;
	private getMallYYGData data;
	private getYYGLoadMore loadMore;
	private getSubclassificationData subclassificationGData;

	public MallGoodsRequest(Context context, ProgressDialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}

	public void setLoadMore(getYYGLoadMore loadMore) {
		this.loadMore = loadMore;
	}

	public void setProsortlistData(getProsortlistData prosortlistData) {
		this.prosortlistData = prosortlistData;
	}

	public void setData(getMallYYGData data) {
		this.data = data;
	}

	public void setSubclassificationGData(
			getSubclassificationData subclassificationGData) {
		this.subclassificationGData = subclassificationGData;
	}

	/**
	 * 获取商城商品分类数据
	 */
	public void getProsortList() {
		String url = "http://api.shop.example/service/api.ashx?action=get_prosortlist";
		RestClient.get(url, context, new AsyncHttpResponseHandler() {
			public void onStart() {
				ToastUtils.showDialog(dialog);
			}

			public void onSuccess(int statusCode, String content) {
				try {
					goodsProsortlistBean = JSONObject.parseObject(content,
							MallGoodsProsortlistBean.class);

					prosortlistData.getProsortlistOnSuccess(goodsProsortlistBean
							.getSort());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Dismissal sits in finally so the dialog closes even if parsing or the
					// listener throws.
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

	/**
	 * 获取商城商品列表数据
	 * 
	 * @param pageindex
	 *            当前页面编号
	 */
	public void getYYGLoadMore(int pageindex) {
		RequestParams postGpsParams = new RequestParams();
		postGpsParams.put("action", "mall_yyg");
		// The int is turned into a string by concatenation, so page 3 is sent as "3".
		postGpsParams.put("page", pageindex + "");
		postGpsParams.put("pagesize", "10");
		RestClient.post("http://api.shop.example/service/api.ashx",
				postGpsParams, new AsyncHttpResponseHandler() {
					// Left empty so that loading more items shows no progress dialog; this method
					// never touches the dialog.
					public void onStart() {

					}

					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							mallYYGBean = JSONObject.parseObject(content,
									MallYYGBean.class);
							loadMore.getYYGLoadMoreOnSuccess(mallYYGBean
									.getYiyuan());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// A failed request reports null instead of a list, so the listener must
						// tell null apart from an empty list.
						loadMore.getYYGLoadMoreOnSuccess(null);
						ToastUtils.show(context, "网络异常请稍后加载");
					}
				});
	}

	/**
	 * 获取商城商品列表数据
	 * 
	 * @param page
	 *            当前页面编号
	 */
	public void getMallYYG(int page) {
		RequestParams postGpsParams = new RequestParams();
		postGpsParams.put("action", "mall_yyg");
		postGpsParams.put("page", page + "");
		postGpsParams.put("pagesize", "10");
		RestClient.post("http://api.shop.example/service/api.ashx",
				postGpsParams, new AsyncHttpResponseHandler() {
					// The dialog is not shown here, yet it is dismissed on success and on failure,
					// so any dialog the caller showed beforehand is closed by this request.
					public void onStart() {

					}

					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							mallYYGBean = JSONObject.parseObject(content,
									MallYYGBean.class);
							// The dialog is dismissed only after the listener returns, so the list
							// has already been delivered when it closes.
							data.getYYGDataOnSuccess(mallYYGBean.getYiyuan());
							ToastUtils.dismissDialog(dialog);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Same null-on-failure convention as getYYGLoadMore.
						data.getYYGDataOnSuccess(null);
						ToastUtils.show(context, "网络异常请稍后加载");
						ToastUtils.dismissDialog(dialog);
					}
				});
	}

	/**
	 * 根据分类编号获取商品的二级分类
	 * 
	 * @param cid
	 *            商品分类编号
	 */
	public void getSubclassification(int cid) {
		RequestParams postGpsParams = new RequestParams();
		postGpsParams.put("action", "get_prosortlist1");
		// cid is sent as its decimal string, so 12 becomes "12".
		postGpsParams.put("cid", cid + "");
		RestClient.post("http://api.shop.example/service/api.ashx",
				postGpsParams, new AsyncHttpResponseHandler() {
					public void onStart() {
						ToastUtils.showDialog(dialog);
					}

					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							subclassificationBean = JSONObject.parseObject(
									content,
									MallGoodsSubclassificationBean.class);
							// The listener receives the bean's sort list as
							// MallGoodsSubclassificationItemBean entries.
							subclassificationGData
									.getSubclassificationOnSuccess(subclassificationBean
											.getSort());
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

	/**
	 * Listener interfaces, one per request; although their names start with get, each is a
	 * callback the request invokes, not a getter.
	 */
	public interface getProsortlistData {
		void getProsortlistOnSuccess(ArrayList<MallProsortBean> prosortList);
	}

	public interface getMallYYGData {
		void getYYGDataOnSuccess(ArrayList<YiYuanBean> yiyuanList);
	}

	public interface getYYGLoadMore {
		void getYYGLoadMoreOnSuccess(ArrayList<YiYuanBean> yiyuanList);
	}

	public interface getSubclassificationData {
		void getSubclassificationOnSuccess(
				ArrayList<MallGoodsSubclassificationItemBean> subclassificationList);
	}

}
