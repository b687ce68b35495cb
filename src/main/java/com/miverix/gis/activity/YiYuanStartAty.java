/*
 * Shows a purchase home screen made of an auto-advancing banner carousel, a grid of finished
 * items, a grid of items on sale and a paged grid of popular items. onCreate builds the title bar
 * and views, shows a progress dialog and calls initData. initData makes one home-list request that
 * fills the banner and the first two grids, builds the carousel through initUI, then chains
 * getYiHotList for page 1 of the popular list. Pulling down reruns initData, and pulling up
 * advances the shared page counter and appends the next popular page. A background scheduler moves
 * the carousel by posting to a Handler, so the ViewPager is changed on the UI thread.
 */
package com.miverix.gis.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.gis.R;
import com.miverix.gis.adapter.ViewPagerAdapter;
import com.miverix.gis.adapter.YiPublishGridAdap;
import com.miverix.gis.adapter.YiStartGridAdapter;
import com.miverix.gis.entity.AdDiscountBean;
import com.miverix.gis.entity.YiPublishBean;
import com.miverix.gis.entity.YiYuanBean;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.util.UrlUtil;
import com.miverix.gis.widget.NoScrollGridView;
import com.miverix.gis.widget.PullToRefreshViews;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class YiYuanStartAty extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshViews.OnHeaderRefreshListener,
		PullToRefreshViews.OnFooterRefreshListener {
	private ImageView set_return_image;
	private TextView topbar_tv;
	private LinearLayout topBar;

	private ViewPager viewPager;
	/**
	 * One SmartImageView per banner entry, rebuilt by initUI; SlideShowTask uses its size as the
	 * wrap-around modulus.
	 */
	private List<SmartImageView> imageViewsList;

	/**
	 * Page-indicator dots parallel to imageViewsList: dot i belongs to page i.
	 */
	private List<View> dotViewsList;

	/**
	 * Null until the first startPlay; startPlay shuts down any earlier scheduler, so repeated
	 * refreshes do not stack timers.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	private PullToRefreshViews mPullToRefreshView;

	private LinearLayout yiyuan_publish_gridll, yiyuan_newg_gridll,
			yiyuan_hotg_gridll;
	private LinearLayout yiyuan_publish_ll, yiyuan_newg_ll, yiyuan_hotg_ll;
	private GridView yiyuan_publish_grid, yiyuan_newg_grid, yiyuan_hotg_grid;

	private Context context;

	private YiPublishGridAdap yiPublishGridAdapter;
	private YiStartGridAdapter yiNewGridAdapter;
	private YiStartGridAdapter yiHotGridAdapter;

	/**
	 * Written by SlideShowTask on the scheduler thread and by onPageSelected on the UI thread, so
	 * auto-play continues from whatever page the user swiped to.
	 */
	private int currentItem = 0;

	/**
	 * These three lists back their grid adapters and are cleared and refilled in place on each
	 * load.
	 */
	private List<YiPublishBean> yiPublishBeans = new ArrayList<YiPublishBean>();

	private List<YiYuanBean> yiNewsBeans = new ArrayList<YiYuanBean>();

	private List<YiYuanBean> yiHotBeans = new ArrayList<YiYuanBean>();

	private static final int IMAGE_COUNT = 5;

	private static final int REFRESH_COMPLETE = 272;

	private static final int TIME_INTERVAL = 5;

	private static final boolean isAutoPlay = true;

	private List<AdDiscountBean> adDiscountBeans = new ArrayList<AdDiscountBean>();

	/**
	 * 1-based page of the popular list: initData resets it to 1, onFooterRefresh increments it and
	 * a failed footer load decrements it. getYiHotList reads it both for the URL and in its
	 * callbacks, to choose replace or append and which refresh indicator to close.
	 */
	private int page = 1;

	/**
	 * Shown before each request and dismissed on that request's completion paths.
	 */
	private ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// changeTitleData and initView look views up, so they must follow setContentView; initData
		// comes last because its callbacks use the grids and the refresh view.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yiyuan_start_layout);
		context = YiYuanStartAty.this;
		proDialog = new ProgressDialog(context);
		changeTitleData();
		initView();
		ToastUtils.showDialog(proDialog);
		initData();
	}

	private void initView() {

		mPullToRefreshView = (PullToRefreshViews) findViewById(R.id.mPullToRefreshView);
		// Each grid and header is looked up inside its own section container; the transparent
		// selector removes the press highlight.
		yiyuan_publish_gridll = (LinearLayout) findViewById(R.id.yiyuan_publish_gridll);
		yiyuan_publish_ll = (LinearLayout) yiyuan_publish_gridll
				.findViewById(R.id.yiyuan_publish_ll);
		yiyuan_publish_grid = (GridView) yiyuan_publish_gridll
				.findViewById(R.id.yiyuan_publish_grid);
		yiyuan_publish_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		yiyuan_newg_gridll = (LinearLayout) findViewById(R.id.yiyuan_newg_gridll);
		yiyuan_newg_ll = (LinearLayout) yiyuan_newg_gridll
				.findViewById(R.id.yiyuan_newg_ll);
		yiyuan_newg_grid = (GridView) yiyuan_newg_gridll
				.findViewById(R.id.yiyuan_newg_grid);
		yiyuan_newg_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		yiyuan_hotg_gridll = (LinearLayout) findViewById(R.id.yiyuan_hotg_gridll);
		yiyuan_hotg_ll = (LinearLayout) yiyuan_hotg_gridll
				.findViewById(R.id.yiyuan_hotg_ll);
		yiyuan_hotg_grid = (NoScrollGridView) yiyuan_hotg_gridll
				.findViewById(R.id.yiyuan_hotg_grid);
		yiyuan_hotg_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		yiyuan_newg_ll.setOnClickListener(this);
		yiyuan_hotg_ll.setOnClickListener(this);
		yiyuan_hotg_grid.setOnItemClickListener(this);
		yiyuan_newg_grid.setOnItemClickListener(this);
		yiyuan_publish_grid.setOnItemClickListener(this);

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Seeds the pull-to-refresh "last updated" label with the current time.
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

	}

	@Override
	public void onClick(View v) {
		// The new section header opens MallActivity, the hot one the whole hot list.
		switch (v.getId()) {
		case R.id.yiyuan_newg_ll:
			startActivity(new Intent(context, MallActivity.class));
			break;
		case R.id.yiyuan_hotg_ll:
			startActivity(new Intent(context, YiyuanMoreAty.class));
			break;
		// The back image gets this listener in changeTitleData.
		case R.id.set_return_image:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the home data. The dialog and header indicator are closed by the chained getYiHotList
	 * on success, and closed here only on the paths where no chained request runs.
	 */
	private void initData() {
		imageViewsList = new ArrayList<SmartImageView>();
		dotViewsList = new ArrayList<View>();

		RestClient.get(UrlUtil.getYyHomeList(), context,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String responseString) {
						try {
							JSONObject json = new JSONObject(responseString);
							// A missing "code" key throws JSONException, which lands in the catch
							// below.
							if (json.getString("code").equals("200")) {
								String adString = json.getString("ad");
								String publish = json.getString("finish");
								String sell = json.getString("sell");

								adDiscountBeans.clear();
								// The "ad", "finish" and "sell" arrays are parsed by fastjson
								// straight into bean lists, and each grid gets a new adapter over
								// its refilled list.
								adDiscountBeans
										.addAll(com.alibaba.fastjson.JSONObject
												.parseArray(adString,
														AdDiscountBean.class));

								yiPublishBeans.clear();
								yiPublishBeans
										.addAll(com.alibaba.fastjson.JSONObject
												.parseArray(publish,
														YiPublishBean.class));
								yiPublishGridAdapter = new YiPublishGridAdap(
										context, yiPublishBeans);
								yiyuan_publish_grid
										.setAdapter(yiPublishGridAdapter);

								yiNewsBeans.clear();
								yiNewsBeans
										.addAll(com.alibaba.fastjson.JSONObject
												.parseArray(sell,
														YiYuanBean.class));
								yiNewGridAdapter = new YiStartGridAdapter(
										context, yiNewsBeans, 2);
								yiyuan_newg_grid.setAdapter(yiNewGridAdapter);

								initUI(context);

								// Reset before chaining so the popular list is replaced, not
								// appended.
								page = 1;
								getYiHotList();

							} else {
								ToastUtils.TextToast(context, "数据异常，请稍后再试",
										Toast.LENGTH_SHORT);
								mPullToRefreshView.onHeaderRefreshComplete();
								ToastUtils.dismissDialog(proDialog);
							}
						} catch (Exception e) {
							ToastUtils.dismissDialog(proDialog);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						ToastUtils.TextToast(context, "网络异常，请稍后再试",
								Toast.LENGTH_SHORT);

						mPullToRefreshView
								.onHeaderRefreshComplete("更新于:"
										+ Calendar.getInstance().getTime()
												.toLocaleString());
						mPullToRefreshView.onHeaderRefreshComplete();
						ToastUtils.dismissDialog(proDialog);
						super.onFailure(error, content);
					}
				});

	}

	/**
	 * Fetches popular items for the current page with a page size of 10; the finally block closes
	 * the matching indicator and dismisses the dialog whether parsing succeeded or threw.
	 */
	private void getYiHotList() {
		RestClient.get(UrlUtil.getMallYyg(page, 10), context,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String responseString) {
						try {
							JSONObject json = new JSONObject(responseString);
							if (json.getString("code").equals("200")) {
								String yiyuan = json.getString("yiyuan");
								if (page == 1) {
									yiHotBeans.clear();
									yiHotBeans
											.addAll(com.alibaba.fastjson.JSONObject
													.parseArray(yiyuan,
															YiYuanBean.class));
									yiHotGridAdapter = new YiStartGridAdapter(
											context, yiHotBeans, 3);
									yiyuan_hotg_grid
											.setAdapter(yiHotGridAdapter);
								} else {
									// Append case: with 10 items loaded, an empty page 2 leaves
									// size at 10 and shows the no-more toast, while 4 new items
									// make 14 and refresh the grid.
									int size = yiHotBeans.size();
									yiHotBeans
											.addAll(com.alibaba.fastjson.JSONObject
													.parseArray(yiyuan,
															YiYuanBean.class));
									if (size == yiHotBeans.size()) {
										ToastUtils.show(context, "无更多产品");
									} else {
										yiHotGridAdapter
												.notifyDataSetChanged();
									}
								}
							} else {
								ToastUtils.TextToast(context, "网络异常，请稍后再试",
										Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (page == 1) {
								mPullToRefreshView.onHeaderRefreshComplete("更新于:"
										+ Calendar.getInstance().getTime()
												.toLocaleString());
								mPullToRefreshView.onHeaderRefreshComplete();
							} else {
								mPullToRefreshView.onFooterRefreshComplete();
							}
							ToastUtils.dismissDialog(proDialog);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						ToastUtils.TextToast(context, "网络异常，请稍后再试",
								Toast.LENGTH_SHORT);
						if (page == 1) {
							mPullToRefreshView.onHeaderRefreshComplete("更新于:"
									+ Calendar.getInstance().getTime()
											.toLocaleString());
							mPullToRefreshView.onHeaderRefreshComplete();
						} else {
							// Rolls the counter back so the next pull-up asks for the same page
							// again: a failed page 3 returns page to 2.
							page--;
							mPullToRefreshView.onFooterRefreshComplete();
						}
						ToastUtils.dismissDialog(proDialog);
						super.onFailure(error, content);
					}
				});
	}

	private void initUI(Context context) {

		// With no banner entries the method returns, so the timer is not started and SlideShowTask
		// never sees an empty list here.
		if (adDiscountBeans == null || adDiscountBeans.size() == 0) {
			return;
		}

		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		dotLayout.removeAllViews();
		imageViewsList.clear();
		dotViewsList.clear();
		for (int i = 0; i < adDiscountBeans.size(); i++) {
			AdDiscountBean adDiscountBean = adDiscountBeans.get(i);
			SmartImageView view = new SmartImageView(context);
			// The view only carries its image URL as a tag; no image is loaded in this method, and
			// only the first view gets a placeholder background.
			view.setTag(adDiscountBean.getImageurl());

			if (i == 0) {
				view.setBackgroundResource(R.drawable.default_heng_img);
			}
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViewsList.add(view);

			ImageView dotView = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// LayoutParams margins are in pixels. The dots get their focus or blur backgrounds
			// only in onPageSelected.
			lp.leftMargin = 4;
			lp.rightMargin = 4;
			dotLayout.addView(dotView, lp);
			dotViewsList.add(dotView);
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		viewPager.setAdapter(new ViewPagerAdapter(context, imageViewsList,
				adDiscountBeans));
		// Autoplay is (re)started only after the adapter and listener are attached.
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		startPlay();
	}

	private void intentGoWebView(String url) {

		// Opens BrowseAty with the target URL under the "webviewurl" extra.
		Intent intent = new Intent(context, BrowseAty.class);
		intent.putExtra("webviewurl", url);
		startActivity(intent);
	}

	/**
	 * Walks a fixed IMAGE_COUNT (5) entries, so imageViewsList must hold at least five views or
	 * get throws IndexOutOfBoundsException; each drawable's callback is detached.
	 */
	private void destoryBitmaps() {

	    for (int i = 0; i < IMAGE_COUNT; i++) {
			ImageView imageView = imageViewsList.get(i);
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
		}
	}


	private void startPlay() {
		if (scheduledExecutorService != null) {
			stopPlay();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First tick after 2 seconds, then one every 4 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 2,
				4, TimeUnit.SECONDS);
	}

	private void stopPlay() {
		// shutdown stops future ticks, and a tick already running may still finish; callers check
		// for null first.
		scheduledExecutorService.shutdown();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The carousel's timer stops with the screen.
		if (scheduledExecutorService != null) {
			stopPlay();
		}
	}

	// Advances the banner index; the handler applies it on the UI thread.
	private class SlideShowTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				// Wraps around: with 3 images, index 2 advances to 0.
				currentItem = (currentItem + 1) % imageViewsList.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages run there; the
	 * message is empty and reads currentItem at delivery time.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * Its own isAutoPlay field shadows the class constant and records whether the last drag went
	 * on to settle.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		boolean isAutoPlay = false;

		public void onPageScrollStateChanged(int state) {
			switch (state) {
			// States 1, 2 and 0 are ViewPager's dragging, settling and idle.
			case 1:
				isAutoPlay = false;
				break;
			case 2:
				isAutoPlay = true;
				break;
			case 0:
				try {
				// Reaching idle without settling means the drag could not move past an end page.
				// With 4 pages, a drag past page 3 waits one second and then jumps to 0, and a
				// drag before page 0 jumps to page 3.
				if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
					Thread.sleep(1000);
					viewPager.setCurrentItem(0);
				}
				else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
			}catch (Exception e){

			}
				break;
			}
		}

		public void onPageScrolled(int arg0, float arg1,int arg2) {
		}

		public void onPageSelected(int pos) {
			// Syncs the shared index so the next auto step follows the user. For position 2 of 4,
			// dot 2 gets focus and dots 0, 1 and 3 are blurred.
			currentItem = pos;
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					((View) dotViewsList.get(pos))
							.setBackgroundResource(R.drawable.dot_focus);
				} else {
					((View) dotViewsList.get(i))
							.setBackgroundResource(R.drawable.dot_blur);
				}
			}
		}

	}

	public void changeTitleData() {
		// Finds the back image and title inside the top bar, makes the back image visible and
		// routes its clicks to onClick.
		topBar = (LinearLayout) findViewById(R.id.yiyuan_start_head);
		set_return_image = (ImageView) topBar
				.findViewById(R.id.set_return_image);
		set_return_image.setVisibility(View.VISIBLE);
		set_return_image.setOnClickListener(this);
		topbar_tv = (TextView) topBar.findViewById(R.id.topbar_tv);
		topbar_tv.setText("一元抢购");
	}

	private void intentGoYi(String id) {
		// The detail screen receives the item id as a String under "yygid".
		Intent intent = new Intent(context, GoodsInfoYYGActivity.class);
		intent.putExtra("yygid", id);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position indexes the list that backs the tapped grid; the id becomes a String by
		// concatenation.
		switch (parent.getId()) {
		case R.id.yiyuan_hotg_grid:
			intentGoYi(yiHotBeans.get(position).getId() + "");
			break;
		case R.id.yiyuan_newg_grid:
			intentGoYi(yiNewsBeans.get(position).getId() + "");
			break;
		case R.id.yiyuan_publish_grid:
			intentGoYi(yiPublishBeans.get(position).getId() + "");
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshViews view) {
		ToastUtils.showDialog(proDialog);
		// The page increment happens inside the delayed runnable, 500 ms after the pull-up.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				getYiHotList();
			}
		}, 500);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshViews view) {
		ToastUtils.showDialog(proDialog);
		// Reloads every section through initData after 500 ms; initData's success path resets page
		// to 1.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				initData();
			}
		}, 500);
	}
}
