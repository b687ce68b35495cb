/*
 * Shows the detail page of one one-yuan purchase item, whose id arrives as the yygid extra. A
 * GoodsInfoYYGRequest loads the data and calls back into getOnSuccess and getNewestOnSuccess.
 * getOnSuccess stores the beans that the click handlers read later, then switches views by term
 * state: 1 shows sale progress, 2 shows the winner and lucky number, and 3 runs a countdown. The
 * countdown thread posts a message every 100 ms to a Handler, which lowers the shared value d1 and
 * requests the details again when it runs out. Joining fetches the newest term first, adds one
 * entry to the shopping cart and then opens the cart.
 */
package com.miverix.gis.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.adapter.GoodsInfoFavourateAdapter;
import com.miverix.gis.adapter.GoodsInfoOrderModelAdapter;
import com.miverix.gis.entity.GoodsInfoBean;
import com.miverix.gis.entity.GoodsInfoOrderFavourateBean;
import com.miverix.gis.entity.GoodsInfoOrderModelBean;
import com.miverix.gis.entity.LuckListBean;
import com.miverix.gis.entity.NewestYiYuanBean;
import com.miverix.gis.entity.OrderBean;
import com.miverix.gis.entity.UserblistBean;
import com.miverix.gis.entity.YYGLuckUserBean;
import com.miverix.gis.entity.YYGNewBean;
import com.miverix.gis.entity.YiYuanBean;
import com.miverix.gis.util.GoodsInfoYYGRequest;
import com.miverix.gis.util.PopupWindowUtil;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.StringUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.widget.GoodsInfoPopupWindow;
import com.miverix.gis.widget.GoodsInfoYYGPopupWindow;
import com.miverix.gis.wxapi.WXShareUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nsdk.EnDate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 一元购类型详情页面
 */
@SuppressLint({ "HandlerLeak", "ResourceAsColor" })
public class GoodsInfoYYGActivity extends Activity implements View.OnClickListener, GoodsInfoPopupWindow.OnClickLeftButtonListener, GoodsInfoPopupWindow.OnClickRightButtonListener, GoodsInfoPopupWindow.PopupwindowDismissListener, GoodsInfoOrderModelAdapter.GetModelBean, GoodsInfoYYGRequest.getYYGData, AdapterView.OnItemClickListener, GoodsInfoYYGPopupWindow.GoodsInfoYYGPopupWindowDismiss, GoodsInfoYYGRequest.getNewestYYGData {

	// Id of the term shown here, read from the yygid extra; it is reused for the detail request,
	// its reload after the countdown and several page addresses.
	private String yygID = "";// 一元购id
	private Context context;
	// 布局文件的控件
	private ImageView iv_goods_info_yyg_icon;// 商品图标
	private ImageView iv_goods_info_yyg_winner_icon;
	private TextView tv_goods_info_yyg_title;// 商品名称
	private TextView tv_goods_info_yyg_share;
	private TextView tv_goods_info_yyg_price;// 商品价格
	private TextView totalneed;// 总需人数
	private TextView attendedcount;// 已参与人数
	private TextView remaindercount;// 剩余人数
	private TextView tv_goods_info_yyg_jihuo;
	private TextView tv_goods_info_yyg_jihuo_content;
	private TextView tv_goods_info_yyg_commission_sum;
	private TextView tv_goods_info_yyg_goods_commission_a;
	private TextView tv_goods_info_yyg_goods_commission_b;
	private TextView tv_goods_info_yyg_goods_commission_c;

	private TextView tv_goods_info_yyg_winner_name;// 获奖者名字
	private TextView tv_goods_info_yyg_winner_id;// 获奖者域名
	private TextView tv_goods_info_yyg_winner_join_num;// 幸运人次
	private TextView tv_goods_info_yyg_winner_check_num;// 查看获奖记录
	private TextView tv_goods_info_yyg_winner_time;// 揭晓时间

	private TextView tv_goods_info_yyg_num_content;// 动态显示更换
	private TextView tv_goods_info_yyg_luckynum;// 幸运号码
	private TextView tv_goods_info_yyg_details;// 计算详情
	private TextView tv_goods_info_yyg_order;// 未参与动态显示
	private TextView tv_goods_info_yyg_order_jilu;// 中奖记录
	private TextView tv_my_count;// 已参与动态显示
	private TextView tv_check_my_num;// 查看我的号码

	private TextView tv_goods_info_yyg_periods;// 最新一期期号
	private TextView tv_goods_info_yyg_yyg;

	private TextView tv_goods_info_buy;// 立即购买
	private TextView tv_goods_info_dg;// 一元抢购

	private RelativeLayout rl_goods_info_yyg_winner;
	private RelativeLayout rl_goods_info_yyg_order;
	private ImageView iv_more;
	private ImageView set_return_image;
	private LinearLayout ll_goods_info_yyg_pro;//商品进度
	private LinearLayout ll_goods_info_yyg_jihuo;//商品激活和未激活
	private LinearLayout ll_goods_info_yyg_commission;
	// 底部菜单栏
	private LinearLayout ll_goods_info_yyg_info;
	private LinearLayout ll_goods_info_yyg_past;
	private LinearLayout ll_goods_info_yyg_evaluate;
	private LinearLayout ll_goods_info_yyg_agreement;
	private LinearLayout ll_goods_info_yyg_periods;// 最新一期条目
	private ProgressBar yiyuanprogressbar;
	private GridView sg_goods_info_yyg_favourate;
	private FrameLayout fl_background;// 浮层背景色
	private FrameLayout fr_goods_info_yyg_winner;// 中奖显示与否
	private FrameLayout fr_btn;// 底部按钮
	private View rl_goods_info_yyg_winner_layout;
	private View info_item_1, info_item_2,il_item_four;//信息
	
	private ScrollView myScrollView;
	// Entries of the current user in this term, set in getOnSuccess; its size drives isUserJoin
	// and it fills the "my numbers" popup.
	private ArrayList<UserblistBean> userblist;
	// Text under the winner block; initView makes characters 49 up to 55 (exclusive) clickable,
	// which is the six-character bracketed part near the end, so the span offsets must be changed
	// along with this text.
	private final String order="根据消费者三包承诺，保证消费者利益，中奖者在24小时内可自由选择无条件退款退货转让，详情到创客中心【中奖纪录】查看";
	// 後台傳回的數據
	private GoodsInfoBean infoBean;
	// First product type of the detail data; the history page reads its product id.
	private GoodsInfoOrderModelBean modelBean;
	private GoodsInfoFavourateAdapter adapter;
	// Winner's entries from the detail data; its size is shown as the winner's entry count and it
	// fills the winner popup.
	private ArrayList<LuckListBean> lucklist;
	private GoodsInfoOrderModelAdapter goodsInfoOrderModelAdapter;
	// First term record of the detail data; the join button, the history page, the countdown and
	// the cart entry all read it, so it must be set by getOnSuccess before those handlers run.
	private YiYuanBean yiYuanBean;
	private GoodsInfoYYGRequest request;
	private String xuehao;
	// Winner data; it may be null, in which case the winner fields stay as laid out.
	private YYGLuckUserBean luckUserBean;
	// Favourite item that was last tapped in the grid.
	private GoodsInfoOrderFavourateBean favourateBean;
	// Newest term of the same product; the re-join and newest-term entries open its id.
	private YYGNewBean newBean;
	// User id read from preferences; it is passed with every detail request and encoded into the
	// web page addresses.
	private String weid;


	// The yygid extra chooses the item; the callbacks are registered before the detail request is sent.
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_info_yyg);
		context = this;
		yygID = getIntent().getStringExtra("yygid");
		// One dialog is created here and passed to the request object, which drives it during
		// loading.
		proDialog = new ProgressDialog(context);
		imageLoader = ImageLoader.getInstance();
		// 图片显示参数
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.defaut_image).showImageForEmptyUri(R.drawable.defaut_image)
				.showImageOnFail(R.drawable.defaut_image).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		xuehao = SharedPreFerencesUtil.getString("xuehao");
		weid = SharedPreFerencesUtil.readSharedPrefrence(context, "weid");
		request = new GoodsInfoYYGRequest(proDialog, this);
		// initView must run before setOnclickListener, because that method dereferences every view
		// field it fills.
		initView();
		setOnclickListener();
		// 设置详情数据回调
		request.setData(this);
		// 设置最新一期一元购数据回调
		request.setNewestYYGData(this);
		// 請求後台
		request.getInfoData(yygID, weid);

	}

	private void setOnclickListener() {
		tv_goods_info_yyg_winner_check_num.setOnClickListener(this);
		tv_goods_info_yyg_details.setOnClickListener(this);
		tv_goods_info_yyg_yyg.setOnClickListener(this);
		tv_check_my_num.setOnClickListener(this);
		set_return_image.setOnClickListener(this);
		tv_goods_info_dg.setOnClickListener(this);// 立即参与按键
		tv_goods_info_buy.setOnClickListener(this);// 购买按键
		ll_goods_info_yyg_info.setOnClickListener(this);//图文详情
		ll_goods_info_yyg_past.setOnClickListener(this);//往期开奖
		ll_goods_info_yyg_evaluate.setOnClickListener(this);//买家晒单
		ll_goods_info_yyg_agreement.setOnClickListener(this);//一元购服务协议
		tv_goods_info_yyg_share.setOnClickListener(this);
		ll_goods_info_yyg_periods.setOnClickListener(this);//最新一期条目
		//列表的条目点击
		sg_goods_info_yyg_favourate.setOnItemClickListener(this);
		iv_more.setOnClickListener(this);
	}

	private void initView() {
		// 标题
		tv_goods_info_yyg_title = (TextView) findViewById(R.id.tv_goods_info_yyg_title);
		tv_goods_info_yyg_share = (TextView) findViewById(R.id.tv_goods_info_yyg_share);
		// 商品价格
		tv_goods_info_yyg_price = (TextView) findViewById(R.id.tv_goods_info_yyg_price);
		// 总需订单
		totalneed = (TextView) findViewById(R.id.totalneed);
		// 已参与人数
		attendedcount = (TextView) findViewById(R.id.attendedcount);
		// 剩余人数
		remaindercount = (TextView) findViewById(R.id.remaindercount);
		tv_goods_info_yyg_jihuo = (TextView) findViewById(R.id.tv_goods_info_yyg_jihuo);
		tv_goods_info_yyg_jihuo_content = (TextView) findViewById(R.id.tv_goods_info_yyg_jihuo_content);
		tv_goods_info_yyg_commission_sum = (TextView) findViewById(R.id.tv_goods_info_yyg_commission_sum);
		tv_goods_info_yyg_goods_commission_a = (TextView) findViewById(R.id.tv_goods_info_yyg_goods_commission_a);
		tv_goods_info_yyg_goods_commission_b = (TextView) findViewById(R.id.tv_goods_info_yyg_goods_commission_b);
		tv_goods_info_yyg_goods_commission_c = (TextView) findViewById(R.id.tv_goods_info_yyg_goods_commission_c);

		// 获奖者名字
		tv_goods_info_yyg_winner_name = (TextView) findViewById(R.id.tv_goods_info_yyg_winner_name);
		// 获奖者域名
		tv_goods_info_yyg_winner_id = (TextView) findViewById(R.id.tv_goods_info_yyg_winner_id);
		// 幸运人次
		tv_goods_info_yyg_winner_join_num = (TextView) findViewById(R.id.tv_goods_info_yyg_winner_join_num);
		// 查看获奖记录
		tv_goods_info_yyg_winner_check_num = (TextView) findViewById(R.id.tv_goods_info_yyg_winner_check_num);
		// 揭晓时间
		tv_goods_info_yyg_winner_time = (TextView) findViewById(R.id.tv_goods_info_yyg_winner_time);

		// 动态显示更换
		tv_goods_info_yyg_num_content = (TextView) findViewById(R.id.tv_goods_info_yyg_num_content);
		// 幸运号码
		tv_goods_info_yyg_luckynum = (TextView) findViewById(R.id.tv_goods_info_yyg_luckynum);
		// 计算详情
		tv_goods_info_yyg_details = (TextView) findViewById(R.id.tv_goods_info_yyg_details);
		// 未参与
		tv_goods_info_yyg_order = (TextView) findViewById(R.id.tv_goods_info_yyg_order);
		//中奖记录
		tv_goods_info_yyg_order_jilu = (TextView) findViewById(R.id.tv_goods_info_yyg_order_jilu);
		// The span starts with an empty address; its onClick builds its own target and ignores
		// mUrl.
		SpannableString ss = new SpannableString(order);
		ss.setSpan(new MyURLSpan(""), 49, 55, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_goods_info_yyg_order_jilu.setText(ss);
		// Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan.
		tv_goods_info_yyg_order_jilu.setMovementMethod(LinkMovementMethod.getInstance());
		// 最新一期期号
		tv_goods_info_yyg_periods = (TextView) findViewById(R.id.tv_goods_info_yyg_periods);
		// 重新参与
		tv_goods_info_yyg_yyg = (TextView) findViewById(R.id.tv_goods_info_yyg_yyg);
		// 立即购买
		tv_goods_info_buy = (TextView) findViewById(R.id.tv_goods_info_buy);
		// 已参与次数
		tv_my_count = (TextView) findViewById(R.id.tv_my_count);
		// 查看我的号码
		tv_check_my_num = (TextView) findViewById(R.id.tv_check_my_num);
		// 立即参与
		tv_goods_info_dg = (TextView) findViewById(R.id.tv_goods_info_dg);
		// Fixed label for the join button.
		tv_goods_info_dg.setText("一元抢购");
		rl_goods_info_yyg_winner = (RelativeLayout) findViewById(R.id.rl_goods_info_yyg_winner);
		// 已参与显示
		rl_goods_info_yyg_order = (RelativeLayout) findViewById(R.id.rl_goods_info_yyg_order);
		// share
		iv_more = (ImageView) findViewById(R.id.iv_more);
		iv_goods_info_yyg_icon = (ImageView) findViewById(R.id.iv_goods_info_yyg_icon);
		// 获奖者头像
		iv_goods_info_yyg_winner_icon = (ImageView) findViewById(R.id.iv_goods_info_yyg_winner_icon);

		// back
		set_return_image = (ImageView) findViewById(R.id.set_return_image);
		ll_goods_info_yyg_pro = (LinearLayout) findViewById(R.id.ll_goods_info_yyg_pro);
		ll_goods_info_yyg_jihuo = (LinearLayout) findViewById(R.id.ll_goods_info_yyg_jihuo);
		ll_goods_info_yyg_commission = (LinearLayout) findViewById(R.id.ll_goods_info_yyg_commission);
		// 底部菜单栏
		ll_goods_info_yyg_info = (LinearLayout) findViewById(R.id.ll_goods_info_yyg_info);
		ll_goods_info_yyg_past = (LinearLayout) findViewById(R.id.ll_goods_info_yyg_past);
		ll_goods_info_yyg_evaluate = (LinearLayout) findViewById(R.id.ll_goods_info_yyg_evaluate);
		ll_goods_info_yyg_agreement = (LinearLayout) findViewById(R.id.ll_goods_info_yyg_agreement);
		ll_goods_info_yyg_periods = (LinearLayout) findViewById(R.id.ll_goods_info_yyg_periods);
		yiyuanprogressbar = (ProgressBar) findViewById(R.id.yiyuanprogressbar);
		// 下方的列表
		sg_goods_info_yyg_favourate = (GridView) findViewById(R.id.sg_goods_info_yyg_favourate);
		fl_background = (FrameLayout) findViewById(R.id.fl_background);
		fr_goods_info_yyg_winner = (FrameLayout) findViewById(R.id.fr_goods_info_yyg_winner);
		fr_btn = (FrameLayout) findViewById(R.id.fr_btn);
		// Bottom buttons stay hidden until getOnSuccess makes them visible.
		fr_btn.setVisibility(View.GONE);
		rl_goods_info_yyg_winner_layout = (View) findViewById(R.id.rl_goods_info_yyg_winner_layout);
		info_item_1=(View) findViewById(R.id.info_item_1);
		info_item_2=(View) findViewById(R.id.info_item_2);
		il_item_four=(View) findViewById(R.id.il_item_four);
		// Hidden until data arrives; getOnSuccess shows it again.
		il_item_four.setVisibility(View.GONE);
		myScrollView = (ScrollView) findViewById(R.id.scr);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_goods_info_dg:// 立即参与，先获取最新一期
			// Only the id of the shown term is sent; the cart is filled in getNewestOnSuccess once
			// the newest-term data comes back, and yiYuanBean is null until the first detail
			// response arrives.
			request.getNewestInfoData(yiYuanBean.getId());
			break;
		case R.id.tv_goods_info_buy:// 立即购买
			// The same three callbacks (left, right and dismiss) are this activity; the dimmed
			// background shown below is hidden again in onDismiss.
			PopupWindowUtil.getInstance().initPopupWindow(this, tv_goods_info_buy, false, true, "直播导购", "立即购买", this, this, this, infoBean);
			fl_background.setVisibility(View.VISIBLE);
			break;
		// 查看我的号码
		case R.id.tv_check_my_num:
			// Passing false selects the user's own entry list; the winner popup further down
			// passes true with lucklist.
			GoodsInfoYYGPopupWindow popup = new GoodsInfoYYGPopupWindow(this, userblist, false, this, infoBean.getProductname());
			popup.showPopupWindow(set_return_image);
			break;
		// 重新参与直接到最新一期的 一元购内页
		case R.id.tv_goods_info_yyg_yyg:
		case R.id.ll_goods_info_yyg_periods:
			// Opens a new instance of this screen for the newest term and finishes this one, so
			// back does not return to the old term.
			Intent intent = new Intent();
			intent.putExtra("yygid", newBean.getId());
			intent.setClass(context, GoodsInfoYYGActivity.class);
			startActivity(intent);
			finish();
			break;

		// share
		case R.id.tv_goods_info_yyg_share:
			// The share entries do nothing before the details have loaded.
			if (infoBean == null) {
				break;
			}
			WXShareUtil.shareWx(context, infoBean.getSharetitle(), infoBean.getSharedesc(), infoBean.getShareimg(), infoBean.getSharelinkurl(), 4);
			break;
		case R.id.tv_goods_info_yyg_winner_check_num:
			GoodsInfoYYGPopupWindow popupWindow = new GoodsInfoYYGPopupWindow(this, lucklist, true, this, infoBean.getProductname());
			popupWindow.showPopupWindow(set_return_image);
			break;
		// 计算详情
		case R.id.tv_goods_info_yyg_details:
			// Page addresses put weid through EnDate.EN and open in BrowseAty through the
			// webviewurl extra.
			Intent intent4 = new Intent();
			intent4.putExtra("webviewurl","http://postc.mall.example//yyg/Calculate.aspx?weid=" +EnDate.EN(weid, getApplicationContext())+"&yygid="+yygID);
					
			intent4.setClass(context, BrowseAty.class);
			startActivity(intent4);
			break;
		case R.id.ll_goods_info_yyg_info:
			Intent intent2 = new Intent();
			// The t parameter selects the tab: 1 here for details and 3 below for buyer reviews,
			// both on the page named after yygID.
			intent2.putExtra("webviewurl", "http://postc.mall.example/p2/" + yygID + ".aspx?weid=" +EnDate.EN(weid, getApplicationContext())+ "&t=1");
			intent2.setClass(context, BrowseAty.class);
			startActivity(intent2);
			break;
		case R.id.ll_goods_info_yyg_past:
			Intent intent5 = new Intent();
			// Needs both modelBean and yiYuanBean, so it relies on getOnSuccess having run.
			intent5.putExtra("webviewurl", "http://postc.mall.example/yyg/yyghistory.aspx?weid=" + EnDate.EN(weid, getApplicationContext()) + "&proid=" + modelBean.getProductId() + "&termid="
					+ yiYuanBean.getTermid());
			intent5.setClass(context, BrowseAty.class);
			startActivity(intent5);
			break;
		case R.id.ll_goods_info_yyg_evaluate:
			Intent intent3 = new Intent();
			intent3.putExtra("webviewurl", "http://postc.mall.example/p2/" + yygID + ".aspx?weid=" + EnDate.EN(weid, getApplicationContext()) + "&t=3");
			intent3.setClass(context, BrowseAty.class);
			startActivity(intent3);
			break;
		case R.id.ll_goods_info_yyg_agreement:
			Intent intent6 = new Intent();
			intent6.putExtra("webviewurl", "http://postc.mall.example/yygagreement.html");
			intent6.setClass(context, BrowseAty.class);
			startActivity(intent6);
			break;
		// back
		case R.id.set_return_image:
			// Back arrow closes the screen.
			finish();
			break;

		case R.id.iv_more:
			if (infoBean == null) {
				break;
			}
			WXShareUtil.shareWx(context, infoBean.getSharetitle(), infoBean.getSharedesc(), infoBean.getShareimg(), infoBean.getSharelinkurl(), 4);
			break;
		default:
			break;
		}
	}

	// 弹窗立即购买回调
	@Override
	public void onClickRightListener(Object bean, int count) {
		// The popup hands back its bean as Object; it must be a YiYuanBean here or the cast
		// throws.
		YiYuanBean bean2 = (YiYuanBean) bean;
		OrderBean orderBean = new OrderBean();
		orderBean.setProdID(bean2.getProductTypeId());
		orderBean.setProdName(bean2.getProductName());
		orderBean.setProdImageUrl(bean2.getProductImage());
		orderBean.setProdDesc(infoBean.getProductdesc());
		orderBean.setProdPrice(bean2.getProductPrice() + "");
		orderBean.setProdCount(count + "");// 购买的数量
		// Product type comes from the first protype entry of the loaded details, not from the
		// popup's bean; count is the quantity chosen in the popup, sent as text.
		orderBean.setProdType(infoBean.getProtype().get(0).getProductType());
		Intent intent = new Intent();
		intent.putExtra("submitorderinfo", orderBean);
		intent.setClass(this, SubmitOrderActivity.class);
		startActivity(intent);
		PopupWindowUtil.getInstance().closePopupWindow();
	}

	// 弹窗左侧按钮回调
	@Override
	public void onClickLeftListener(Object bean, int count) {

	}

	@Override
	public void onDismiss(GoodsInfoOrderModelBean bean) {
		// Undoes the background dimming shown with the purchase popup.
		fl_background.setVisibility(View.GONE);

	}

	@Override
	public void onSuccess(GoodsInfoOrderModelBean bean, int postion) {
	}

	// 请求网络后取得的数据
	@Override
	public void getOnSuccess(GoodsInfoBean infoBean) {
		// Reveals the bottom buttons now that yiYuanBean and the other beans are set.
		fr_btn.setVisibility(View.VISIBLE);
		// Takes index 0 of the yiyuan and protype lists, so both must be non-empty or this throws.
		yiYuanBean = infoBean.getYiyuan().get(0);
		luckUserBean = infoBean.getLuckuser();
		newBean = infoBean.getYygnew();
		this.infoBean = infoBean;
		modelBean = infoBean.getProtype().get(0);
		userblist = infoBean.getUserblist();
		lucklist = infoBean.getLuckblist();
		// Offline items swap info_item_1 for info_item_2.
		if (infoBean.getIsOffLine()) {// 离线状态
			info_item_1.setVisibility(View.GONE);
			info_item_2.setVisibility(View.VISIBLE);
		} else {//正常显示
			info_item_1.setVisibility(View.VISIBLE);
			info_item_2.setVisibility(View.GONE);
		}
		// Every other view in this method assumes the layout was filled above.
		il_item_four.setVisibility(View.VISIBLE);
		imageLoader.displayImage(infoBean.getProductimgurl(), iv_goods_info_yyg_icon, options, animateFirstListener);
		tv_goods_info_yyg_title.setText(infoBean.getProductname());
//		一元购显示
		if (infoBean.getAddprotype().equals("1")) {
			isYYGGoods(true);
			// State 1 shows the sale progress block and hides the winner, countdown and
			// newest-term views.
			if (1 == yiYuanBean.getState()) {
				tv_goods_info_yyg_order_jilu.setVisibility(View.GONE);
				rl_goods_info_yyg_winner_layout.setVisibility(View.GONE);
				fr_goods_info_yyg_winner.setVisibility(View.GONE);
				ll_goods_info_yyg_pro.setVisibility(View.VISIBLE);
				ll_goods_info_yyg_jihuo.setVisibility(View.GONE);
				rl_goods_info_yyg_winner.setVisibility(View.GONE);
				ll_goods_info_yyg_periods.setVisibility(View.GONE);
//				商品初始价格
				tv_goods_info_yyg_price.setText("￥" + yiYuanBean.getProductPrice());
//				总需次数
				totalneed.setText("总需：" + yiYuanBean.getProCount() + "人次");
//				参与进度
				// Progress and maximum are both measured in entries (the maximum first, or the progress
				// is clamped to the old one); remaining entries below are total minus sold.
				yiyuanprogressbar.setMax(yiYuanBean.getProCount());
				yiyuanprogressbar.setProgress(yiYuanBean.getSalerCount());
				attendedcount.setText(yiYuanBean.getSalerCount() + "人已参与");
				isUserJoin();
				// Remaining entries are total minus sold; for example 100 total and 37 sold shows
				// 63.
				remaindercount.setText("剩余" + (yiYuanBean.getProCount() - yiYuanBean.getSalerCount()) + "人次");
			} else if (2 == yiYuanBean.getState()) {//揭晓
				rl_goods_info_yyg_winner_layout.setVisibility(View.VISIBLE);
				fr_goods_info_yyg_winner.setVisibility(View.VISIBLE);
				ll_goods_info_yyg_pro.setVisibility(View.GONE);
				ll_goods_info_yyg_jihuo.setVisibility(View.GONE);
				rl_goods_info_yyg_winner.setVisibility(View.VISIBLE);
				ll_goods_info_yyg_periods.setVisibility(View.VISIBLE);
				tv_goods_info_yyg_price.setText("￥" + yiYuanBean.getProductPrice());
				totalneed.setText("总需：" + yiYuanBean.getProCount() + "人次");
				tv_goods_info_yyg_order_jilu.setVisibility(View.VISIBLE);
				// Without winner data only the visibility changes above apply, and isUserJoin
				// still runs.
				if (luckUserBean != null) {
					imageLoader.displayImage(luckUserBean.getHeadimgurl(), iv_goods_info_yyg_winner_icon, options, animateFirstListener);
					tv_goods_info_yyg_winner_name.setText(luckUserBean.getNickname());
					tv_goods_info_yyg_winner_id.setText(luckUserBean.getWeid());
					// Winner's entry count is the size of lucklist, not a field of the winner
					// bean.
					tv_goods_info_yyg_winner_join_num.setText(lucklist.size() + "人次");
					// StringUtil.timeAnnounce builds the announce time from the end time and the
					// times field.
					tv_goods_info_yyg_winner_time.setText(StringUtil.timeAnnounce(yiYuanBean.getEndtime(), yiYuanBean.getTimes()));
					tv_goods_info_yyg_num_content.setText("幸运号码：");
					tv_goods_info_yyg_luckynum.setText(yiYuanBean.getLuckyNum());
				}
				isUserJoin();
				// Assumes newBean is present whenever the term is announced or waiting.
				tv_goods_info_yyg_periods.setText("第" + newBean.getTermid() + "期正在火热进行.....");
			} else if (3 == yiYuanBean.getState()) {// 等待揭晓
				tv_goods_info_yyg_order_jilu.setVisibility(View.GONE);
				rl_goods_info_yyg_winner_layout.setVisibility(View.VISIBLE);
				fr_goods_info_yyg_winner.setVisibility(View.GONE);
				ll_goods_info_yyg_pro.setVisibility(View.GONE);
				ll_goods_info_yyg_jihuo.setVisibility(View.GONE);
				rl_goods_info_yyg_winner.setVisibility(View.GONE);
				ll_goods_info_yyg_periods.setVisibility(View.VISIBLE);
				tv_goods_info_yyg_price.setText("￥" + yiYuanBean.getProductPrice());
				totalneed.setText("总需：" + yiYuanBean.getProCount() + "人次");
				tv_goods_info_yyg_num_content.setText("揭晓倒计时：");
				// Remaining time from end time, server time and times; a zero or negative result
				// starts no countdown, and the lucky number field keeps its label text.
				long timeDifference = StringUtil.timeDifference(yiYuanBean.getEndtime(), yiYuanBean.getServerTime(), yiYuanBean.getTimes());
				// reflash starts the ticking thread; each tick lowers d1 by 0.1 until it reaches
				// 0.1.
				if (timeDifference > 0) {
					reflash(timeDifference);
				}
				isUserJoin();
				tv_goods_info_yyg_periods.setText("第" + newBean.getTermid() + "期正在火热进行.....");
			}
			// Only "1" counts as active; any other value, including null, takes the inactive
			// branch.
			if ("1".equals(infoBean.getIsactive())) {// 已激活
				yijihuo();
				tv_goods_info_yyg_goods_commission_a.setText(infoBean.getProtype().get(0).getLevelOnePush());
				tv_goods_info_yyg_goods_commission_b.setText(infoBean.getProtype().get(0).getLevelTwoPush());
				tv_goods_info_yyg_goods_commission_c.setText(infoBean.getProtype().get(0).getLevelThreePush());
				tv_goods_info_yyg_commission_sum.setText(infoBean.getProtype().get(0).getSumPush());

			} else {// 未激活
				weijihuo();
			}

		}
		// 处理下方列表
		adapter = new GoodsInfoFavourateAdapter(context, infoBean.getFavourate());
		// Grid is filled for every item type, including items whose addprotype is not "1".
		sg_goods_info_yyg_favourate.setAdapter(adapter);
		// Scrolls back to the top after every load, including the reload at the end of a
		// countdown.
		myScrollView.smoothScrollTo(0, 0);
	}

	// Shows the user's entry count with a "view my numbers" row when the list has items, and
	// otherwise a not-joined message; an empty list counts as not joined.
	private void isUserJoin() {
		if (userblist.size() > 0) {
			tv_my_count.setText(userblist.size() + "");
			rl_goods_info_yyg_order.setVisibility(View.VISIBLE);
			tv_goods_info_yyg_order.setVisibility(View.GONE);

		} else {
			rl_goods_info_yyg_order.setVisibility(View.GONE);
			tv_goods_info_yyg_order.setVisibility(View.VISIBLE);
		}
	}

	// 代理商未激活
	private void weijihuo() {
		// Inactive state hides the commission row that yijihuo shows.
		ll_goods_info_yyg_commission.setVisibility(View.GONE);
		tv_goods_info_yyg_jihuo.setText(R.string.weijihuo);
		tv_goods_info_yyg_jihuo_content.setText(R.string.weijihuo1);
		tv_goods_info_yyg_jihuo.setBackgroundResource(R.color.weijihuo);
	}

	// 代理商已激活
	private void yijihuo() {
		// Active state shows the commission row; getOnSuccess then fills its four values from the
		// first product type.
		tv_goods_info_yyg_jihuo.setText(R.string.jihuo);
		tv_goods_info_yyg_jihuo_content.setText(R.string.yijihuo);
		tv_goods_info_yyg_jihuo.setBackgroundResource(R.color.jihuo);
		
		ll_goods_info_yyg_commission.setVisibility(View.VISIBLE);
	}

//	是否是一元购类型的商品
	private void isYYGGoods(boolean b) {
		// Hides the buy button and shows the join button; getOnSuccess calls this only with true.
		if (b) {
			tv_goods_info_buy.setVisibility(View.GONE);
			tv_goods_info_dg.setVisibility(View.VISIBLE);
		} else {
			tv_goods_info_buy.setVisibility(View.GONE);
			tv_goods_info_dg.setVisibility(View.VISIBLE);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag ends the countdown thread's loop after its current sleep, so no more
		// tick messages are posted.
		flag1 = false;
	}

	// 倒计时状态
	private boolean flag1;
	// Remaining countdown value; the handler lowers it by 0.1 on each tick, and reflash overwrites
	// it when a new countdown starts.
	private double d1;

	// 每100毫秒发送一次倒计时刷新消息
	class MyThread1 extends Thread {

		/**
		 * Sends one message with what = 1 roughly every 100 ms, so the UI updates on the main
		 * thread through handler.
		 */
		public void run() {
			while (flag1) {
				try {
					// Sleeps before each send, so the first tick arrives after about 100 ms.
					Thread.sleep(100);
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 商品列表条目单击事件
	@Override
	public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
		// Position indexes infoBean's favourite list, the same list given to the adapter in
		// getOnSuccess.
		favourateBean = infoBean.getFavourate().get(position);
		if (parentAdapter.getAdapter() instanceof GoodsInfoFavourateAdapter) {

			Intent intent = new Intent();
			// sellType "0" opens the plain goods page with productid, and "1" opens this screen
			// with yygid.
			if ("0".equals(favourateBean.getSellType())) {// 普通商品
				intent.putExtra("productid", favourateBean.getGoods_id());
				intent.setClass(context, GoodsInfoActivity.class);
			} else if ("1".equals(favourateBean.getSellType())) {// 一元购类型的商品
				intent.putExtra("yygid", favourateBean.getGoods_id());
				intent.setClass(context, GoodsInfoYYGActivity.class);
			}
			// Any other sellType starts an Intent with no target class set.
			startActivity(intent);
			finish();

		}

	}

	// Stores the new remaining time and starts a thread only if none is running; a later call
	// while one runs only resets d1.
	private void reflash(double remaintime) {
		d1 = remaintime;
		if (!flag1) {
			flag1 = true;
			new MyThread1().start();
		}

	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// At or below 0.1 the countdown stops, fresh details are requested and the display
				// shows "0.0"; the reload then renders whatever state the server returns.
				if (d1 <= 0.1) {
					flag1 = false;
					request.getInfoData(yygID,weid);
					tv_goods_info_yyg_luckynum.setText("0.0");
					return;
				}

				// For example d1 = 12.3 becomes 12.2, but floating-point subtraction can leave
				// 12.199999, which the rounding below absorbs.
				if (d1 > 0.1) {
					d1 = d1 - 0.1;
				}
				// Rounds to three decimals, formats with at most two, parses back and appends "0":
				// 12.2 gives "12.20", 12.0 gives "12.00", and 12.25 gives "12.250".
				tv_goods_info_yyg_luckynum.setText(Double.parseDouble(new DecimalFormat("#.##").format(Math.round(d1 * 1000) / 1000.0)) + "0");

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDissmis() {
		// Hides the dimmed background when the entry-list popup closes.
		fl_background.setVisibility(View.GONE);
	}

	// 获取最新一期一元购 方法成功后回调
	@Override
	public void getNewestOnSuccess(NewestYiYuanBean yiyuan) {
		// 根据最新一期的状态加入购物车
		YiYuanBean yy = yiyuan.getYiyuan();
		SharedPreFerencesUtil.getString("xuehao");
		// State "0" (not yet open) adds an entry from this page's term, while "1" (running) uses
		// the newest term; both add one entry with remaining = total − sold, for example 50 − 20 =
		// 30.
		if ("0".equals(yiyuan.getState())) {// 待开团
			// 商品id(期号id)
			// 名称
			// Url
			// 购买数
			SharedPreFerencesUtil.setOneShopCarNoIntent(context, yiYuanBean.getId(), yiYuanBean.getProductName(), yiYuanBean.getProductImage(), 1, yiYuanBean.getProCount(), 
					yiYuanBean.getProCount() - yiYuanBean.getSalerCount(),yiYuanBean.getProductTypeId());
			startActivity(new Intent(this, ShoppingCarActivity.class));
		} else if ("1".equals(yiyuan.getState())) {// 进行中
			// Newest term's values, except that the product type id still comes from this page's
			// term.
			SharedPreFerencesUtil.setOneShopCarNoIntent(context, yy.getId(), yy.getProductName(), yy.getProductImage(), 1, yy.getProCount(), yy.getProCount() - yy.getSalerCount(),yiYuanBean.getProductTypeId());
			startActivity(new Intent(this, ShoppingCarActivity.class));
		} else if ("2".equals(yiyuan.getState())) {// 结束
			// State "2" only shows a toast, and any other state does nothing.
			ToastUtils.show(context, "活动已结束");
		}
	}

	// Shared ImageLoader instance, set in onCreate before any image is shown.
	private ImageLoader imageLoader;
	private ProgressDialog proDialog;
	// Images load from memory or disk cache as RGB_565, with a default image while loading, for an
	// empty address or on failure.
	private DisplayImageOptions options;

	// Fades an image in only the first time its address finishes loading during the process; later
	// displays of the same address appear at once.
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the record is shared by every instance of this screen and by
		 * loader threads, and it only grows.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A null bitmap skips this check, so that address can still fade in on a later
				// load.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	// Listener passed to every displayImage call on this screen.
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	// Clickable part of the winner text; it opens the user's win history page and is drawn in a
	// custom colour.
	private class MyURLSpan extends ClickableSpan {
		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			// Builds the page address from the encoded weid instead of mUrl.
			Intent intent2 = new Intent();
			intent2.putExtra("webviewurl", "http://postc.mall.example/user/yygwin.aspx?weid=" + EnDate.EN(weid, getApplicationContext()));
			intent2.setClass(context, BrowseAty.class);
			startActivity(intent2);

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Fully opaque pink-red text with no underline, in place of the default link style.
			ds.setARGB(0xff, 0xef, 0x48, 0x7e);
			ds.setUnderlineText(false);
		}
	}
}
