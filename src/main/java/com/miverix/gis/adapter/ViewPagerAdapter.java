/*
 * Serves banner pages from a list of prebuilt SmartImageViews, adding each to the pager when it is
 * instantiated and removing it when destroyed. Whoever builds the list must put a String URL in
 * each view's tag before the pager asks for the page. Ad beans are matched to views by index, and
 * a tap with no matching bean, an empty link or a linkType other than 1 or 2 does nothing.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.miverix.gis.R;
import com.miverix.gis.activity.BrowseAty;
import com.miverix.gis.activity.GoodsInfoActivity;
import com.miverix.gis.entity.AdDiscountBean;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.loopj.android.image.SmartImageView;
import com.nsdk.EnDate;

import java.util.List;

/**
 * Banner pager: page N shows image view N, loading the URL kept in that view's tag, and a tap
 * opens ad N (linkType 1 a web page with the user's weid appended, 2 a product page).
 */
public class ViewPagerAdapter extends PagerAdapter {

	private Context context;
	private List<SmartImageView> imageViews;
	private List<AdDiscountBean> adDiscountBeans;

	public ViewPagerAdapter(Context context, List<SmartImageView> imageViews,
			List<AdDiscountBean> adDiscountBeans) {
		this.context = context;
		this.imageViews = imageViews;
		this.adDiscountBeans = adDiscountBeans;
	}

	@Override
	public int getCount() {
		return imageViews == null ? 0 : imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		SmartImageView imageView = imageViews.get(position);
		// The tag is cast to String, so a tag of any other type throws; the wide default image
		// serves both as the loading and the failure picture.
		imageView.setImageUrl((String) imageView.getTag(), R.drawable.default_heng_img,
				R.drawable.default_heng_img);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openAd(position);
			}
		});
		// addView fails for a view that still has a parent, so this relies on destroyItem having
		// removed the page before it is instantiated again.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private void openAd(int position) {
		if (adDiscountBeans == null || position >= adDiscountBeans.size()) {
			return;
		}
		AdDiscountBean ad = adDiscountBeans.get(position);
		String link = ad.getLinkurl();
		if (link == null || link.length() == 0) {
			return;
		}
		if (ad.getLinkType() == 1) {
			String weid = SharedPreFerencesUtil.readSharedPrefrence(context, "weid");
			weid = EnDate.EN(weid, context);
			// '=' in the encoded id is sent as '@', as on the other web links.
			if (weid.contains("=")) {
				weid = weid.replace("=", "@");
			}
			Intent intent = new Intent(context, BrowseAty.class);
			// Example: a link ending page?x=1 gets &weid= appended, while a link ending page gets
			// ?weid=, each followed by the encoded id.
			intent.putExtra("webviewurl", link + (link.contains("?") ? "&weid=" : "?weid=") + weid);
			context.startActivity(intent);
		} else if (ad.getLinkType() == 2) {
			Intent intent = new Intent(context, GoodsInfoActivity.class);
			intent.putExtra("productid", link);
			context.startActivity(intent);
		}
	}
}
