/*
 * Looks up a distributor from the typed text and, when the reply matches, shows an authorization
 * certificate. The screen switches between two panels: rl_forgery1 holds the input and rl_forgery2
 * the result. Back, whether from the top bar or the system key, first returns from the result
 * panel to the input and only then closes the activity. The lookup goes through
 * AntiForgeryRequest, which is given this activity through setData and reports back through
 * getOnSuccess.
 */
package com.miverix.gis.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.AntiForgeryBean;
import com.miverix.gis.util.AntiForgeryRequest;
import com.miverix.gis.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 防伪查询
 *
 */
public class AntiForgeryActivity extends Activity implements View.OnClickListener,AntiForgeryRequest.getData{
	private TextView tv_anti_sure;//确定按钮
	private EditText tv_dealer;//输入的经销商微信号
	private TextView topbar_tv,tv_forgery;//标题上面的内容
	private ImageView set_return_image;
	private ImageView iv_more;
	private RelativeLayout rl_forgery1;
	private LinearLayout rl_forgery2;
	private ProgressDialog dialog;
	private TextView tv_forgert_name,tv_forgert_time,tv_forgert_number;
	private AntiForgeryRequest request;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anti_forgery);
		initView();
		setOnClick();
		// The dialog is created before the request helper because the helper receives it in its
		// constructor.
		dialog = new ProgressDialog(this);
		request = new AntiForgeryRequest(dialog,this);
		request.setData(this);
		
	}

	//设置点击事件
	private void setOnClick() {
		tv_anti_sure.setOnClickListener(this);
		set_return_image.setOnClickListener(this);
	}
	//获取控件
	private void initView() {
		tv_dealer = (EditText) findViewById(R.id.tv_dealer);
		tv_anti_sure = (TextView) findViewById(R.id.tv_anti_sure);
		topbar_tv = (TextView) findViewById(R.id.topbar_tv);
		tv_forgery = (TextView) findViewById(R.id.tv_forgery);
		tv_forgert_name = (TextView) findViewById(R.id.tv_forgert_name);
		tv_forgert_time = (TextView) findViewById(R.id.tv_forgert_time);
		tv_forgert_number = (TextView) findViewById(R.id.tv_forgert_number);
		rl_forgery1 = (RelativeLayout) findViewById(R.id.rl_forgery1);
		rl_forgery2 = (LinearLayout) findViewById(R.id.rl_forgery2);
		topbar_tv.setText("防伪查询");
		set_return_image = (ImageView) findViewById(R.id.set_return_image);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		iv_more.setVisibility(View.GONE);
		// The screen starts on the input panel, with the result panel hidden.
		showForgery1();
		
	}
    //点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_anti_sure:
			// The text is passed to the request helper as typed, with no trimming and no empty
			// check.
			String content = tv_dealer.getText().toString();
			request.getData(content);
			break;
		case R.id.set_return_image:
			if(rl_forgery2.getVisibility()==View.VISIBLE){
				showForgery1();
			}else{
				finish();
			}
			break;

		default:
			break;
		}
	}
	//请求网络成功后的操作
	@Override
	public void getOnSuccess(AntiForgeryBean infoBean) {
		// Only code "200" opens the result panel; any other reply shows a toast and clears the
		// input so a new query can be typed.
		if("200".equals(infoBean.getCode())){		
			showForgery2();
			// The WeChat id is placed inside HTML markup that Html.fromHtml renders as colored
			// bold text.
			String forgery = "<font color='#ef487e' style='font-weight:normal;font-style:italic;'><b>"+infoBean.getInfo().getWechat()+"</b></font>&nbsp&nbsp<font color='#06b555' style='font-weight:normal'><b>已授权，请放心！</b></font>";
			tv_forgery.setText(Html.fromHtml(forgery));
			tv_forgert_number.setText("授权编号：2015"+infoBean.getInfo().getXuehao());
			tv_forgert_name.setText("兹授权 "+infoBean.getInfo().getName()+"(微信号:"+infoBean.getInfo().getWechat()+") 为GIS众创空间官方分销商。");
			// Both dates are reduced to the yyyy-MM-dd form by splitDate.
			tv_forgert_time.setText("授权期限："+splitDate(infoBean.getInfo().getCreatetime())+" 至 "+splitDate(infoBean.getInfo().getMastertime()));
		}else{
			ToastUtils.show(this, "暂无此分销商");
			tv_dealer.setText("");
		}
	}
	//格式化请求下来的 时间
	private String splitDate(String date) {
		String str = null;
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");  
		try {
			// parse reads a leading year-month-day and ignores anything after it, such as a time,
			// so formatting the result keeps only the date part.
			Date da = sdf.parse(date);
			str = sdf.format(da);
		} catch (ParseException e) {
			// On text that cannot be parsed, str stays null and the label shows "null" in place of
			// that date.
			e.printStackTrace();
		}
		return str;
	}
	//点击系统返回按钮时触发的操作
	@Override
	public void onBackPressed() {
		// Mirrors the top bar back button: it closes the result panel first and leaves the screen
		// only from the input panel.
		if(rl_forgery2.getVisibility()==View.VISIBLE){
			showForgery1();
		}else{
			finish();
		}
	}
	//显示界面二
	private void showForgery2() {
		rl_forgery1.setVisibility(View.GONE);
		rl_forgery2.setVisibility(View.VISIBLE);
	}
    //显示界面一
	private void showForgery1() {
		rl_forgery2.setVisibility(View.GONE);
		rl_forgery1.setVisibility(View.VISIBLE);
	}
	
	

}
