/*
 * Posts the myincome action for one user id and passes the parsed income entries and the sum
 * string to the getMyIcomeData listener set through setIcomeData. The ProgressDialog given to the
 * constructor is shown at start. It is dismissed on success, on a parse or listener exception, and
 * on network failure.
 */
package com.miverix.gis.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.entity.MyIncomeBean;
import com.miverix.gis.entity.MyIncomeModelBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class MyIncomeRequest {
	private Context context;
	private ProgressDialog proDialog;
	private MyIncomeBean myIncomeBean;
	private getMyIcomeData icomeData;
	public void setIcomeData(getMyIcomeData icomeData) {
		this.icomeData = icomeData;
	}
	public MyIncomeRequest(ProgressDialog proDialog, Context context) {
		this.proDialog = proDialog;
		this.context = context;
	}
	public void getMyIcomeData(String weid){
		RequestParams postGpsParams = new RequestParams();
		postGpsParams.put("action", "myincome");
		postGpsParams.put("weid", weid);
		RestClient.post("http://api.shop.example/service/api.ashx", postGpsParams,
				new AsyncHttpResponseHandler() {

					public void onStart() {
						ToastUtils.showDialog(proDialog);
					}

					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							myIncomeBean = JSONObject.parseObject(content,
									MyIncomeBean.class);
							// The listener is called before the dialog is dismissed; if it throws,
							// the catch below still dismisses the dialog and shows the network
							// error toast.
							icomeData.getDataOnSuccess(myIncomeBean.getModel(),myIncomeBean.getSum());
							ToastUtils.dismissDialog(proDialog);
						} catch (Exception e) {
							e.printStackTrace();
						ToastUtils.show(context, "网络异常请稍后加载");
						ToastUtils.dismissDialog(proDialog);				
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ToastUtils.show(context, "网络异常请稍后加载");
						ToastUtils.dismissDialog(proDialog);
					}

				});
	}
	
	public interface getMyIcomeData {
		/**
		 * sum is passed on as the bean's string without parsing, so formatting is left to the
		 * listener.
		 */
		void getDataOnSuccess(ArrayList<MyIncomeModelBean> modeList,String sum);
	}
}
