/*
 * Fills a grid with DiscountBean cards in one of two styles chosen by the flag passed to the
 * constructor. With flag 0, getView inflates discount_gridview_item and shows the picture, the
 * name and a 价格 price line whose amount is tinted. With flag 1, it inflates discount_more_item and
 * shows the picture, the name, the price and a struck-through old price. Each style keeps its own
 * holder class in the view tag. Pictures load through Universal Image Loader with a listener that
 * fades each URI in only on its first successful load.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.DiscountBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DiscountGridViewAdapter extends BaseAdapter {
	private List<DiscountBean> discountBeans;
	private Context context;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	/**
	 * Set only in the constructor, so every recycled convertView carries the holder class that the
	 * matching branch of getView casts its tag to. Only 0 and 1 are handled; for any other value
	 * getView returns convertView without binding it.
	 */
	private int flag;
	public DiscountGridViewAdapter(Context context, List<DiscountBean> discountBeans, int flag) {
		this.flag = flag;
		this.discountBeans = discountBeans;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defaut_image)
				.showImageForEmptyUri(R.drawable.defaut_image)
				.showImageOnFail(R.drawable.defaut_image).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid asks for no cells; getItem and getView have no
		// such guard.
		return discountBeans == null ? 0 : discountBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return discountBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (flag == 0) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.discount_gridview_item, null);
				viewHolder.dt_gridview_item_tv_pic = (ImageView) convertView
						.findViewById(R.id.dt_gridview_item_tv_pic);
				viewHolder.discount_grid_item_title = (TextView) convertView
						.findViewById(R.id.discount_grid_item_title);
				viewHolder.discount_grid_item_price = (TextView) convertView
						.findViewById(R.id.discount_grid_item_price);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			DiscountBean discountBean = discountBeans.get(position);
			imageLoader.displayImage(discountBean.getG_image_url(),
					viewHolder.dt_gridview_item_tv_pic, options,
					animateFirstListener);
			viewHolder.discount_grid_item_title.setText(discountBean.getG_name());
			viewHolder.discount_grid_item_price.setText("价格：\u00a5 "+discountBean.getG_price()+"元");
			// Reading the text back gives exactly the string just set, and the span bounds are
			// measured against it.
			String discount_price = viewHolder.discount_grid_item_price.getText().toString();
			SpannableStringBuilder discountPrice = new SpannableStringBuilder(discount_price);
			ForegroundColorSpan discountSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.discount_tv_orange));
			discountPrice.setSpan(discountSpan, 4, discount_price.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.discount_grid_item_price.setText(discountPrice);
		}else if(flag == 1){
			ViewHolder1 viewHolder1 = null;
			if (convertView == null) {
				viewHolder1 = new ViewHolder1();
				convertView = View.inflate(context,
						R.layout.discount_more_item, null);
				viewHolder1.dt_gridview_item_tv_pic1 = (ImageView) convertView
						.findViewById(R.id.dt_gridview_item_tv_pic1);
				viewHolder1.discount_grid_item_title1 = (TextView) convertView
						.findViewById(R.id.discount_grid_item_title1);
				viewHolder1.discount_grid_item_price1 = (TextView) convertView
						.findViewById(R.id.discount_grid_item_price1);
				viewHolder1.discount_grid_old_price = (TextView) convertView
						.findViewById(R.id.discount_grid_oldprice);
				convertView.setTag(viewHolder1);
			} else {
				viewHolder1 = (ViewHolder1) convertView.getTag();
			}
			DiscountBean discountBean = discountBeans.get(position);
			imageLoader.displayImage(discountBean.getG_image_url(),
					viewHolder1.dt_gridview_item_tv_pic1, options,
					animateFirstListener);
			viewHolder1.discount_grid_item_title1.setText(discountBean.getG_name());
			// This style applies no color span; the price and old price are plain text.
			viewHolder1.discount_grid_item_price1.setText("\u00a5 "+discountBean.getG_price()+"元");
			viewHolder1.discount_grid_old_price.setText("\u00a5 "+discountBean.getG_old_price()+"元");
			// Paint.setFlags replaces the paint's whole flag set with strike-through alone instead
			// of adding to it. The paint stays with the recycled TextView, so the strike-through
			// persists across binds.
			viewHolder1.discount_grid_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView dt_gridview_item_tv_pic;
		private TextView discount_grid_item_title;
		private TextView discount_grid_item_price;
	}
	class ViewHolder1 {
		private ImageView dt_gridview_item_tv_pic1;
		private TextView discount_grid_item_title1;
		private TextView discount_grid_item_price1;
		private TextView discount_grid_old_price;
	}
	/**
	 * This class is separate from DTGridViewAdapter's listener and has its own static list, shared
	 * by every DiscountGridViewAdapter instance, so each URI fades in for 500 ms only once per
	 * process.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves the URI unrecorded, so a later successful load of the same URI
			// still fades in.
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
