/*
 * Shows the signed-in user's profile hub and opens pages from it. On view creation it builds
 * weidTemp from the stored "weid", binds the views, makes this fragment their click listener and
 * requests agent info. userInfoHandler parses the reply into a UserProfileBean, publishes it as
 * GisApplication.globalUserBean, mirrors xuehao, userlevel and headimgurl into shared preferences,
 * and switches between the chuangke and non-chuangke layouts. onClick maps each view id to a
 * target Activity and, for web pages, to a "webviewurl" extra built with weidTemp. Gated ids first
 * check the stored "xuehao". The profile is fetched again on resume when GisApplication.rtnCK is
 * set, when the fragment is unhidden, and after a pull-to-refresh.
 */
package com.miverix.gis.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.activity.BrowseAty;
import com.miverix.gis.activity.BrowseShareAty;
import com.miverix.gis.activity.LoadWebActivity;
import com.miverix.gis.activity.MyContactsActivity;
import com.miverix.gis.activity.MyIncomeActivity;
import com.miverix.gis.activity.SettingActivity;
import com.miverix.gis.entity.UserProfileBean;
import com.miverix.gis.util.LogUtils;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.widget.CircleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nsdk.EnDate;

public class InformationFragment extends Fragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Static, so it is shared by every instance. It is set at the start of onCreateView and then
	 * used by the dialog, toasts, preference writes and the REST call, so it must be assigned
	 * before initView or getUserInfo run.
	 */
	static Context context;

	private CircleImageView headImgView;
	private TextView username;
	private TextView info_xuehao;
	private TextView info_zuzhi;
	private TextView info_monitor;

	private TextView income;
	private TextView available_cash;

	private TextView activeMoreBtn;
	private TextView genBarCodeBtn;
	private TextView lockBarCodeBtn;
	private TextView toolSpreadBtn;
	private TextView agentCenterBtn;
	private TextView supplierCenterBtn;

	private View view;
	private LinearLayout topBar;
	private TextView topbar_tv;

	private ImageView my_miaosha_img;
	private ImageView my_auction_img;
	private ImageView my_upchuang_img;
	private ImageView my_twocode_img;

	private ImageView mycustom;
	private ImageView myearnings;
	private ImageView myweishop;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = null;

	private ImageView withdraw;
	private ImageView myorders;
	private ImageView yiyuanshop;
	
	private ImageView originalstock;
	
	private ImageView myshuangfan_img;
	private TextView bechuangkeTV;
	private TextView chengjidanTV;
	
	private TextView mysetting;
	
	private TextView mysetting_txt;

	private LinearLayout llNotChuangKe;
	private LinearLayout llIsChuangKe;
	private LinearLayout llbtncontainer;
	private ImageView levelimage;
	private String xuehao;
	
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * A message code for mHandler that means "refetch and stop the spinner". It must stay
	 * different from 0, which mHandler treats as "dismiss the progress dialog".
	 */
	private static final int SWIPE_REFRESH_COMPLETE = 0X119;

	/**
	 * Created in initView. userInfoHandler.onStart shows it, and it is dismissed on failure or in
	 * the finally block after success.
	 */
	private ProgressDialog proDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Assigned first because initView builds the ProgressDialog from it and getUserInfo passes
		// it to RestClient.
		context = getActivity();
		view = inflater.inflate(R.layout.information_fragment, container,
				false);
		
		// The stored weid is passed through EnDate.EN, and every '=' in the result is then
		// replaced with '@'; for example "ab=c=" becomes "ab@c@". Every page opened from onClick
		// and notChuangKe gets this value, while getUserInfo sends the raw stored weid instead.
		weidTemp = EnDate.EN(SharedPreFerencesUtil.getString("weid"),context);
		if(weidTemp.contains("=")){
			weidTemp = weidTemp.replace("=", "@");
		}
		// The order matters. initView must fill the fields before setListener dereferences them,
		// and getUserInfo comes last because its reply writes into those views.
		initView(view);
		setListener();
		getUserInfo();
		return view;
	}

	/**
	 * Set once per onCreateView and read by every page link in onClick and notChuangKe.
	 */
	private String weidTemp;
	/**
	 * Sends an asynchronous GET with action "getagentinfo" and the raw weid, and all results
	 * arrive in userInfoHandler. It is triggered from onCreateView, onResume, onHiddenChanged and
	 * the swipe-refresh message.
	 */
	private void getUserInfo() {

		RequestParams params = new RequestParams();
		params.put("action", "getagentinfo");
		params.put("weid", SharedPreFerencesUtil.getString("weid"));
		RestClient.get("http://www.mall.example/service/api.ashx", params, context, userInfoHandler);
	}

	@SuppressWarnings("deprecation")
	private void initView(View view) {
		// initTopTitle looks up views through the field view, not the parameter, so the field must
		// already hold the inflated layout.
		initTopTitle();
		
		// 非创客
		llNotChuangKe = (LinearLayout) view.findViewById(R.id.ll_topinfo_notchuangke);
		// 创客
		llIsChuangKe = (LinearLayout) view.findViewById(R.id.ll_topinfo_ischuangke);
		llbtncontainer = (LinearLayout) view.findViewById(R.id.btncontainer);
		
		headImgView = (CircleImageView) view.findViewById(R.id.headimg);
		levelimage = (ImageView) view.findViewById(R.id.levelimage);
		
		activeMoreBtn = (TextView) view.findViewById(R.id.activemoreproducts);
		genBarCodeBtn = (TextView) view.findViewById(R.id.genbarcode);
		lockBarCodeBtn = (TextView) view.findViewById(R.id.lockbarcode);
		toolSpreadBtn = (TextView) view.findViewById(R.id.toolspread);
		agentCenterBtn = (TextView) view.findViewById(R.id.agentcenter);
		supplierCenterBtn = (TextView) view.findViewById(R.id.suppliercenter);
		chengjidanTV = (TextView) view.findViewById(R.id.chengjidan);
		
		myshuangfan_img = (ImageView) view.findViewById(R.id.myshuangfan_img);
		
		bechuangkeTV = (TextView) view.findViewById(R.id.bechuangketv);
		my_miaosha_img = (ImageView) view.findViewById(R.id.my_miaosha_img);
		my_auction_img = (ImageView) view.findViewById(R.id.my_auction_img);

		my_twocode_img = (ImageView) view.findViewById(R.id.my_twocode_img);
		mycustom = (ImageView) view.findViewById(R.id.mycustom);
		originalstock = (ImageView) view.findViewById(R.id.originalstock);
		
		// This reads the bean left by an earlier fetch, because this fragment's own request has
		// not been answered yet. INVISIBLE keeps the icon's space in the layout, unlike GONE.
		if(!GisApplication.globalUserBean.isIsStock()){
			originalstock.setVisibility(View.INVISIBLE);
		}
		myearnings = (ImageView) view.findViewById(R.id.myearnings);
		myweishop = (ImageView) view.findViewById(R.id.myweishop);
		my_upchuang_img = (ImageView) view.findViewById(R.id.my_upchuang_img);
		myorders = (ImageView) view.findViewById(R.id.myorders);
		yiyuanshop = (ImageView) view.findViewById(R.id.yiyuanshop);
		
		withdraw = (ImageView) view.findViewById(R.id.withdraw);
		
		mysetting_txt = (TextView) view.findViewById(R.id.mysetting_txt);
		mysetting = (TextView) view.findViewById(R.id.mysetting);

		// One placeholder drawable serves for loading, an empty URI and a failed load. Images are
		// cached in memory and on disk, and RGB_565 uses two bytes per pixel instead of four. It
		// is used only for the avatar in onSuccess.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defaut_image)
				.showImageForEmptyUri(R.drawable.defaut_image)
				.showImageOnFail(R.drawable.defaut_image).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		username = (TextView) view.findViewById(R.id.username);
		info_xuehao = (TextView) view.findViewById(R.id.info_xuehao);
		info_zuzhi = (TextView) view.findViewById(R.id.info_zuzhi);
		info_monitor = (TextView) view.findViewById(R.id.info_monitor);

		income = (TextView) view.findViewById(R.id.income);
		available_cash = (TextView) view.findViewById(R.id.available_cash);

		proDialog = new ProgressDialog(context);
		
		// A pull gesture calls onRefresh, which defers the real work to mHandler.
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_refresh);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light);

	}

	/**
	 * Every view registered here is routed to onClick. An id with no matching case there falls to
	 * default and starts nothing.
	 */
	private void setListener() {
		activeMoreBtn.setOnClickListener(this);
		genBarCodeBtn.setOnClickListener(this);
		lockBarCodeBtn.setOnClickListener(this);
		toolSpreadBtn.setOnClickListener(this);
		agentCenterBtn.setOnClickListener(this);
		supplierCenterBtn.setOnClickListener(this);
		my_miaosha_img.setOnClickListener(this);
		my_auction_img.setOnClickListener(this);
		my_twocode_img.setOnClickListener(this);
		mycustom.setOnClickListener(this);
		originalstock.setOnClickListener(this);
		myearnings.setOnClickListener(this);
		myweishop.setOnClickListener(this);
		myorders.setOnClickListener(this);
		yiyuanshop.setOnClickListener(this);
		my_upchuang_img.setOnClickListener(this);
		withdraw.setOnClickListener(this);
		mysetting_txt.setOnClickListener(this);
		mysetting.setOnClickListener(this);
		bechuangkeTV.setOnClickListener(this);
		chengjidanTV.setOnClickListener(this);
		myshuangfan_img.setOnClickListener(this);
		levelimage.setOnClickListener(this);
	}

	private void initTopTitle() {
		topBar = (LinearLayout) view
				.findViewById(R.id.information_layout_head);
		topbar_tv = (TextView) topBar
				.findViewById(R.id.topbar_tv);
		topbar_tv.setText("创客中心");
	}

	/**
	 * Shows the not-a-chuangke toast and opens LoadWebActivity on the join page with weidTemp.
	 * Callers return right after it, so the shared start at the end of onClick is never reached.
	 */
	private void notChuangKe(){
		ToastUtils.show(context, "您还不是创客，请先成为创客再进入", Toast.LENGTH_LONG);
		Intent ckIntent = new Intent(context, LoadWebActivity.class);
		ckIntent.putExtra("webviewurl",
				"http://www.mall.example/p/2.aspx?weid="
						+ weidTemp);
		startActivity(ckIntent);
	}
	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {

		// This local shadows the field xuehao and comes from shared preferences, which onSuccess
		// writes ("" when the server says "0"). Each gate below treats empty, the literal "null"
		// or "0" as not a chuangke.
		String xuehao = SharedPreFerencesUtil
				.getString("xuehao");
		// The switch only chooses url and clazz. An Activity is started after it only when clazz
		// is non-null, and the extra is added only for a non-empty url, so MyIncomeActivity,
		// MyContactsActivity and SettingActivity get no "webviewurl".
		String url = null;
		Intent intent = new Intent();
		Class clazz = null;
		
		switch (v.getId()) {
		case R.id.lockbarcode:
			url = "http://www.mall.example/User/Goldpromotion.aspx?weid="
					+ weidTemp;
			clazz = BrowseShareAty.class;
			break;
		case R.id.agentcenter:
			url = "http://www.mall.example/AreaAgency/Manage?weid="
					+ weidTemp;
			clazz = BrowseAty.class;
			break;
		// Gated: a non-chuangke is sent to the join page instead of the history page.
		case R.id.genbarcode:
			
			if (TextUtils.isEmpty(xuehao) || "null".equals(xuehao)
					|| "0".equals(xuehao)) {
				notChuangKe();
				return;
			}
			
			url = "http://www.mall.example/phistory?weid="
					+ weidTemp;
			clazz = BrowseAty.class;
			
			break;
		case R.id.suppliercenter:
			url = "http://www.mall.example/Supplier/Manage?weid="
					+ weidTemp;
			clazz = BrowseAty.class;
			break;
		case R.id.toolspread:
			url = "http://www.mall.example/Shuangfan/Manage?weid="
					+ weidTemp;
			clazz = BrowseShareAty.class;
			break;
		case R.id.activemoreproducts:

			if (TextUtils.isEmpty(xuehao) || "null".equals(xuehao)
					|| "0".equals(xuehao)) {
				notChuangKe();
				return;
			}
			
			url = "http://www.mall.example/p/2.aspx?weid="
					+ weidTemp;
			clazz = LoadWebActivity.class;

			break;
		case R.id.originalstock:

			if (TextUtils.isEmpty(xuehao) || "null".equals(xuehao)
					|| "0".equals(xuehao)) {
				notChuangKe();
				return;
			}
			url = "http://www.mall.example/Stock/stockindex.aspx?weid="
					+ weidTemp;
			clazz = BrowseAty.class;

			break;
		case R.id.my_auction_img:
			url = "http://www.mall.example/user/pmlist.aspx?weid="
					+ weidTemp;
			clazz = BrowseAty.class;

			break;
		case R.id.withdraw:
			url = "http://www.mall.example/withdraw?weid="
					+ weidTemp;
			clazz = BrowseAty.class;

			break;
		case R.id.yiyuanshop:
			url = "http://www.mall.example/user/yyglist.aspx?weid="
					+ weidTemp;
			clazz = BrowseAty.class;

			break;
		case R.id.myorders:
			url = "http://www.mall.example/order?weid="
					+ weidTemp;
			clazz = BrowseAty.class;

			break;
		// The toast appears only for a non-chuangke, but the join page opens in both cases. It is
		// started directly here and clazz stays null, so the shared start below is skipped.
		case R.id.my_upchuang_img:
			
			if (TextUtils.isEmpty(xuehao) || "null".equals(xuehao)
					|| "0".equals(xuehao)) {
				ToastUtils.show(context, "您还不是创客，请先成为创客再进入",
						Toast.LENGTH_LONG);
			}
			
			Intent ckIntent = new Intent(context,
					LoadWebActivity.class);
			ckIntent.putExtra("webviewurl",
					"http://www.mall.example/p/2.aspx?weid="
							+ weidTemp);
			startActivity(ckIntent);
			
			break;
		case R.id.myweishop:

			if (TextUtils.isEmpty(xuehao) || "null".equals(xuehao)
					|| "0".equals(xuehao)) {
				notChuangKe();
				return;
			}
			
			url = "http://www.mall.example/user/myshop/index.aspx?weid="
					+ weidTemp;
			clazz = BrowseAty.class;
			break;
		case R.id.myearnings:
			if (TextUtils.isEmpty(xuehao) || "null".equals(xuehao)
					|| "0".equals(xuehao)) {
				notChuangKe();
				return;
			}

			clazz = MyIncomeActivity.class;
			
			break;
		case R.id.mycustom:

			if (TextUtils.isEmpty(xuehao) || "null".equals(xuehao)
					|| "0".equals(xuehao)) {
				notChuangKe();
				return;
			}

			clazz = MyContactsActivity.class;
			break;
		case R.id.my_twocode_img:

			if (TextUtils.isEmpty(xuehao) || "null".equals(xuehao)
					|| "0".equals(xuehao)) {
				notChuangKe();
				return;
			}
			
			url = "http://www.mall.example/User/Goldpromotion.aspx?weid="
					+ weidTemp;
			clazz = BrowseShareAty.class;
			break;
		case R.id.my_miaosha_img:
			url = "http://www.mall.example/user/mslist.aspx?weid="
					+ weidTemp;
			clazz = BrowseAty.class;
			break;
		case R.id.myshuangfan_img:
			url = "http://www.mall.example/Shuangfan/Manage?weid="+weidTemp;
			clazz = BrowseShareAty.class;
			break;
		case R.id.levelimage:
			url = "http://www.mall.example/CCPage?weid="+weidTemp;
			clazz = BrowseShareAty.class;
			break;
		// Started through the host Activity with request code 8888, the same code onActivityResult
		// checks.
		case R.id.bechuangketv:
			url = "http://www.mall.example/p/2.aspx?weid="+ weidTemp;
			clazz = LoadWebActivity.class;
			intent.putExtra("webviewurl", url);
			intent.setClass(context, clazz);
			((Activity)context).startActivityForResult(intent, 8888);
			// already started for result above
			clazz = null;
			break;
			
		case R.id.chengjidan:
			url = "http://www.mall.example/activity/annualbill.aspx?weid="+ weidTemp;
			clazz = BrowseShareAty.class;
			break;
		case R.id.mysetting_txt:
			clazz = SettingActivity.class;
			break;
		case R.id.mysetting:
			clazz = SettingActivity.class;
			break;
		
		default:
			break;
		}

		// Reached with a null clazz for default, my_upchuang_img and bechuangketv, and then
		// nothing more is started.
		if( null!= clazz){
			if (!TextUtils.isEmpty(url))
				intent.putExtra("webviewurl", url);
			
			intent.setClass(context,  clazz);
			startActivity(intent);
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Compares the request code with 8888, the code bechuangketv uses, and on a match shows a
		// short toast.
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == 8888){
			ToastUtils.show(context, "fragment receive 8888");
		}
	}
	@Override
	public void onResume() {
		// rtnCK works as a one-shot flag. It is cleared before fetching, so later resumes do not
		// fetch again until something sets it once more.
		if(GisApplication.rtnCK){
			GisApplication.rtnCK = false;
			getUserInfo();
		}
		super.onResume();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Called when a FragmentTransaction shows or hides this fragment. The profile is fetched
		// again each time it becomes visible.
		super.onHiddenChanged(hidden);
		LogUtils.v("kkkk", "hidden:"+hidden);
		if(!hidden){
			getUserInfo();
		}
	}
	/**
	 * Its callbacks run in order: onStart shows the dialog, then either onFailure (toast and
	 * dismiss) or onSuccess (parse, update the views, dismiss in finally).
	 */
	private AsyncHttpResponseHandler userInfoHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			ToastUtils.showDialog(proDialog);
		}

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
			ToastUtils.show(context, "网络连接异常");
			ToastUtils.dismissDialog(proDialog);
		}

		@Override
		public void onSuccess(int arg0, String arg1) {
			super.onSuccess(arg0, arg1);

			try {
				LogUtils.v("userinfo", "arg1====>" + arg1);
				
				// The reply must carry a "code" that equals "200" after trimming, or a toast is
				// shown and the method returns; finally still dismisses the dialog. A missing
				// "code" makes getString return null, so trim throws, and the catch below handles
				// it.
				String code = JSON.parseObject(arg1).getString("code").trim();
				if (TextUtils.isEmpty(code) || !"200".equals(code)) {
					ToastUtils.show(context, "网络连接异常");
					return;
				}
				
				// The whole reply is parsed a second time into the bean type, which then replaces
				// the global bean that other screens read.
				UserProfileBean datas = JSON.parseObject(arg1,
						UserProfileBean.class);

				toolSpreadBtn.setVisibility(datas.isHasProp()?View.GONE:View.GONE);
				int userLevel = datas.getUserlevel();

				supplierCenterBtn
						.setVisibility(datas.isIsSupplier() ? View.VISIBLE
								: View.GONE);
				GisApplication.globalUserBean = datas;

				// A xuehao of "0" marks a non-chuangke. The stored xuehao is cleared to "" and
				// userlevel to "0", which is exactly what onClick's gate rejects.
				xuehao = datas.getXuehao();
				
				if(xuehao.equals("0")){
					llNotChuangKe.setVisibility(View.VISIBLE);
					llIsChuangKe.setVisibility(View.GONE);
					llbtncontainer.setVisibility(View.GONE);
					SharedPreFerencesUtil.SharedPrefrence(context, "xuehao", "");
					SharedPreFerencesUtil.SharedPrefrence(context, "userlevel", "0");
					GisApplication.globalUserBean.setUserlevel(0);
					activeMoreBtn.setVisibility(View.GONE);
					levelimage.setVisibility(View.GONE);
					agentCenterBtn.setVisibility(View.GONE);
					
				}
				else{
					llNotChuangKe.setVisibility(View.GONE);
					llIsChuangKe.setVisibility(View.VISIBLE);
					llbtncontainer.setVisibility(View.VISIBLE);
					activeMoreBtn.setVisibility(View.GONE);
					levelimage.setVisibility(View.VISIBLE);
					agentCenterBtn.setVisibility(datas.isIsAgent() ? View.VISIBLE
							: View.GONE);
					// Levels 1, 2 and 3 choose a badge drawable. Any other level leaves whatever
					// image levelimage already showed.
					if(1 == userLevel){
						levelimage.setImageResource(R.drawable.putong);
					}
					else if(2 == userLevel){
						levelimage.setImageResource(R.drawable.baiyin);
					}
					else if(3 == userLevel){
						levelimage.setImageResource(R.drawable.huangjin);
					}
					
						
					info_xuehao.setText(xuehao);
					// Mirrored so that onClick can gate without a fresh request. For example,
					// level 2 is stored as the string "2".
					SharedPreFerencesUtil.SharedPrefrence(context, "xuehao", xuehao);
					SharedPreFerencesUtil.SharedPrefrence(context, "userlevel",userLevel+"");
					GisApplication.globalUserBean.setUserlevel(userLevel);
					
					info_zuzhi.setText(datas.getAttach());
					info_monitor.setText(datas.getMonitornum());
				}
				
				// The avatar loads asynchronously with options, so a null or failing URL shows the
				// placeholder. The URL is also saved under "headimgurl".
				String imgUrl = datas.getHeadimgurl();
				imageLoader.displayImage(imgUrl, headImgView, options);
				SharedPreFerencesUtil.SharedPrefrence(context, "headimgurl", imgUrl);
				username.setText(datas.getNickname());
				
				income.setText(datas.getPlanbalance());
				available_cash.setText(datas.getConfirmbalance());
				
				
			} catch (Exception e) {
				// Any parse or view error is only printed, so views updated before the failure
				// keep their new values.
				e.printStackTrace();

			} finally {
				// Runs on every success path, including the early return for a bad code, so the
				// dialog never stays up after a reply.
				ToastUtils.dismissDialog(proDialog);
			}

		}

	};

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
	 * messages are handled there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SWIPE_REFRESH_COMPLETE:
				// The request is only sent here, so the spinner stops at once while the progress
				// dialog covers the actual load.
				getUserInfo();
				mSwipeLayout.setRefreshing(false);
				break;
			case 0:
				ToastUtils.dismissDialog(proDialog);
				break;
			default:
				break;
			}

		};
	};

	@Override
	public void onRefresh() {
		// Posts the refresh 50 ms later instead of fetching inside the gesture callback.
		mHandler.sendEmptyMessageDelayed(SWIPE_REFRESH_COMPLETE, 50);
	}

}
