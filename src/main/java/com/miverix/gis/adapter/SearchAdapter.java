/*
 * Binds search result beans to grid cells showing the picture through Universal Image Loader, the
 * name, the price and market price after a yen sign, and the sales count. Views are found once per
 * inflated cell and kept in a ViewHolder tag, so recycled cells skip the lookups. One set of
 * display options, built in the constructor, is shared by every cell.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.SearchProlistBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Search result grid: picture, name, price, struck-through market price and sales.
 */
public class SearchAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SearchProlistBean> prolistBeans;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SearchAdapter(Context context, ArrayList<SearchProlistBean> prolistBeans) {
		this.context = context;
		this.prolistBeans = prolistBeans;
		imageLoader = ImageLoader.getInstance();
		// The same placeholder serves while loading, for an empty URL and on failure; images are
		// cached in memory and on disk and decoded as RGB_565, which takes two bytes per pixel
		// instead of four.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defaut_image)
				.showImageForEmptyUri(R.drawable.defaut_image)
				.showImageOnFail(R.drawable.defaut_image).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return prolistBeans == null ? 0 : prolistBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return prolistBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_search_gridview, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_search_icon);
			holder.content = (TextView) convertView.findViewById(R.id.tv_search_content);
			holder.price = (TextView) convertView.findViewById(R.id.tv_search_price);
			holder.marketPrice = (TextView) convertView.findViewById(R.id.tv_search_market_price);
			holder.sales = (TextView) convertView.findViewById(R.id.tv_search_sales_volume);
			// Set once when the cell is inflated; the flag stays on the TextView when the cell is
			// reused.
			holder.marketPrice.setPaintFlags(holder.marketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchProlistBean bean = prolistBeans.get(position);
		imageLoader.displayImage(bean.getProductTitleMiddleImg(), holder.icon, options);
		holder.content.setText(bean.getProductName());
		holder.price.setText("\u00a5" + bean.getProductprice());
		holder.marketPrice.setText("\u00a5" + bean.getMarketprice());
		holder.sales.setText("销量：" + bean.getSalerCount());
		return convertView;
	}

	class ViewHolder {
		private ImageView icon;
		private TextView content, price, marketPrice, sales;
	}
}
