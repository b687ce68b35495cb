/*
 * Binds each related product to a grid cell and keeps each cell's child views in a ViewHolder
 * stored as its tag. Pictures load through the shared image loader. The constructor keeps the
 * caller's list reference, so the caller's changes show after notifyDataSetChanged.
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
import com.miverix.gis.entity.GoodsInfoOrderFavourateBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of the related ("you may like") products under a product: picture, name and price, in
 * the order of the favourate list.
 */
public class GoodsInfoFavourateAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GoodsInfoOrderFavourateBean> favourateBeans;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public GoodsInfoFavourateAdapter(Context context,
			ArrayList<GoodsInfoOrderFavourateBean> favourateBeans) {
		this.context = context;
		this.favourateBeans = favourateBeans;
		imageLoader = ImageLoader.getInstance();
		// The default picture stands in while loading, for an empty address and on failure. Images
		// are cached in memory and on disk and decoded as RGB_565, which has no alpha and uses
		// half the memory of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defaut_image)
				.showImageForEmptyUri(R.drawable.defaut_image)
				.showImageOnFail(R.drawable.defaut_image).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing.
		return favourateBeans == null ? 0 : favourateBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return favourateBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a cell is inflated; recycled cells take them from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_goods_info_gridview, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_goods_icon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_item_goods_title);
			holder.price = (TextView) convertView.findViewById(R.id.tv_item_goods_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsInfoOrderFavourateBean bean = favourateBeans.get(position);
		// Every field is set on each bind, so a recycled cell never keeps the previous product's
		// picture or text.
		imageLoader.displayImage(bean.getGoods_img(), holder.icon, options);
		holder.title.setText(bean.getGoods_name());
		// The price follows a yen sign, for example "¥25" for a price of 25.
		holder.price.setText("\u00a5" + bean.getGoods_price());
		return convertView;
	}

	class ViewHolder {
		private ImageView icon;
		private TextView title, price;
	}
}
