/*
 * Shows a two-pane shop: the left list holds categories loaded through MallGoodsRequest, and
 * picking one fills the right side either from a paged REST list (ids 0, 50 and 51) or, for any
 * other id, from a subclassification list. Paged loads go through getMallYYG, which picks the list
 * URL from proId. On reply it either builds a new adapter for a fresh list or appends to the
 * current one. page, proId and requestSeq are shared by the click handlers, the pull-to-refresh
 * callbacks and the reply handlers, and each first-page request bumps requestSeq so replies to
 * older requests are dropped. The cart badge is reread from stored preferences on creation, on
 * resume and on adapter button taps.
 */
package com.miverix.gis.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.R;
import com.miverix.gis.adapter.MallGoodsAdapter;
import com.miverix.gis.adapter.MallSubclassificationAdapter;
import com.miverix.gis.adapter.MallTypeAdapter;
import com.miverix.gis.adapter.YYAuctionMallGridAdapter;
import com.miverix.gis.adapter.YYMSMallGridAdapter;
import com.miverix.gis.entity.MallGoodsSubclassificationItemBean;
import com.miverix.gis.entity.MallProsortBean;
import com.miverix.gis.entity.MallYYGBean;
import com.miverix.gis.entity.YiYuanAuctionBean;
import com.miverix.gis.entity.YiYuanBean;
import com.miverix.gis.entity.YiYuanMSBean;
import com.miverix.gis.util.MallGoodsRequest;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.StringUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.util.UrlUtil;
import com.miverix.gis.widget.PullToRefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nsdk.EnDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener for list clicks, button clicks, both MallGoodsRequest callbacks
 * and pull-to-refresh, so every UI and network event lands in this one instance and shares its
 * fields.
 */
public class MallActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener,MallGoodsRequest.getProsortlistData,MallGoodsRequest.getSubclassificationData,PullToRefreshLayout.OnRefreshListener {
	private ListView left_lv,rigth_lv,rigth_lv2;
	private List<MallProsortBean> mallProsortlsit;
	private MallProsortBean mallProsortBean;
	private MallTypeAdapter typeAdapter;
	private MallGoodsAdapter goodsAdapter;
	private MallSubclassificationAdapter subclassificationAdapter;
	private Context context;
	private ImageView iv_search,set_return_image;
	private EditText et_search;
	private ProgressDialog proDialog;
	private MallGoodsRequest goodsRequest;
	private ArrayList<MallGoodsSubclassificationItemBean> subclassificationItemBeans;
	private TextView shopping_cart_count;
	private FrameLayout shopping_cart;
	private PullToRefreshLayout fragment_dt_p2rv;
	/**
	 * Rows of category 0; a reply that finds this list empty replaces the reference with the
	 * parsed list, and later pages append to it.
	 */
	private ArrayList<YiYuanBean>yiyuans=new ArrayList<YiYuanBean>();
	/**
	 * Page of the paged list, starting at 1; category clicks and onRefresh reset it, onLoadMore
	 * raises it, and a failed later page lowers it again.
	 */
	private int page = 1;
	/**
	 * Generation counter for paged requests: each page-one request increments it and each reply
	 * compares its captured copy, so after a refresh or category change a reply from the previous
	 * generation is ignored. Load-more requests share the current generation.
	 */
	private int requestSeq;
	private String xuehao,weid;
	/**
	 * Selected paged category; its starting value 50 matches the first load made in
	 * getProsortlistOnSuccess.
	 */
	private int proId=50;
	private List<YiYuanMSBean> yiYuanMSBeans = new ArrayList<YiYuanMSBean>();
	private YYMSMallGridAdapter yymsMallGridAdapter ;
	private List<YiYuanAuctionBean> yiYuanAuctionBeans = new ArrayList<YiYuanAuctionBean>();
	private YYAuctionMallGridAdapter yyAuctionMallGridAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall);
		context = this;
		// initView must run before logic and before any request, since both use the views it looks
		// up.
		initView();
		xuehao = SharedPreFerencesUtil.getString("xuehao");
		weid = SharedPreFerencesUtil.readSharedPrefrence(MallActivity.this, "weid");
		// weid is passed through EnDate.EN and then has every '=' turned into '@'; the result only
		// feeds the detail URLs built in onItemClick.
		weid = EnDate.EN(weid, MallActivity.this);
		if (weid.contains("=")) {
			weid = weid.replace("=", "@");
		}
		proDialog = new ProgressDialog(this);
		goodsRequest = new MallGoodsRequest(context, proDialog);
		// Both callbacks are attached before getProsortList so its reply, and later
		// subclassification replies, reach this activity.
		goodsRequest.setProsortlistData(this);
		goodsRequest.setSubclassificationGData(this);
		goodsRequest.getProsortList();
		logic();
	}
	
	/**
	 * Loads page p of the list for the current proId; ids 0, 50 and 51 each select their own list
	 * name for UrlUtil. For a reply whose code is "200", a new adapter is built when the target
	 * list is empty, otherwise rows are appended; an append that adds nothing shows an 'all
	 * loaded' toast instead of redrawing.
	 */
	public void getMallYYG(int p){
		String url = "";
		if(proId==0){
			url = UrlUtil.getMallYYDataUrl(p, "mall_yyg");
		}else if(proId==50){
			url = UrlUtil.getMallYYDataUrl(p, "mslist");
		}else if(proId==51){
			url = UrlUtil.getMallYYDataUrl(p, "pmlist");
		}
		// Only page one starts a new generation. Example: requestSeq is 3, a refresh sends page 1
		// with seq 4, and a page-2 reply still carrying seq 3 that arrives afterwards is
		// discarded.
		if(p==1){
			requestSeq++;
		}
		final int seq = requestSeq;
		RestClient.get(url, MallActivity.this, new AsyncHttpResponseHandler() {
			public void onStart() {
				ToastUtils.showDialog(proDialog);
			};
			public void onSuccess(int statusCode, String content) {
				if(seq!=requestSeq){
					return;
				}
				try {
					// proId is read again when the response arrives. Replies to requests made
					// before a later first-page load are dropped above.
					if(proId==0){
						MallYYGBean mallYYGBean = JSONObject.parseObject(content,MallYYGBean.class);
						if(mallYYGBean.getCode().equals("200")){
							// lastSize 0 means page one or a freshly cleared list, so the adapter
							// is rebuilt on the new list rather than notified.
							int lastSize = yiyuans.size();
							if(lastSize == 0){
								yiyuans = mallYYGBean.getYiyuan();
								goodsAdapter = new MallGoodsAdapter(MallActivity.this, yiyuans, itemButtonOnClick);
								rigth_lv.setAdapter(goodsAdapter);
							}else{
								yiyuans.addAll(mallYYGBean.getYiyuan());
								if(lastSize == yiyuans.size()){
									ToastUtils.TextToast(context, "已获取所有数据", Toast.LENGTH_SHORT);
								}else{
									goodsAdapter.notifyDataSetChanged();
								}
							}
						}else{
							ToastUtils.TextToast(context, "数据异常，请稍后再试", Toast.LENGTH_SHORT);
						}
					}else if(proId==50){
						// Categories 50 and 51 are read with org.json first so servertime and the
						// raw ModelList string can be taken out; ModelList is then parsed into
						// beans with fastjson, and servertime is handed to the grid adapter.
						org.json.JSONObject object = new org.json.JSONObject(content);
						if(object.getString("code").equals("200")){
							String servertime = object.getString("servertime");
							String ModelList = object.getString("ModelList");
							int lastSize = yiYuanMSBeans.size();
							if(lastSize == 0){
								// On the first page, a blank or "[]" ModelList empties the list, so
								// no row of the previous category stays to be tapped.
								if(!StringUtil.isBlank(ModelList)&&!ModelList.equals("[]")){
									yiYuanMSBeans.clear();
									yiYuanMSBeans.addAll(JSONObject.parseArray(ModelList, YiYuanMSBean.class));
									yymsMallGridAdapter = new YYMSMallGridAdapter(context, yiYuanMSBeans, servertime);
									rigth_lv.setAdapter(yymsMallGridAdapter);
								}else{
									rigth_lv.setAdapter(null);
								}
							}else{
								yiYuanMSBeans.addAll(JSONObject.parseArray(ModelList, YiYuanMSBean.class));
								if(lastSize == yiYuanMSBeans.size()){
									ToastUtils.TextToast(context, "已获取所有数据", Toast.LENGTH_SHORT);
								}else{
									yymsMallGridAdapter.notifyDataSetChanged();
								}
							}
						}else{
							ToastUtils.TextToast(context, "数据异常，请稍后再试", Toast.LENGTH_SHORT);
						}
					}else if(proId==51){
						org.json.JSONObject object = new org.json.JSONObject(content);
						if(object.getString("code").equals("200")){
							String servertime = object.getString("servertime");
							String ModelList = object.getString("ModelList");
							int lastSize = yiYuanAuctionBeans.size();
							if(lastSize == 0){
								if(!StringUtil.isBlank(ModelList)&&!ModelList.equals("[]")){
									yiYuanAuctionBeans.clear();
									yiYuanAuctionBeans.addAll(JSONObject.parseArray(ModelList, YiYuanAuctionBean.class));
									yyAuctionMallGridAdapter = new YYAuctionMallGridAdapter(context, yiYuanAuctionBeans, servertime);
									rigth_lv.setAdapter(yyAuctionMallGridAdapter);
								}else{
									rigth_lv.setAdapter(null);
								}
							}else{
								yiYuanAuctionBeans.addAll(JSONObject.parseArray(ModelList, YiYuanAuctionBean.class));
								if(lastSize == yiYuanAuctionBeans.size()){
									ToastUtils.TextToast(context, "已获取所有数据", Toast.LENGTH_SHORT);
								}else{
									yyAuctionMallGridAdapter.notifyDataSetChanged();
								}
							}
						}else{
							ToastUtils.TextToast(context, "数据异常，请稍后再试", Toast.LENGTH_SHORT);
						}
					}else{
						ToastUtils.show(context, "数据获取失败");
					}
					ToastUtils.dismissDialog(proDialog);
				}catch (Exception e){
					e.printStackTrace();
				}finally {
					// Once a reply passes the generation check, refreshFinish runs whether parsing
					// throws or not, so the pull-to-refresh header or footer is released.
					fragment_dt_p2rv.refreshFinish(0);
				}
			}

			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Only a later page of the current generation is rolled back. Example: page goes
				// from 1 to 2 and the page-2 request fails, so page returns to 1 and the next
				// load-more asks for 2 again; a failed page 1 leaves page at 1.
				if(seq==requestSeq&&p>1&&p==page){
					page--;
				}
				fragment_dt_p2rv.refreshFinish(0);
				ToastUtils.show(context, "网络异常请稍后加载");
				ToastUtils.dismissDialog(proDialog);
			};
		});
	}

	/**
	 * Wires every listener to this activity; called once from onCreate after initView.
	 */
	private void logic() {
		left_lv.setOnItemClickListener(this);
		rigth_lv.setOnItemClickListener(this);
		shopping_cart.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		set_return_image.setOnClickListener(this);
		fragment_dt_p2rv.setOnRefreshListener(this);
	}

	private void initView() {
		left_lv = (ListView) findViewById(R.id.mall_content_left);
		rigth_lv = (ListView) findViewById(R.id.mall_content_right);
		rigth_lv2 = (ListView) findViewById(R.id.mall_content_right1);
		shopping_cart = (FrameLayout) findViewById(R.id.mall_content_shopping_cart);
		shopping_cart_count = (TextView) findViewById(R.id.shopping_cart_count);
		// A null stored cart list shows as 0.
		if(SharedPreFerencesUtil.getShopCarList()!=null){
			shopping_cart_count.setText(String.valueOf(SharedPreFerencesUtil.getShopCarList().size()));
		}else{
			shopping_cart_count.setText("0");
		}
		et_search = (EditText) findViewById(R.id.et_search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		set_return_image = (ImageView) findViewById(R.id.set_return_image);
		fragment_dt_p2rv = (PullToRefreshLayout) findViewById(R.id.fragment_dt_p2rv);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		switch (parent.getId()) {
		case R.id.mall_content_left:
			// The right list is detached first so rows of the previous category can't be tapped
			// while the new page loads.
			rigth_lv.setAdapter(null);
			if (mallProsortlsit.get(position).getPro_id()==0) {
				proId = 0;
				shopping_cart.setVisibility(View.VISIBLE);
				fragment_dt_p2rv.setVisibility(View.VISIBLE);
				rigth_lv2.setVisibility(View.GONE);
				goodsAdapter = new MallGoodsAdapter(MallActivity.this, yiyuans, itemButtonOnClick);
				// The list is cleared and page reset before getMallYYG so the reply finds an empty
				// list and builds a fresh adapter.
				yiyuans.clear();
				page = 1;
				getMallYYG(page);
			}else if(mallProsortlsit.get(position).getPro_id()==50){
				proId = 50;
				shopping_cart.setVisibility(View.GONE);
				fragment_dt_p2rv.setVisibility(View.VISIBLE);
				rigth_lv2.setVisibility(View.GONE);
				yiYuanMSBeans.clear();
				page = 1;
				getMallYYG(page);
			}else if(mallProsortlsit.get(position).getPro_id()==51){
				proId = 51;
				shopping_cart.setVisibility(View.GONE);
				fragment_dt_p2rv.setVisibility(View.VISIBLE);
				rigth_lv2.setVisibility(View.GONE);
				yiYuanAuctionBeans.clear();
				page = 1;
				getMallYYG(page);
			}else {
				// Any other id shows the subclassification list instead of the paged one; its old
				// items are cleared and the adapter notified below, so the view empties until
				// getSubclassificationOnSuccess delivers new ones.
				fragment_dt_p2rv.setVisibility(View.GONE);
				rigth_lv2.setVisibility(View.VISIBLE);
				shopping_cart.setVisibility(View.GONE);
				if(subclassificationItemBeans!=null){
					subclassificationItemBeans.clear();
				}
				goodsRequest.getSubclassification(mallProsortlsit.get(position).getPro_id());
			}
			
			if(subclassificationAdapter!=null){
				subclassificationAdapter.notifyDataSetChanged();
			}
			// The tapped row is highlighted through the type adapter for every kind of category.
			typeAdapter.setSelectItem(position);
			typeAdapter.notifyDataSetChanged();
			
			break;
		case R.id.mall_content_right:
			Intent intent = new Intent();
			// position indexes whichever list belongs to the current proId, matching the adapter
			// the right list shows.
			if(proId==0){
				intent.putExtra("yygid", yiyuans.get(position).getId());
				intent.setClass(MallActivity.this, GoodsInfoYYGActivity.class);
				startActivity(intent);
			}else if(proId==50){
				String id = yiYuanMSBeans.get(position).getId();
				String title = "1元秒杀-"+yiYuanMSBeans.get(position).getProductName();
				String des = "1元起秒杀精品好货尽在众创空间";
				String preferred = yiYuanMSBeans.get(position).getProductImage();
				// The same id and weid build two URLs from two base addresses: one loaded in the
				// web view and one passed on as the link.
				String linkurl = UrlUtil.getYYMSInfor("http://link.example/", id, weid);
				String webviewurl = UrlUtil.getYYMSInfor("http://web.example/", id, weid);
				intentGoWeb(webviewurl, title, des, preferred, linkurl);
			}else if(proId==51){
				String id = yiYuanAuctionBeans.get(position).getProductid();
				String title = yiYuanAuctionBeans.get(position).getProductName();
				String des = yiYuanAuctionBeans.get(position).getProductDecs();
				String preferred = yiYuanAuctionBeans.get(position).getProductImage();
				String linkurl = UrlUtil.getYYPMInfor("http://link.example/", id, weid);
				String webviewurl = UrlUtil.getYYPMInfor("http://web.example/", id, weid);
				intentGoWeb(webviewurl, title, des, preferred, linkurl);
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Opens BrowseAty with a page URL plus the title, description, image and link extras.
	 */
	private void intentGoWeb(String webViewUrlCom,String titleCom,String desCom,String imgCom,String linkUrlCom) {
		Intent intent = new Intent(context, BrowseAty.class);
		intent.putExtra("webviewurl", webViewUrlCom);
		intent.putExtra("title", titleCom);
		intent.putExtra("des", desCom);
		intent.putExtra("imgurl", imgCom);
		intent.putExtra("linkurl", linkUrlCom);
		startActivity(intent);
	}
	/**
	 * Opens BrowseAty with only the page URL.
	 */
	private void intentGoWebView(String url) {
		Intent intent = new Intent(context, BrowseAty.class);
		intent.putExtra("webviewurl", url);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			// Only an empty search field shows a prompt; any other text, including spaces, opens
			// SearchActivity with it under the key extra.
			if(et_search.getText().toString()!=null&&"".equals(et_search.getText().toString())){
				ToastUtils.show(context, "请输入您要搜索的商品");
			}else{
				Intent intent = new Intent();
				intent.putExtra("key", et_search.getText().toString());
				intent.setClass(MallActivity.this, SearchActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.mall_content_shopping_cart:
			startActivity(new Intent(MallActivity.this, ShoppingCarActivity.class));
			break;
		case R.id.set_return_image:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void getSubclassificationOnSuccess(ArrayList<MallGoodsSubclassificationItemBean> infoBean) {
		// Replaces the subclassification list and switches the right side to rigth_lv2; an empty
		// reply attaches no new adapter.
		this.subclassificationItemBeans = infoBean;
		fragment_dt_p2rv.setVisibility(View.GONE);
		rigth_lv2.setVisibility(View.VISIBLE);
		if(subclassificationItemBeans.size()>0){
			subclassificationAdapter = new MallSubclassificationAdapter(context, subclassificationItemBeans);
			rigth_lv2.setAdapter(subclassificationAdapter);
		}
		
	}

	@Override
	public void getProsortlistOnSuccess(ArrayList<MallProsortBean> infoBean) {
		// The first category of the reply is dropped before display, so the reply must hold at
		// least one entry.
		infoBean.remove(0);
		mallProsortlsit = infoBean;
		if(mallProsortlsit.size()>0){
			typeAdapter = new MallTypeAdapter(MallActivity.this, mallProsortlsit);
			left_lv.setAdapter(typeAdapter);
			// The first page loads only if a category with id 50 is present, using the starting
			// proId 50 and page 1.
			for(int i=0;i<mallProsortlsit.size();i++){
				if(mallProsortlsit.get(i).getPro_id()==50){
					getMallYYG(page);
					break;
				}
			}
		}
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// page is reset at once, while clearing the list and sending the request are posted to the
		// layout's queue and run after this callback returns.
		page = 1;
		if(goodsAdapter!=null){
			goodsAdapter.clearSel();
		}
		fragment_dt_p2rv.post(new Runnable() {
			@Override
			public void run() {
				if (proId == 0) {
					yiyuans.clear();
				} else if (proId == 50) {
					yiYuanMSBeans.clear();
				}else if(proId==51){
					yiYuanAuctionBeans.clear();
				}
				getMallYYG(page);
			}
		});
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The page is incremented before the request, and a failed load rolls it back, so the
		// next load-more asks for that page again.
		page++;
		fragment_dt_p2rv.post(new Runnable() {
			@Override
			public void run() {
				getMallYYG(page);
			}
		});

	}
	/**
	 * Given to each MallGoodsAdapter; when a row button is tapped, the badge is set to the stored
	 * cart size.
	 */
	MallGoodsAdapter.itemButtonOnClick itemButtonOnClick = new MallGoodsAdapter.itemButtonOnClick() {
		@Override
		public void onButtonClick() {
			shopping_cart_count.setText(String.valueOf(SharedPreFerencesUtil.getShopCarList().size()));
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Rereads the cart size on resume so changes made in other screens, such as the cart, show
		// here.
		if(SharedPreFerencesUtil.getShopCarList()!=null){
			shopping_cart_count.setText(String.valueOf(SharedPreFerencesUtil.getShopCarList().size()));
		}else{
			shopping_cart_count.setText("0");
		}
	}
}
