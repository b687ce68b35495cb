/*
 * Shows an income ranking in which the first three positions use a large row layout with rank
 * badges and rank colours, and all later positions use a small layout with a numeric rank. Two
 * view types keep recycled rows matched to their layout, and getView picks the holder class by
 * type for both new and recycled rows. Avatars load through the shared Universal Image Loader
 * instance with a default head image, and a shared listener fades each image in only the first
 * time its address is displayed.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.IncomeBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class IncomeGridAdapter extends BaseAdapter {

	final int TYPE_0 = 0;
	final int TYPE_1 = 1;

	private List<IncomeBean> incomeBeans;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Badge images for ranks one to three, indexed by position; only positions 0–2 use them.
	 */
	int[] sortImg = { R.drawable.income_first_img, R.drawable.income_second_img, R.drawable.income_third_img };
	/**
	 * Text colours for ranks one to three, indexed in the same way as the badge images.
	 */
	int[] color = { R.color.home_income_one, R.color.home_income_two, R.color.home_income_three };

	public IncomeGridAdapter(Context context, List<IncomeBean> incomeBeans) {
		super();
		this.incomeBeans = incomeBeans;
		this.context = context;

		imageLoader = ImageLoader.getInstance();

		// The default head image is used as the placeholder, for an empty address and on failure.
		// Images are cached in memory and on disc and decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_head_img)
				.showImageForEmptyUri(R.drawable.default_head_img).showImageOnFail(R.drawable.default_head_img)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {

		return incomeBeans == null ? 0 : incomeBeans.size();
	}

	@Override
	public Object getItem(int position) {

		return incomeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getItemViewType(int position) {

		int type = position;

		// Positions 0, 1 and 2 map to the large layout and every other position maps to the small
		// layout. This keeps the badge and colour arrays, which hold three entries, within range.
		return (type == 0 || type == 1 || type == 2) ? TYPE_0 : TYPE_1;
	}

	@Override
	public int getViewTypeCount() {

		// Must match the number of distinct values that getItemViewType returns, so the list
		// recycles views per layout.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ViewHolder1 holder1 = null;

		int type = getItemViewType(position);
		// The framework passes only a view of the same type for recycling, so a recycled row's tag
		// is cast to the holder that matches its type.
		if (convertView == null) {
			switch (type) {
			case TYPE_0: {
				convertView = View.inflate(context, R.layout.income_lsitvew_item, null);
				holder = new ViewHolder();
				holder.income_head_img = (ImageView) convertView.findViewById(R.id.income_head_img);
				holder.income_sort_tv = (TextView) convertView.findViewById(R.id.income_sort_tv);
				holder.income_nickname_tv = (TextView) convertView.findViewById(R.id.income_nickname_tv);
				holder.income_money_tv = (TextView) convertView.findViewById(R.id.income_money_tv);

				convertView.setTag(holder);

				break;
			}
			case TYPE_1:
				convertView = View.inflate(context, R.layout.income_lsitvew_item_small, null);
				holder1 = new ViewHolder1();
				holder1.income_head_img1 = (ImageView) convertView.findViewById(R.id.income_head_img1);
				holder1.income_sort_tv1 = (TextView) convertView.findViewById(R.id.income_sort_tv1);
				holder1.income_nickname_tv1 = (TextView) convertView.findViewById(R.id.income_nickname_tv1);
				holder1.income_money_tv1 = (TextView) convertView.findViewById(R.id.income_money_tv1);

				convertView.setTag(holder1);
				
				break;
			default:
				break;
			}

		} else {
			switch (type) {
			case TYPE_0:
				holder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_1:
				holder1 = (ViewHolder1) convertView.getTag();
				break;
			default:
				break;
			}
		}
		
		switch (type) {
		case TYPE_0: {
			IncomeBean incomeBean = incomeBeans.get(position);
			imageLoader.displayImage(incomeBean.getImage(), holder.income_head_img, options, animateFirstListener);
			holder.income_nickname_tv.setText(incomeBean.getNick_name());

			holder.income_money_tv.setText("¥ " + incomeBean.getIncome());

			// The rank is shown by the badge background alone, so any text is cleared.
			holder.income_sort_tv.setText("");
			holder.income_sort_tv.setBackgroundResource(sortImg[position]);
			holder.income_money_tv.setTextColor(context.getResources().getColor(color[position]));
			holder.income_nickname_tv.setTextColor(context.getResources().getColor(color[position]));
			
			break;
		}
		case TYPE_1: {
			IncomeBean incomeBean1 = incomeBeans.get(position);
			imageLoader.displayImage(incomeBean1.getImage(), holder1.income_head_img1, options, animateFirstListener);
			holder1.income_nickname_tv1.setText(incomeBean1.getNick_name());

			holder1.income_money_tv1.setText("¥ " + incomeBean1.getIncome());

			// The rank is one-based: position 4 shows "5".
			holder1.income_sort_tv1.setText(position + 1 + "");
			// A transparent background ensures that a small row never shows a badge image.
			holder1.income_sort_tv1.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			break;
		}
		default:
			break;
		}

		return convertView;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so all adapters share one record of addresses that have already
		 * faded in, and image-loader callbacks can update it safely. Entries are never removed.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load delivers no bitmap and is skipped, so that address can still fade in
			// on a later successful load.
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

	class ViewHolder {

		private ImageView income_head_img;

		private TextView income_sort_tv, income_nickname_tv, income_money_tv;

	}

	class ViewHolder1 {

		private ImageView income_head_img1;

		private TextView income_sort_tv1, income_nickname_tv1, income_money_tv1;

	}

}
