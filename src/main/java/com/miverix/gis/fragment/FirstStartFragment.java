/*
 * Builds a scrollable home screen of product sections, fills them from one JSON response, and
 * sends taps in them to other screens or web pages. initView finds the views, builds the static
 * tiles, and then calls refreshFragment; that method requests the home list and, for each JSON key
 * that holds data, replaces that section's list and adapter. A pull-to-refresh goes through
 * mHandler back into refreshFragment. The click and item-click handlers read the same lists by
 * index, so they follow the latest successful response, and most web links have weidTemp appended.
 * Three countdown slots live in datetime0 to datetime2; a ticker thread per slot drives each one
 * through handler, which lowers it by 0.1 per tick and rewrites the matching grid cell.
 */
package com.miverix.gis.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.activity.BrowseAty;
import com.miverix.gis.activity.DiscountMoreAty;
import com.miverix.gis.activity.GoodsInfoActivity;
import com.miverix.gis.activity.GoodsInfoYYGActivity;
import com.miverix.gis.activity.IncomeSortAty;
import com.miverix.gis.activity.KTVActivity;
import com.miverix.gis.activity.LoadWebActivity;
import com.miverix.gis.activity.MallActivity;
import com.miverix.gis.activity.SupplierAty;
import com.miverix.gis.activity.SupplierListAty;
import com.miverix.gis.activity.WeiBrowseAty;
import com.miverix.gis.activity.YiYuanStartAty;
import com.miverix.gis.adapter.DiscountGridViewAdapter;
import com.miverix.gis.adapter.IncomeGridAdapter;
import com.miverix.gis.adapter.RecGridViewAdapter;
import com.miverix.gis.adapter.SixGridViewAdapter;
import com.miverix.gis.adapter.YYAuctionHomeGridAdp;
import com.miverix.gis.adapter.YiYuanGridViewAdapter;
import com.miverix.gis.adapter.YiYuanMSgridAda;
import com.miverix.gis.entity.AdDiscountBean;
import com.miverix.gis.entity.DiscountBean;
import com.miverix.gis.entity.IncomeBean;
import com.miverix.gis.entity.ReDTBean;
import com.miverix.gis.entity.SixBean;
import com.miverix.gis.entity.YiYuanAuctionBean;
import com.miverix.gis.entity.YiYuanBean;
import com.miverix.gis.entity.YiYuanMSBean;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.StringUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.util.UrlUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.image.SmartImageView;
import com.nsdk.EnDate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is its own refresh listener and item-click listener. A single onItemClick tells the
 * grids and the list apart by parent.getId(), so each grid must keep a distinct view id.
 */
public class FirstStartFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
	/**
	 * This is the message code on mHandler that means the delayed refresh step is due. It is
	 * 0X110, which is 272, so it does not clash with the case 0 that only dismisses the dialog.
	 */
	private static final int REFRESH_COMPLETE = 0X110;
	private LinearLayout topBar;
	private TextView topbar_tv;
	private View view;
	private Context context;
	private LinearLayout homepage_income_layout, homepage_income_list_layout,
			homepage_discount_layout, homepage_discount_grid_layout,
			newgoods_img_layout, homepage_oneyuan_layout,
			homepage_oneyuan_grid_layout, homepage_onems_layout,
			homepage_onems_grid_layout, homepage_newgoods_layout,
			homepage_oneAuction_gridview, homepage_oneAuction_layout;

	private LinearLayout home_discount_ll, home_discount_more_ll, home_income_ll, home_income_more_ll;
	private SmartImageView newgoods_first_img, newgoods_second_img, newgoods_third_img, 
		newgoods_fourth_img, discount_ad_img;
	private LinearLayout home_anchor_layout, home_six_layout, home_new_sup_ll;
	private LinearLayout home_oneyuan_ll, home_oneyuan_more_ll, home_onems_ll, home_one_auction_ll;
	private GridView home_six_gridView;
	private GridView home_yiyuan_gridview, home_anchor_gridView;
	private GridView home_yiyuanms_gridview, yiyuan_auction_gridview;
	private GridView home_discount_gridView;
	private ImageView goods_search_img;

	private ListView home_income_listview;
	/**
	 * These lists are created once and then cleared and refilled in place. Each adapter gets the
	 * same list object, and onItemClick indexes these lists with the tapped position, so their
	 * order must match what the grids show.
	 */
	private List<ReDTBean> dtBeans = new ArrayList<ReDTBean>();
	private List<SixBean> sixBeans = new ArrayList<SixBean>();
	private List<YiYuanBean> yiYuanBeans = new ArrayList<YiYuanBean>();
	private List<YiYuanMSBean> yiYuanMSBeans = new ArrayList<YiYuanMSBean>();
	private List<YiYuanAuctionBean> yiYuanAuctionBeans = new ArrayList<YiYuanAuctionBean>();
	private List<DiscountBean> discountBeans = new ArrayList<DiscountBean>();
	private List<IncomeBean> incomeBeans = new ArrayList<IncomeBean>();
	private List<AdDiscountBean> newGoodBeans = new ArrayList<AdDiscountBean>();
	private List<AdDiscountBean> adDiscountBeans = new ArrayList<AdDiscountBean>();
	private SwipeRefreshLayout mSwipeLayout;
	private RecGridViewAdapter adapter;
	private YiYuanGridViewAdapter yiYuanGridViewAdapter;
	private YiYuanMSgridAda yiYuanMSgridAda;
	private YYAuctionHomeGridAdp yyAuctionHomeGridAdp;
	private DiscountGridViewAdapter discountGridViewAdapter;
	private IncomeGridAdapter incomeGridAdapter;
	private SixGridViewAdapter sixGridViewAdapter;
	private ProgressDialog proDialog;

	/**
	 * The tile loop in initView takes its length from this array. With three titles, three tiles
	 * are built, and only the first three entries of img_anchor and color are used.
	 */
	String[] titleStrings = new String[] { "商城", "创客学院", "升级创客" };
	/**
	 * This array is indexed in step with titleStrings, so it must be at least as long.
	 */
	int[] img_anchor = new int[] { R.drawable.six_mall_selector,
			R.drawable.six_chuangke_selector,
			R.drawable.six_upchuang_selector, R.drawable.six_miaosha_selector,
			R.drawable.six_qiang_selector, R.drawable.six_paimai_selector };

	/**
	 * The tile loop reads this array at the same index as titleStrings and img_anchor.
	 */
	int[] color = new int[] { R.color.home_six_one, R.color.home_six_sixth,
			R.color.home_six_third, R.color.home_six_fourth,
			R.color.home_six_second, R.color.home_six_fifth };

	/**
	 * This value is copied from the first ad entry in refreshFragment and read when
	 * discount_ad_img is clicked. A 1 opens the ad link in the web browser screen, a 2 opens the
	 * product screen with the link as product id, and any other value does nothing.
	 */
	private int linkType = 0;// 0什么也不做，1网页交互，
	/**
	 * These are the remaining seconds of the three countdown slots. The handler lowers one of them
	 * by 0.1 on each tick of its thread.
	 */
	private double datetime0, datetime1, datetime2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// The view field has to be set before changeTitleData runs, because that method looks up
		// the top bar through view.
		view = inflater.inflate(R.layout.first_start_frag, container, false);
		changeTitleData("GIS众创空间-播播购", View.GONE);
		// The dialog is created before initView because initView ends in refreshFragment, and that
		// request's onStart shows this dialog.
		proDialog = new ProgressDialog(context);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The order here matters. weidTemp is computed first so that any link built later already has
	 * it, all views are found next, and only then is refreshFragment called, because its callbacks
	 * and listener setup use those view fields.
	 */
	private void initView(View view) {
		// The stored value is passed through EnDate.EN, and every '=' in the result becomes '@'
		// before it is appended to URLs. String.replace changes every occurrence, so the contains
		// check only skips work when there is none.
		weidTemp = SharedPreFerencesUtil.readSharedPrefrence(context, "weid");
		weidTemp = EnDate.EN(weidTemp, context);
		if (weidTemp.contains("=")) {
			weidTemp = weidTemp.replace("=", "@");
		}
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_green_dark,
				android.R.color.holo_green_light, android.R.color.holo_orange_light);
		
		home_anchor_layout = (LinearLayout) view.findViewById(R.id.home_anchor_gridview);
		home_anchor_gridView = (GridView) home_anchor_layout
				.findViewById(R.id.homepage_anchor_gridview);
		home_anchor_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		home_six_layout = (LinearLayout) view.findViewById(R.id.home_six_gridview);
		home_six_gridView = (GridView) home_six_layout
				.findViewById(R.id.homesix_anchor_gridview);
		home_six_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		homepage_oneyuan_layout = (LinearLayout) view
				.findViewById(R.id.homepage_oneyuan_layout);
		home_oneyuan_ll = (LinearLayout) homepage_oneyuan_layout.findViewById(R.id.home_oneyuan_ll);
		home_oneyuan_more_ll = (LinearLayout) homepage_oneyuan_layout.findViewById(R.id.home_oneyuan_more_ll); 
		home_oneyuan_ll.setOnClickListener(onClickListener);
		home_oneyuan_more_ll.setOnClickListener(onClickListener);
		homepage_oneyuan_grid_layout = (LinearLayout) view
				.findViewById(R.id.homepage_oneyuan_gridview);
		home_yiyuan_gridview = (GridView) homepage_oneyuan_grid_layout.findViewById(R.id.home_yiyuan_gridview);
		home_yiyuan_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		homepage_onems_layout = (LinearLayout) view.findViewById(R.id.homepage_onems_layout);
		home_onems_ll = (LinearLayout) homepage_onems_layout.findViewById(R.id.home_onems_ll);
		home_onems_ll.setOnClickListener(onClickListener);
		homepage_onems_grid_layout = (LinearLayout) view.findViewById(R.id.homepage_onems_gridview);
		home_yiyuanms_gridview = (GridView) homepage_onems_grid_layout.findViewById(R.id.home_yiyuanms_gridview);
		home_yiyuanms_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		homepage_oneAuction_layout = (LinearLayout) view.findViewById(R.id.homepage_oneAuction_layout);
		home_one_auction_ll = (LinearLayout) homepage_oneAuction_layout.findViewById(R.id.home_one_auction_ll);
		home_one_auction_ll.setOnClickListener(onClickListener);
		homepage_oneAuction_gridview = (LinearLayout) view.findViewById(R.id.homepage_oneAuction_gridview);
		yiyuan_auction_gridview = (GridView) homepage_oneAuction_gridview.findViewById(R.id.home_yiyuan_auction_gridview);
		yiyuan_auction_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		
		homepage_discount_layout = (LinearLayout) view.findViewById(R.id.homepage_discount_layout);
		home_discount_ll = (LinearLayout) homepage_discount_layout.findViewById(R.id.home_discount_ll);
		home_discount_more_ll = (LinearLayout) homepage_discount_layout.findViewById(R.id.home_discount_more_ll);
		home_discount_ll.setOnClickListener(onClickListener);
		home_discount_more_ll.setOnClickListener(onClickListener);
		homepage_discount_grid_layout = (LinearLayout) view.findViewById(R.id.homepage_discount_gridview);
		home_discount_gridView = (GridView) homepage_discount_grid_layout.findViewById(R.id.home_discount_gridview);
		home_discount_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		discount_ad_img = (SmartImageView)homepage_discount_grid_layout.findViewById(R.id.discount_ad_img);
		discount_ad_img.setOnClickListener(onClickListener);
		
		homepage_income_layout = (LinearLayout) view.findViewById(R.id.homepage_income_layout);
		home_income_ll = (LinearLayout) homepage_income_layout.findViewById(R.id.home_income_ll);
		home_income_more_ll = (LinearLayout) homepage_income_layout.findViewById(R.id.home_income_more_ll);
		home_income_ll.setOnClickListener(onClickListener);
		home_income_more_ll.setOnClickListener(onClickListener);
		homepage_income_list_layout = (LinearLayout) view.findViewById(R.id.homepage_income_listview);
		home_income_listview = (ListView) homepage_income_list_layout.findViewById(R.id.incomesort_listview);
		home_income_listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		homepage_newgoods_layout = (LinearLayout) view.findViewById(R.id.homepage_newgoods_layout);
		home_new_sup_ll = (LinearLayout) homepage_newgoods_layout.findViewById(R.id.home_new_sup_ll);
		
		home_new_sup_ll.setOnClickListener(onClickListener);
		newgoods_img_layout = (LinearLayout) view.findViewById(R.id.newgoods_img_layout);
		newgoods_first_img = (SmartImageView) newgoods_img_layout.findViewById(R.id.newgoods_first_img);
		newgoods_second_img = (SmartImageView) newgoods_img_layout.findViewById(R.id.newgoods_second_img);
		newgoods_third_img = (SmartImageView) newgoods_img_layout.findViewById(R.id.newgoods_third_img);
		newgoods_fourth_img = (SmartImageView) newgoods_img_layout.findViewById(R.id.newgoods_fourth_img);

		// The list is cleared first so that building the tiles again does not add duplicates to
		// the adapter's list.
		sixBeans.clear();
		for (int i = 0; i < titleStrings.length; i++) {
			SixBean sixBean = new SixBean();
			sixBean.setColor(color[i]);
			sixBean.setTitle(titleStrings[i]);

			sixBean.setImage(img_anchor[i]);
			sixBeans.add(sixBean);
		}

		sixGridViewAdapter = new SixGridViewAdapter(context, sixBeans);
		home_six_gridView.setAdapter(sixGridViewAdapter);
		home_six_gridView.setOnItemClickListener(this);
		// This is the first load of the home data. Later loads come from pull-to-refresh through
		// mHandler.
		refreshFragment();
	}

	/**
	 * This method sets the header title and hooks the search icon to the shared click listener. It
	 * needs view to be inflated already, or findViewById would be called on null.
	 */
	public void changeTitleData(String title, int key) {
		topBar = (LinearLayout) view.findViewById(R.id.first_layout_head);
		topbar_tv = (TextView) topBar.findViewById(R.id.topbar_tv);
		topbar_tv.setText(title);
		goods_search_img = (ImageView) topBar.findViewById(R.id.goods_search_img);
		goods_search_img.setOnClickListener(onClickListener);

	}

	/**
	 * This is the one click listener for the section headers, "more" links, the ad image, the four
	 * new-goods images and the search icon. It chooses a target by view id. Several pairs, such as
	 * a header and its "more" link, open the same screen.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_oneyuan_ll:
				startActivity(new Intent(context, YiYuanStartAty.class));
				break;
			case R.id.home_oneyuan_more_ll:
				startActivity(new Intent(context, YiYuanStartAty.class));
				break;
			case R.id.home_discount_ll:
				startActivity(new Intent(context, DiscountMoreAty.class));
				break;
			case R.id.home_discount_more_ll:
				startActivity(new Intent(context, DiscountMoreAty.class));
				break;
			case R.id.home_income_ll:
				startActivity(new Intent(context, IncomeSortAty.class));
				break;
			case R.id.home_income_more_ll:
				startActivity(new Intent(context, IncomeSortAty.class));
				break;
			// Entry here is gated on the stored "xuehao" value. If it is empty, the text "null" or
			// "0", the user gets a toast and the signup web page with weidTemp, and the method
			// returns. Otherwise the supplier flag on the global user chooses between the supplier
			// list and the supplier screen.
			case R.id.home_new_sup_ll:
				String cuId = SharedPreFerencesUtil.getString("xuehao");
				if(TextUtils.isEmpty(cuId)||"null".equals(cuId)||"0".equals(cuId)){
					ToastUtils.show(context, "您还不是创客，请先成为创客再进入", Toast.LENGTH_LONG);
					Intent ckIntent = new Intent(context, LoadWebActivity.class);
					ckIntent.putExtra("webviewurl", "http://web.shop.example/p/2.aspx?weid="+weidTemp);
					startActivity(ckIntent);
					return;
				}
				
				if(GisApplication.globalUserBean.isIsSupplier()){
					startActivity(new Intent(context, SupplierListAty.class));
				}else{
					startActivity(new Intent(context, SupplierAty.class));
				}
				break;
			case R.id.home_one_auction_ll:
				intentGoWebView("http://web.shop.example/paimai/pmlist.aspx?weid=");
				break;
			case R.id.home_onems_ll:
				intentGoWebView("http://web.shop.example/miaosha/index.aspx?weid=");
				break;
			// If no ad has loaded yet, the click does nothing. The ad list is filled only when the
			// "ad" key held data.
			case R.id.discount_ad_img:
				if(adDiscountBeans==null||adDiscountBeans.size()==0){
					return;
				}
				if(linkType==1){
					// The weid parameter is joined with '&' when the link already has a query and
					// with '?' when it does not. For example, "a.aspx?id=3" becomes
					// "a.aspx?id=3&weid=" and "a.aspx" becomes "a.aspx?weid=", and intentGoWebView
					// then appends weidTemp.
					if(adDiscountBeans.get(0).getLinkurl().contains("?")){
						intentGoWebView(adDiscountBeans.get(0).getLinkurl()+"&weid=");
					}else{
						intentGoWebView(adDiscountBeans.get(0).getLinkurl()+"?weid=");
					}
				}else if(linkType==2){
					Intent intent = new Intent(context, GoodsInfoActivity.class);
					intent.putExtra("productid", adDiscountBeans.get(0).getLinkurl());
					startActivity(intent);
				}
				break;
			case R.id.newgoods_first_img:
				intentGo(0);
				break;
			case R.id.newgoods_second_img:
				intentGo(1);
				break;
			case R.id.newgoods_third_img:
				intentGo(2);
				break;
			case R.id.newgoods_fourth_img:
				intentGo(3);
				break;
			case R.id.goods_search_img:
				startActivity(new Intent(context, MallActivity.class));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * This is the encoded user id appended to web links. It is set in initView before any click
	 * can read it.
	 */
	String weidTemp;

	
	
	/**
	 * This handler runs on the main thread, so refreshFragment and the spinner reset happen on the
	 * UI thread after onRefresh's 50 ms delay.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// The swipe spinner is stopped as soon as the new request has been issued, not when it
			// finishes. The progress dialog from onStart covers the time the load takes.
			case REFRESH_COMPLETE:
				refreshFragment();
				mSwipeLayout.setRefreshing(false);
				break;
			case 0:
				ToastUtils.dismissDialog(proDialog);
				break;
			}
		}
	};

	/**
	 * This method requests the home list and rebuilds each section from its own key in the
	 * response. The callbacks run later, so the listener setup at the end of the method runs
	 * before any data arrives and is done again on every refresh.
	 */
	public void refreshFragment() {
		RestClient.get(UrlUtil.getHomeList(), context, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						ToastUtils.showDialog(proDialog);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							// Every getString call below throws if its key is missing. All of
							// these reads come before any section is updated, so one missing key
							// sends control to the catch, and no section changes.
							JSONObject json = new JSONObject(content);
							String code = json.getString("code");
							// ServerTime is read before the code check, and it is handed to the
							// flash-sale and auction adapters as the time reference for their
							// items.
							String ServerTime = json.getString("ServerTime");

							// A code other than "200" only shows an error toast. The lists and
							// adapters from the previous load stay on screen.
							if (code.equals("200")) {
								String rec_anchor = json.getString("rec_anchor");
								String adString = json.getString("ad");
								String yiyuan = json.getString("yiyuan");
								String pmlist = json.getString("pmlist");
								String mslist = json.getString("mslist");
								String tejia = json.getString("tejia");
								String new_goods = json.getString("g_new_goods");
								String income_rank = json.getString("income_rank");

								// The same rule holds for every section below. A blank value or
								// "[]" leaves that section's old list and adapter as they are, and
								// only a non-empty array clears the list, refills it and sets a
								// new adapter.
								if (StringUtil.isBlank(rec_anchor)
										|| rec_anchor.equals("[]")) {
								} else {
									dtBeans.clear();
									dtBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(
											rec_anchor, ReDTBean.class));
									adapter = new RecGridViewAdapter(context,
											dtBeans);
									home_anchor_gridView.setAdapter(adapter);
								}
								if (StringUtil.isBlank(yiyuan)
										|| yiyuan.equals("[]")) {
								} else {
									yiYuanBeans.clear();
									yiYuanBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(
											yiyuan, YiYuanBean.class));
									// The one-yuan grid adapter gets handler. Its messages with
									// what 0, 1 or 2 and a time in arg1 start the countdown for
									// that slot through reflash.
									yiYuanGridViewAdapter = new YiYuanGridViewAdapter(
											context, yiYuanBeans,handler);
									home_yiyuan_gridview.setAdapter(yiYuanGridViewAdapter);
								}

								if (StringUtil.isBlank(mslist)
										|| mslist.equals("[]")) {
								} else {
									yiYuanMSBeans.clear();
									yiYuanMSBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(
											mslist, YiYuanMSBean.class));
									yiYuanMSgridAda = new YiYuanMSgridAda(
											context, yiYuanMSBeans, ServerTime);
									home_yiyuanms_gridview.setAdapter(yiYuanMSgridAda);
								}
								if (StringUtil.isBlank(pmlist)
										|| pmlist.equals("[]")) {
								} else {
									yiYuanAuctionBeans.clear();
									yiYuanAuctionBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(
											pmlist, YiYuanAuctionBean.class));
									yyAuctionHomeGridAdp = new YYAuctionHomeGridAdp(
											context, yiYuanAuctionBeans, ServerTime);
									yiyuan_auction_gridview.setAdapter(yyAuctionHomeGridAdp);
								}
								if (StringUtil.isBlank(tejia)
										|| tejia.equals("[]")) {
								} else {
									discountBeans.clear();
									discountBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(
											tejia, DiscountBean.class));
									discountGridViewAdapter = new DiscountGridViewAdapter(
											context, discountBeans, 0);
									home_discount_gridView
											.setAdapter(discountGridViewAdapter);
								}
								if (StringUtil.isBlank(income_rank)
										|| income_rank.equals("[]")) {
								} else {
									incomeBeans.clear();
									incomeBeans.addAll(com.alibaba.fastjson.JSONObject
											.parseArray(income_rank,
													IncomeBean.class));
									incomeGridAdapter = new IncomeGridAdapter(
											context, incomeBeans);
									home_income_listview
											.setAdapter(incomeGridAdapter);
								}

								// The four image slots read entries 0 to 3 in a fixed way. A
								// response with fewer than four new goods throws from get, the
								// catch takes over, and the ad section after this block is not
								// updated.
								if (StringUtil.isBlank(new_goods)
										|| new_goods.equals("[]")) {
								} else {
									newGoodBeans.clear();
									newGoodBeans.addAll(com.alibaba.fastjson.JSONObject
											.parseArray(new_goods,
													AdDiscountBean.class));
									// Each SmartImageView loads its URL and uses defaut_image as
									// both the fallback and the loading image.
									newgoods_first_img
											.setImageUrl(
													newGoodBeans.get(0)
															.getImageurl(),
													R.drawable.defaut_image,
													R.drawable.defaut_image);
									newgoods_second_img
											.setImageUrl(
													newGoodBeans.get(1)
															.getImageurl(),
													R.drawable.defaut_image,
													R.drawable.defaut_image);
									newgoods_third_img
											.setImageUrl(
													newGoodBeans.get(2)
															.getImageurl(),
													R.drawable.defaut_image,
													R.drawable.defaut_image);
									newgoods_fourth_img
											.setImageUrl(
													newGoodBeans.get(3)
															.getImageurl(),
													R.drawable.defaut_image,
													R.drawable.defaut_image);
								}
								
								// Only the first ad entry is used, for both the image and the
								// linkType that the click handler reads.
								if (StringUtil.isBlank(adString)
										|| adString.equals("[]")) {
								} else {
									adDiscountBeans.clear();
									adDiscountBeans.addAll(com.alibaba.fastjson.JSONObject
											.parseArray(adString,
													AdDiscountBean.class));
									discount_ad_img.setImageUrl(
											adDiscountBeans.get(0).getImageurl(),
											R.drawable.default_heng_img,
											R.drawable.default_heng_img);
									linkType = adDiscountBeans.get(0).getLinkType();
									
								}
								
							} else {
								// The dialog is still dismissed on the next statement after this
								// toast, so this path does not leave it showing.
								ToastUtils.TextToast(context, "数据异常，请稍后再试",
										Toast.LENGTH_SHORT);
							}
							ToastUtils.dismissDialog(proDialog);
						} catch (Exception e) {
							// A parse error or an index error in any section ends up here. The
							// dialog is closed, and the sections that were already rebuilt stay
							// updated.
							e.printStackTrace();
							ToastUtils.dismissDialog(proDialog);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						ToastUtils.TextToast(context, "网络异常，请稍后再试",
								Toast.LENGTH_SHORT);
						ToastUtils.dismissDialog(proDialog);
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();

					}
				});

		// The listeners are set again on each refresh. That is harmless because each call replaces
		// the previous listener on the same view.
		home_anchor_gridView.setOnItemClickListener(this);
		home_yiyuan_gridview.setOnItemClickListener(this);
		home_yiyuanms_gridview.setOnItemClickListener(this);
		yiyuan_auction_gridview.setOnItemClickListener(this);
		home_discount_gridView.setOnItemClickListener(this);
		home_income_listview.setOnItemClickListener(this);
		
		newgoods_first_img.setOnClickListener(onClickListener);	
		newgoods_second_img.setOnClickListener(onClickListener);	
		newgoods_third_img.setOnClickListener(onClickListener);	
		newgoods_fourth_img.setOnClickListener(onClickListener);
	}

	/**
	 * Setting the three flags to false makes every running countdown thread leave its loop after
	 * its current sleep. reflash can then start new ones when the reloaded grid reports times
	 * again.
	 */
	@Override
	public void onRefresh() {
		flag0 = false;
		flag1 = false;
		flag2 = false;
		
		// The reload goes through mHandler with a 50 ms delay rather than being called here
		// directly.
		mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 50);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		switch (parent.getId()) {
		// These positions follow the order of titleStrings, img_anchor and color in the tile loop.
		case R.id.homesix_anchor_gridview:
			switch (position) {
			case 0:
				startActivity(new Intent(context, MallActivity.class));
				break;
			case 1:
				intentGoWebView("http://mp.weixin.qq.com/mp/homepage?__biz=BIZ_ID_PLACEHOLDER&hid=1&sn=SN_PLACEHOLDER&ptlang=2052&ADUIN=ADUIN_PLACEHOLDER&ADSESSION=1450144942&ADTAG=CLIENT.QQ.5455_.0&ADPUBNO=26533#wechat_redirect");
				break;
			case 2:
				// Unlike the header click path, this one does not return. The toast appears only
				// when the stored value is empty, "null" or "0", but the signup page opens either
				// way.
				String cuId = SharedPreFerencesUtil.getString("xuehao");
				if(TextUtils.isEmpty(cuId)||"null".equals(cuId)||"0".equals(cuId)){
					ToastUtils.show(context, "您还不是创客，请先成为创客再进入", Toast.LENGTH_LONG);
				}
				Intent ckIntent = new Intent(context, LoadWebActivity.class);
				ckIntent.putExtra("webviewurl", "http://web.shop.example/p/2.aspx?weid="+weidTemp);
				startActivity(ckIntent);
				break;
			case 3:
				intentGoWebView("http://web.shop.example/miaosha/index.aspx?weid=");
				break;
			case 4:
				startActivity(new Intent(context, YiYuanStartAty.class));
				break;
			case 5:
				intentGoWebView("http://web.shop.example/paimai/pmlist.aspx?weid=");
				break;
			default:
				break;
			}
			break;
		case R.id.homepage_anchor_gridview:

			// Tapping a recommended anchor opens the room screen with that item's room number and
			// goods id, using request code 1100.
			Intent intent = new Intent(context, KTVActivity.class);
			intent.putExtra("roomnumber", dtBeans.get(position).getRoom_no());
			intent.putExtra("goodsid", dtBeans.get(position).getGid());
			
			this.startActivityForResult(intent, 1100);

			break;

		case R.id.home_discount_gridview:
			// The size check only guards an empty list. The position is still used directly as an
			// index into discountBeans.
			if (discountBeans != null && discountBeans.size() != 0) {
				Intent intent0 = new Intent(context, GoodsInfoActivity.class);
				intent0.putExtra("productid", discountBeans.get(position).getG_id());
				startActivity(intent0);
			}

			break;
		// The tapped user's id is encoded the same way as weidTemp in initView, with EnDate.EN and
		// then '=' replaced by '@'. The result is then put into the shop page URL together with
		// st=1.
		case R.id.incomesort_listview:
			String weid = incomeBeans.get(position).getUser_id();
			String user_id = EnDate.EN(weid, context);
			if (user_id.contains("=")) {
				user_id = user_id.replace("=", "@");
			}
			Intent intent2 = new Intent(context, WeiBrowseAty.class);
			intent2.putExtra("webviewurl", "http://web.shop.example/user/myshop/index.aspx?weid=" + user_id
					+ "&st=1");
			startActivity(intent2);
			break;
		// The same product id and weidTemp go through UrlUtil.getYYPMInfor with two base
		// addresses. One result is loaded in the browser screen, and the other is passed as the
		// link extra along with the title, description and image.
		case R.id.home_yiyuan_auction_gridview:
			String pmId = yiYuanAuctionBeans.get(position).getProductid();
			String pmTitle = yiYuanAuctionBeans.get(position).getProductName()+"_1元起拍";
			String pmDes = "精品创意拍卖品,只需一元起！尽在众创空间一元拍卖！";
			String pmImage = yiYuanAuctionBeans.get(position).getProductImage();
			String linkUrl = "http://link.shop.example/", webUrl = "http://web.shop.example/";
			String pmLinkUrl = UrlUtil.getYYPMInfor(linkUrl, pmId, weidTemp);
			String pmWebUrl = UrlUtil.getYYPMInfor(webUrl, pmId, weidTemp);
			intentGoWeb(pmWebUrl, pmTitle, pmDes, pmImage, pmLinkUrl);
			break;
		case R.id.home_yiyuan_gridview:
			intentGoYi(yiYuanBeans.get(position).getId());
			break;
		// This follows the auction case but uses UrlUtil.getYYMSInfor, and the title is built from
		// a fixed prefix plus the product name.
		case R.id.home_yiyuanms_gridview:
			String msId = yiYuanMSBeans.get(position).getId();

			String msTitle = "1元秒杀-"+yiYuanMSBeans.get(position).getProductName();
			String msDes = "1元起秒杀精品好货尽在众创空间";
			String msImage = yiYuanMSBeans.get(position).getProductImage();
			String msLinkUrl = "http://link.shop.example/", msWebUrl = "http://web.shop.example/";
			String msLinkUrl2 = UrlUtil.getYYMSInfor(msLinkUrl, msId, weidTemp);
			String msWebUrl2 = UrlUtil.getYYMSInfor(msWebUrl, msId, weidTemp);
			intentGoWeb(msWebUrl2, msTitle, msDes, msImage, msLinkUrl2);
			break;
		default:
			break;
		}

	}

	/**
	 * The caller passes a URL that ends in "weid=", and this method appends weidTemp to complete
	 * it.
	 */
	private void intentGoWebView(String url) {
		Intent intent = new Intent(context, BrowseAty.class);
		intent.putExtra("webviewurl", url+weidTemp);
		startActivity(intent);
	}

	/**
	 * Unlike intentGoWebView, this method does not append weidTemp. The caller has already built
	 * the URL with it.
	 */
	private void intentGoWeb(String url, String titleCom, String desCom,
			String imgCom, String linkUrlCom) {
		Intent intent = new Intent(context, BrowseAty.class);
		intent.putExtra("webviewurl", url);
		intent.putExtra("title", titleCom);
		intent.putExtra("des", desCom);
		intent.putExtra("imgurl", imgCom);
		intent.putExtra("linkurl", linkUrlCom);
		startActivity(intent);
	}

	private void intentGoYi(String id) {
		Intent intent = new Intent(context, GoodsInfoYYGActivity.class);
		intent.putExtra("yygid", id);
		startActivity(intent);
	}
	/**
	 * The bounds check covers fewer than four new goods, for example a tap on the fourth image
	 * when only two items loaded. A linkType of 1 opens the link in the web browser screen. Any
	 * other value treats the link as a product id for the product screen.
	 */
	private void intentGo(int postion) {
		if(newGoodBeans==null||newGoodBeans.size()<=postion){
			return;
		}
		if(newGoodBeans.get(postion).getLinkType()==1){
			if(newGoodBeans.get(postion).getLinkurl().contains("?")){
				intentGoWebView(newGoodBeans.get(postion).getLinkurl()+"&weid=");
			}else{
				intentGoWebView(newGoodBeans.get(postion).getLinkurl()+"?weid=");
			}
		}else{
			Intent intent = new Intent(context, GoodsInfoActivity.class);
			intent.putExtra("productid", newGoodBeans.get(postion).getLinkurl());
			startActivity(intent);
		}
		
	}
	
	/**
	 * getChildAt counts only the grid's attached child views, so postion is a child index, not a
	 * data index. If there is no such child, the null access is caught and the call does nothing.
	 */
	private void setYiyuanVisible(int postion,int one, int two, int three){
		try {
			home_yiyuan_gridview.getChildAt(postion).findViewById(R.id.yiyuan_one_ll).setVisibility(one);
			home_yiyuan_gridview.getChildAt(postion).findViewById(R.id.yiyuan_two_ll).setVisibility(two);
			home_yiyuan_gridview.getChildAt(postion).findViewById(R.id.yiyuan_three_ll).setVisibility(three);
		} catch (Exception e) {
		}
	}
	private int gone = View.GONE, visible=View.VISIBLE;

	/**
	 * This handler has two jobs. Messages with what 0 to 2 come from the one-yuan adapter and
	 * start the countdown for that slot. Messages with what 10 to 12 are ticks from MyThread0 to
	 * MyThread2, and each tick updates its slot.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// arg1 is an int, so the start time reaches reflash as whole seconds. msg.what doubles
			// as the slot index.
			case MyThread0.FLAGS0:
				reflash(msg.arg1,msg.what);
				break;
			case MyThread1.FLAGS1:
				reflash(msg.arg1,msg.what);
				break;
			case MyThread2.FLAGS2:
				reflash(msg.arg1,msg.what);
				break;
			case 10:
				try {
					// Once the time reaches zero, the flag is cleared so the ticker thread exits,
					// and the cell's second sub-layout is shown in place of the first and third.
					if(datetime0<=0){
						flag0=false;
						setYiyuanVisible(0,gone, visible, gone); 
						break;
					}
					// Each tick subtracts 0.1 because the thread sleeps 100 ms between messages.
					datetime0-=0.1;
					TextView name = (TextView) home_yiyuan_gridview.getChildAt(0).findViewById(R.id.yiyuan_time_tv);
					// Rounding to one decimal hides the drift from repeated subtraction of 0.1,
					// and the "0" is then appended. For example, 4.9 shows as "4.90", and 5.0
					// shows as "5.00".
					name.setText(Math.round(datetime0*10)/10.0+"0");
				} catch (Exception e) {
				}
				
				break;
			case 11:
				try {
					if(datetime1<=0){
						flag1=false;
						setYiyuanVisible(1,gone, visible, gone); 
						break;
					}
					datetime1-=0.1;
					TextView name = (TextView) home_yiyuan_gridview.getChildAt(1).findViewById(R.id.yiyuan_time_tv);
					name.setText(Math.round(datetime1*10)/10.0+"0");
				} catch (Exception e) {
				}
				
				break;
			case 12:
				try {
					if(datetime2<=0){
						flag2=false;
						setYiyuanVisible(2,gone, visible, gone); 
						break;
					}
					datetime2-=0.1;
					TextView name = (TextView) home_yiyuan_gridview.getChildAt(2).findViewById(R.id.yiyuan_time_tv);
					name.setText(Math.round(datetime2*10)/10.0+"0");
				} catch (Exception e) {
				}
				
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * These flags are shared between the UI thread and the ticker threads. true means a ticker is
	 * running for that slot, and each ticker loops only while its flag stays true.
	 */
	boolean flag0 = false, flag1 = false, flag2 = false;
	/**
	 * The flag check keeps one ticker per slot. A repeat start message for a running slot is
	 * ignored and does not reset its time, and a new ticker is started only after the flag has
	 * been cleared by onRefresh or by the countdown reaching zero.
	 */
	public void reflash(double datetime, int postion) {
		switch (postion) {
		case 0:
			if(!flag0){
				flag0 = true;
				datetime0 = datetime;
				new MyThread0().start();
			}
			break;
		case 1:
			if(!flag1){
				flag1 = true;
				datetime1 = datetime;
				new MyThread1().start();
			}
			break;
		case 2:
			if(!flag2){
				flag2 = true;
				datetime2 = datetime;
				new MyThread2().start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * This ticker posts what 10 to handler about every 100 ms while flag0 is true. FLAGS0 is the
	 * start code that handler passes on to reflash.
	 */
	class MyThread0 extends Thread {
		public static final int FLAGS0 = 0;
		@Override
		public void run() {
			while (flag0) {
				try {
					// The sleep comes before the send, so the first tick arrives about 100 ms
					// after the thread starts. Once flag0 is cleared, at most one more tick is
					// posted.
					sleep(100);
					Message message = new Message();
					message.what = 10;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	class MyThread1 extends Thread {
		public static final int FLAGS1 = 1;
		@Override
		public void run() {
			while (flag1) {
				try {
					sleep(100);
					Message message = new Message();
					message.what = 11;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	class MyThread2 extends Thread {
		public static final int FLAGS2 = 2;
		@Override
		public void run() {
			while (flag2) {
				try {
					sleep(100);
					Message message = new Message();
					message.what = 12;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
