/*
 * Fills a grid with DTBean cards: a picture loaded through Universal Image Loader, the attention
 * count, the gname value from the bean's goodsinfo, and a title line. The flag passed to the
 * constructor picks the title line. With 0 it shows showtitle plus a lock icon when cansee is "2";
 * with any other value it shows nick_name. Cells are recycled through a ViewHolder kept in the
 * view tag. A shared listener fades each image URI in only the first time it finishes loading.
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
import com.miverix.gis.entity.DTBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DTGridViewAdapter extends BaseAdapter {
	private List<DTBean> dtBeans;
	private Context context;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	/**
	 * Set only in the constructor, so pw_lock_img is only ever toggled in mode 0 and otherwise
	 * keeps the visibility it was inflated with.
	 */
	private int flag = 0;

	public DTGridViewAdapter(Context context, List<DTBean> dtBeans, int flag) {
		this.dtBeans = dtBeans;
		this.context = context;
		this.flag = flag;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defaut_image)
				.showImageForEmptyUri(R.drawable.defaut_image)
				.showImageOnFail(R.drawable.defaut_image).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return dtBeans == null ? 0 : dtBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return dtBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.dt_gridview_item, null);
			viewHolder.dt_gridview_item_tv_guanzhu_num = (TextView) convertView
					.findViewById(R.id.dt_gridview_item_tv_guanzhu_num);
			viewHolder.dt_gridview_item_tv_pic = (ImageView) convertView
					.findViewById(R.id.dt_gridview_item_tv_pic);
			viewHolder.pw_lock_img = (ImageView) convertView
					.findViewById(R.id.pw_lock_img);
			viewHolder.dt_gridview_item_tv_name = (TextView) convertView
					.findViewById(R.id.dt_gridview_item_tv_name);
			viewHolder.dt_gridview_item_tv_see_num = (TextView) convertView
					.findViewById(R.id.dt_gridview_item_tv_see_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DTBean dtBean = dtBeans.get(position);
		// cansee is used only in flag-0 mode, where equals is called on it, so beans shown in that
		// mode need a non-null cansee.
		String cansee = dtBeans.get(position).getCansee();

		imageLoader.displayImage(dtBean.getImage_url(),
				viewHolder.dt_gridview_item_tv_pic, options,
				animateFirstListener);
		viewHolder.dt_gridview_item_tv_guanzhu_num.setText(dtBean
				.getAttention());
		viewHolder.dt_gridview_item_tv_see_num.setText(dtBean.getGoodsinfo()
				.getString("gname"));
		if (flag == 0) {
			viewHolder.dt_gridview_item_tv_name
					.setText(dtBean.getShowtitle());
			// Visibility is set in both branches, so a recycled cell never carries over a lock
			// from the bean it showed before.
			if(cansee.equals("2")){
				viewHolder.pw_lock_img.setVisibility(View.VISIBLE);
			}else{
				viewHolder.pw_lock_img.setVisibility(View.GONE);
			}
		} else {
			viewHolder.dt_gridview_item_tv_name
					.setText(dtBean.getNick_name());
		}
		return convertView;
	}

	class ViewHolder {
		private  TextView dt_gridview_item_tv_guanzhu_num;
		private ImageView dt_gridview_item_tv_pic;
		private ImageView pw_lock_img;
		private  TextView dt_gridview_item_tv_name;
		private  TextView dt_gridview_item_tv_see_num;
	}

	/**
	 * Its URI list is static, so every DTGridViewAdapter instance shares it, and a URI fades in
	 * once per process rather than once per adapter or cell.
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
					// The fade lasts 500 ms. After that the URI is recorded, so later displays,
					// such as after scrolling back, appear without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
