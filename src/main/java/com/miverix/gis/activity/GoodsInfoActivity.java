/*
 * Shows one product's detail page and routes the user to sharing, a live guide screen, a web
 * detail page, related products or order submission. onCreate reads the product id from the
 * intent, then asks GoodsInfoRequest for the data, and getOnSuccess fills every view from the
 * returned GoodsInfoBean. The spec picker popup and the spec list adapter call back into
 * onSuccess, onYYGDismiss and the YYG button listeners to refresh price, sales and commission for
 * the chosen spec. The infoBean field is shared state: the share, buy and spec callbacks read it,
 * so they depend on the load having finished.
 */
package com.miverix.gis.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.adapter.GoodsInfoFavourateAdapter;
import com.miverix.gis.adapter.GoodsInfoOrderModelAdapter;
import com.miverix.gis.entity.GoodsInfoBean;
import com.miverix.gis.entity.GoodsInfoOrderFavourateBean;
import com.miverix.gis.entity.GoodsInfoOrderModelBean;
import com.miverix.gis.entity.OrderBean;
import com.miverix.gis.util.GoodsInfoRequest;
import com.miverix.gis.util.PopupWindowUtil;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.widget.GoodsInfoPopupWindowSecond;
import com.miverix.gis.wxapi.WXShareUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nsdk.EnDate;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

// ////////////////////////////////////////////////////////////////////// 商品详情
@SuppressLint("NewApi")
public class GoodsInfoActivity extends Activity implements View.OnClickListener,
		GoodsInfoPopupWindowSecond.YYGOnClickLeftButtonListener,
		GoodsInfoPopupWindowSecond.YYGOnClickRightButtonListener,
		GoodsInfoPopupWindowSecond.YYGPopupwindowDismissListener, GoodsInfoOrderModelAdapter.GetModelBean,
		GoodsInfoRequest.getData, AdapterView.OnItemClickListener {
	private Context context;
	private TextView tv_goods_info_title, tv_goods_info_share,
			tv_goods_info_price, tv_goods_info_maket_price, tv_goods_info_buy,
			tv_goods_info_dg, tv_goods_more_model, tv_goods_model,tv_goods_info_jihuo,tv_goods_info_jihuo_content;
	private TextView tv_goods_info_salues_value;
	private TextView tv_goods_info_commission_sum;
	private TextView tv_goods_info_goods_commission_a;
	private TextView tv_goods_info_goods_commission_b;
	private TextView tv_goods_info_goods_commission_c;
	
	private ImageView iv_goods_info_icon, iv_more;
	private View info_item_1, info_item_2,v_line;
	private LinearLayout ll_goods_info_info,ll_isJiHuo;
	private LinearLayout ll_goods_info_commission;
	private ListView lv_goods_info_goods_ls;
	private GridView sg_goods_info_favourate;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ProgressDialog proDialog;
	private GoodsInfoOrderModelAdapter goodsInfoOrderModelAdapter;
	/**
	 * Built in getOnSuccess from the favourite list; onItemClick reads the same list by position,
	 * so the grid positions line up with infoBean.getFavourate().
	 */
	private GoodsInfoFavourateAdapter adapter;// 数据源
	private GoodsInfoRequest request;
	private ScrollView myScrollView;
	/**
	 * Stays null until getOnSuccess runs; the share handlers check it before use.
	 */
	private GoodsInfoBean infoBean;
	private GoodsInfoOrderFavourateBean favourateBean;
	/**
	 * The "" default is replaced in onCreate by the intent extra, which is null if the caller sent
	 * no "productid".
	 */
	private String goodsID = "";
	private ImageView set_return_image;
	private String xuehao;// 用户的
	private String weid;
	private FrameLayout fr_btn1;
	private FrameLayout frameLayout;
	/**
	 * One listener for all product images, so the fade-in rule in AnimateFirstDisplayListener
	 * applies to each image URI.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_info);
		context = this;
		// The product id comes from the "productid" extra, which the favourite grid and other
		// screens set when they open this activity.
		goodsID = getIntent().getStringExtra("productid");
		proDialog = new ProgressDialog(this);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defaut_image) // 加载图片过程中显示的图片
				.showImageForEmptyUri(R.drawable.defaut_image) // 空内容时显示的图片
				.showImageOnFail(R.drawable.defaut_image) // 加载失败就显示的这张图片
				.cacheInMemory(true) // 缓存到内存
				.cacheOnDisc(true) // 缓存到磁盘
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The "weid" value read below is later passed through EnDate.EN to build the detail page
		// query.
		xuehao = SharedPreFerencesUtil.getString("xuehao");
		weid = SharedPreFerencesUtil.readSharedPrefrence(context, "weid");
		// The request gets the progress dialog so it can show loading state while the data is
		// fetched.
		request = new GoodsInfoRequest(proDialog, this);

		// The views must be found before listeners are attached, or setOnclickListener would call
		// methods on null fields.
		initView();
		setOnclickListener();
		// The callback is registered before the fetch starts so the response reaches getOnSuccess.
		request.setData(this);
		request.getInfoData(goodsID);
		
	}

	private void setOnclickListener() {
		tv_goods_info_buy.setOnClickListener(this);
		tv_goods_info_share.setOnClickListener(this);
		ll_goods_info_info.setOnClickListener(this);
		set_return_image.setOnClickListener(this);
		tv_goods_info_dg.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		sg_goods_info_favourate.setOnItemClickListener(this);
	}

	private void initView() {
		tv_goods_info_title = (TextView) findViewById(R.id.tv_goods_info_title);
		tv_goods_info_share = (TextView) findViewById(R.id.tv_goods_info_share);

		tv_goods_info_price = (TextView) findViewById(R.id.tv_goods_info_price);
		tv_goods_info_maket_price = (TextView) findViewById(R.id.tv_goods_info_maket_price);
		// The strike-through flag marks the market price as the crossed-out original price. This
		// setFlags call replaces any other paint flags on that view.
		tv_goods_info_maket_price.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG);
		
		tv_goods_info_salues_value = (TextView) findViewById(R.id.tv_goods_info_salues_value);
		
		tv_goods_info_jihuo = (TextView) findViewById(R.id.tv_goods_info_jihuo);
		tv_goods_info_jihuo_content = (TextView) findViewById(R.id.tv_goods_info_jihuo_content);
		tv_goods_info_commission_sum = (TextView) findViewById(R.id.tv_goods_info_commission_sum);
		tv_goods_info_goods_commission_a = (TextView) findViewById(R.id.tv_goods_info_goods_commission_a);
		tv_goods_info_goods_commission_b = (TextView) findViewById(R.id.tv_goods_info_goods_commission_b);
		tv_goods_info_goods_commission_c = (TextView) findViewById(R.id.tv_goods_info_goods_commission_c);
		
		tv_goods_info_buy = (TextView) findViewById(R.id.tv_goods_info_buy);
		tv_goods_info_dg = (TextView) findViewById(R.id.tv_goods_info_dg);

		tv_goods_more_model = (TextView) findViewById(R.id.tv_goods_more_model);
		tv_goods_model = (TextView) findViewById(R.id.tv_goods_model);

		iv_goods_info_icon = (ImageView) findViewById(R.id.iv_goods_info_icon);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		set_return_image = (ImageView) findViewById(R.id.set_return_image);

		ll_goods_info_info = (LinearLayout) findViewById(R.id.ll_goods_info_info);
		ll_isJiHuo = (LinearLayout) findViewById(R.id.ll_isJiHuo);
		ll_goods_info_commission = (LinearLayout) findViewById(R.id.ll_goods_info_commission);
		
		frameLayout = (FrameLayout) findViewById(R.id.fl_background);
		fr_btn1 = (FrameLayout) findViewById(R.id.fr_btn1);
		// The button frame stays hidden until getOnSuccess makes it visible, so its actions only
		// appear once product data has loaded.
		fr_btn1.setVisibility(View.GONE);
		v_line = findViewById(R.id.v_line);

		info_item_1 = findViewById(R.id.info_item_1);
		info_item_2 = findViewById(R.id.info_item_2);

		sg_goods_info_favourate = (GridView) findViewById(R.id.sg_goods_info_favourate);

		lv_goods_info_goods_ls = (ListView) findViewById(R.id.lv_goods_info_goods_ls);

		myScrollView = (ScrollView) findViewById(R.id.scr1);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// If the product data has not loaded yet, the tap does nothing. The iv_more case below
		// runs the same share call.
		case R.id.tv_goods_info_share: // 分享 原生的调用分享方法
			if (infoBean == null) {
				break;
			}
			WXShareUtil.shareWx(context, infoBean.getSharetitle(),
					infoBean.getSharedesc(), infoBean.getShareimg(),
					infoBean.getSharelinkurl(), 4);
			break;
		case R.id.tv_goods_info_dg: // 直播导购

			Intent intent = new Intent();

			intent.setClass(context, LiveBuyAty.class);
			intent.putExtra("productid", goodsID);

			startActivity(intent);

			break;
		case R.id.tv_goods_info_buy: // 购买
			// Opens the spec popup with this activity as its left, right and dismiss listener. It
			// passes infoBean as the data for the popup.
			PopupWindowUtil.getInstance().initYYGPopupWindow(this, tv_goods_info_buy, false,
							true, "直播导购", "立即购买", this, this, this,infoBean);
			// Shows the background frame behind the popup; onYYGDismiss hides it again.
			frameLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_goods_info_info: // 详情

			Intent intent2 = new Intent();
			// The weid value is passed through EnDate.EN before it goes into the query string of
			// the product detail page opened in BrowseAty.
			intent2.putExtra("webviewurl","http://postc.shop.example/p1/" + goodsID + ".aspx?weid="
							+ EnDate.EN(weid, getApplicationContext()) + "&t=1");
			intent2.setClass(context, BrowseAty.class);
			startActivity(intent2);
			break;
		case R.id.set_return_image: // 返回
			finish();
			break;
		case R.id.iv_more:
			if (infoBean == null) {
				break;
			}
			WXShareUtil.shareWx(context, infoBean.getSharetitle(),
					infoBean.getSharedesc(), infoBean.getShareimg(),
					infoBean.getSharelinkurl(), 4);
			break;

		default:
			break;
		}
	}

	// 回调里获取规格改变后的值
	@Override
	public void onSuccess(GoodsInfoOrderModelBean bean, int postion) {
		// Called by GoodsInfoOrderModelAdapter when a spec row is picked. It reads infoBean, which
		// getOnSuccess has already set because that method creates the adapter.
		tv_goods_info_price.setText("￥" + bean.getProductPrice());
		// The market price is shown only when it is non-null, non-empty and not "0" or "0.00". For
		// example, "12.50" shows "市场价:12.50", while "0.00" hides the view.
		if (bean.getMarketPrice() != null && !"".equals(bean.getMarketPrice())&&!"0".equals(bean.getMarketPrice())&&!"0.00".equals(bean.getMarketPrice())) {
			tv_goods_info_maket_price.setVisibility(View.VISIBLE);
			tv_goods_info_maket_price.setText("市场价:" + bean.getMarketPrice());
		}else{
			tv_goods_info_maket_price.setVisibility(View.GONE);
		}
		tv_goods_info_salues_value.setText("销量:" + bean.getSalerCount());

		// Whether commissions show depends on the product-level active flag, not on the chosen
		// spec. yijihuo only shows the block, so the four amounts are filled right after it.
		if("1".equals(infoBean.getIsactive())){
			yijihuo();
			
			tv_goods_info_goods_commission_a.setText("￥"+bean.getLevelOnePush());
			tv_goods_info_goods_commission_b.setText("￥"+bean.getLevelTwoPush());
			tv_goods_info_goods_commission_c.setText("￥"+bean.getLevelThreePush());
			tv_goods_info_commission_sum.setText("￥"+bean.getSumPush());
			
		}else{
			weijihuo();
		}
			
	}

	@Override
	public void getOnSuccess(final GoodsInfoBean infoBean) {
		// Reveals the action buttons hidden in initView now that infoBean exists.
		fr_btn1.setVisibility(View.VISIBLE);
		this.infoBean = infoBean;
		// 判断直播导购是否显示
		if ("0".equals(infoBean.getRoom_no())) {
			tv_goods_info_dg.setVisibility(View.GONE);
		} else {
			tv_goods_info_dg.setVisibility(View.VISIBLE);
		}
		// The offline flag picks which one of the two info rows is visible.
		if (infoBean.getIsOffLine()) {
			info_item_1.setVisibility(View.GONE);
			info_item_2.setVisibility(View.VISIBLE);
		} else {
			info_item_1.setVisibility(View.VISIBLE);
			info_item_2.setVisibility(View.GONE);
		}
		// 加载商品图片
		imageLoader.displayImage(infoBean.getProductimgurl(),
				iv_goods_info_icon, options, animateFirstListener);
		// 商品标题
		tv_goods_info_title.setText(infoBean.getProductname()); 
		
		
		if("1".equals(infoBean.getIsactive())){
			yijihuo();
			
			// These lines read protype entry 0, so the spec list must hold at least one entry; an
			// empty list throws IndexOutOfBoundsException here.
			tv_goods_info_goods_commission_a.setText("￥"+infoBean.getProtype().get(0).getLevelOnePush());
			tv_goods_info_goods_commission_b.setText("￥"+infoBean.getProtype().get(0).getLevelTwoPush());
			tv_goods_info_goods_commission_c.setText("￥"+infoBean.getProtype().get(0).getLevelThreePush());
			tv_goods_info_commission_sum.setText("￥"+infoBean.getProtype().get(0).getSumPush());
			
		}else{
			weijihuo();
		}
		// 商品名称 规格
		if (infoBean.getProtype().size() > 1) {
			tv_goods_more_model.setText("选择规格:");
			tv_goods_model.setVisibility(View.GONE);
			lv_goods_info_goods_ls.setVisibility(View.VISIBLE);
			goodsInfoOrderModelAdapter = new GoodsInfoOrderModelAdapter(
					context, this, infoBean.getProtype());
			lv_goods_info_goods_ls.setAdapter(goodsInfoOrderModelAdapter);
			setListViewHeightBasedOnChildren(lv_goods_info_goods_ls);
		} else {
			// With a single spec, that spec's name, price, market price and sales go straight into
			// the text views.
			tv_goods_more_model.setText("规格:");
			lv_goods_info_goods_ls.setVisibility(View.GONE);

			tv_goods_model.setVisibility(View.VISIBLE);
			tv_goods_model.setText(infoBean.getProtype().get(0)
					.getProductType());
			tv_goods_info_price.setText("￥"
					+ infoBean.getProtype().get(0).getProductPrice());
			tv_goods_info_maket_price.setText("市场价："
					+ infoBean.getProtype().get(0).getMarketPrice());
			tv_goods_info_salues_value.setText("销量："
					+ infoBean.getProtype().get(0).getSalerCount());
			
			if("1".equals(infoBean.getIsactive())){
				yijihuo();
				
				tv_goods_info_goods_commission_a.setText("￥"+infoBean.getProtype().get(0).getLevelOnePush());
				tv_goods_info_goods_commission_b.setText("￥"+infoBean.getProtype().get(0).getLevelTwoPush());
				tv_goods_info_goods_commission_c.setText("￥"+infoBean.getProtype().get(0).getLevelThreePush());
				tv_goods_info_commission_sum.setText("￥"+infoBean.getProtype().get(0).getSumPush());
			}else{
				weijihuo();
			}
		}
		

		adapter = new GoodsInfoFavourateAdapter(context,
				infoBean.getFavourate());
		sg_goods_info_favourate.setAdapter(adapter);
		// Scrolls back to the top after the content and the list height change, so the page opens
		// at the product image.
		myScrollView.smoothScrollTo(0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same favourite list the grid adapter was built from. The
		// activity reopens itself for the tapped product and finishes the current page, so the
		// back stack does not grow by one page per tap.
		favourateBean = (GoodsInfoOrderFavourateBean) infoBean.getFavourate().get(position);
		if (parent.getAdapter() instanceof GoodsInfoFavourateAdapter) {
			Intent intent = new Intent();
			intent.putExtra("productid", favourateBean.getGoods_id());
			intent.setClass(context, GoodsInfoActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * ListView 在ScrollView中的时候设置高度使用
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there is nothing to measure, so the height stays unchanged.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
			// regardless of the list width.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Row heights plus one divider between each pair of rows. For example, 3 rows of 100 px
		// with a 2 px divider give 300 + 2 × 2 = 304. With an empty adapter the result is minus
		// one divider height.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Hides the commission block and shows the inactive label; yijihuo shows them again.
	 */
	private void weijihuo(){
		v_line.setVisibility(View.GONE);
		ll_isJiHuo.setVisibility(View.GONE);
		ll_goods_info_commission.setVisibility(View.GONE);
		tv_goods_info_jihuo.setText(R.string.weijihuo);
		tv_goods_info_jihuo_content.setText(R.string.weijihuo1);
		tv_goods_info_jihuo.setBackgroundResource(R.color.weijihuo);
		
	}
	
	/**
	 * Shows the line, the active label and the commission block and sets the active texts and
	 * color. Callers fill the four commission amounts afterwards.
	 */
	private void yijihuo(){
		v_line.setVisibility(View.VISIBLE);
		ll_isJiHuo.setVisibility(View.VISIBLE);
		tv_goods_info_jihuo.setText(R.string.jihuo);
		tv_goods_info_jihuo_content.setText(R.string.yijihuo);
		tv_goods_info_jihuo.setBackgroundResource(R.color.jihuo);
		
		ll_goods_info_commission.setVisibility(View.VISIBLE);
		
	}
	// ////////////////YYGOnClickRightButtonListener///////////////
	@Override
	public void onYYGClickRightListener(Object bean, int count) {
		// 购买
		try {
			// Any failure here, such as a bean that is not a GoodsInfoOrderModelBean or infoBean
			// being null, is caught and printed, and no order screen opens.
			GoodsInfoOrderModelBean bean2 = (GoodsInfoOrderModelBean) bean;
			OrderBean orderBean = new OrderBean();
			
			orderBean.setProdID(bean2.getId());
			orderBean.setProdName(infoBean.getProductname());
			orderBean.setProdImageUrl(infoBean.getProductimgurl());
			orderBean.setProdDesc(infoBean.getProductdesc());
			orderBean.setProdPrice(bean2.getProductPrice());
			// The count is stored as text, so a count of 2 becomes "2".
			orderBean.setProdCount(count+"");
			orderBean.setProdType(bean2.getProductType());
			
			// The popup is closed before the order screen starts.
			PopupWindowUtil.getInstance().closePopupWindow();
			Intent intent = new Intent();
			intent.putExtra("submitorderinfo", orderBean);
			intent.setClass(context, SubmitOrderActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	// //////////////YYGOnClickLeftButtonListener////////////////
	@Override
	public void onYYGClickLeftListener(Object bean, int count) {
		// 跳转到直播导购
		Intent intent = new Intent();
		// Ignores the chosen spec and count and opens the live guide for this product, the same as
		// the tv_goods_info_dg button.
		intent.putExtra("productid", goodsID);
		intent.setClass(GoodsInfoActivity.this, LiveBuyAty.class);
		startActivity(intent);

	}

	// //////////////YYGPopupwindowDismissListener////////////////
	@Override
	public void onYYGDismiss(GoodsInfoOrderModelBean bean) {
		// The background frame is always hidden on dismiss. A null bean leaves the shown spec,
		// price and commissions unchanged.
		frameLayout.setVisibility(View.GONE);
		if (bean != null) {
			tv_goods_model.setText(bean.getProductType());
			tv_goods_info_price.setText("￥" + bean.getProductPrice());
			if (bean.getMarketPrice() != null && !"".equals(bean.getMarketPrice())&&!"0".equals(bean.getMarketPrice())&&!"0.00".equals(bean.getMarketPrice())) {
				tv_goods_info_maket_price.setVisibility(View.VISIBLE);
				tv_goods_info_maket_price.setText("市场价:" + bean.getMarketPrice());
			}else{
				tv_goods_info_maket_price.setVisibility(View.GONE);
			}
			tv_goods_info_salues_value.setText("销量:" + bean.getSalerCount());
			
			// Here the commission block follows the spec's own flag, unlike onSuccess, which
			// checks infoBean's active flag.
			if(bean.getPushMoneyType()){
				yijihuo();
				
				tv_goods_info_goods_commission_a.setText("￥"+bean.getLevelOnePush());
				tv_goods_info_goods_commission_b.setText("￥"+bean.getLevelTwoPush());
				tv_goods_info_goods_commission_c.setText("￥"+bean.getLevelThreePush());
				tv_goods_info_commission_sum.setText("￥"+bean.getSumPush());
			}else{
				weijihuo();
			}
		
		}
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading, and shows later
	 * loads of the same URI at once.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static, so it is shared by every instance and outlives this activity. The synchronized
		 * wrapper makes each contains and add call atomic, and the list gains one entry per
		 * distinct URI.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap means nothing was displayed, so the URI is not recorded and a later
			// load can still fade in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
