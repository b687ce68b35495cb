/*
 * Lists goods with their title, required and joined counts, remaining count, a progress bar and an
 * image, plus an add button. Tapping the add button records the good in a static map keyed by the
 * good's id. That map is shared by every instance, survives adapter recreation, and also drives
 * the button's pressed image. The first tap on a good also saves it to the shopping cart through
 * SharedPreFerencesUtil and notifies the itemButtonOnClick callback; clearSel empties the map.
 */
package com.miverix.gis.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.YiYuanBean;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MallGoodsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<YiYuanBean> ls;
	private Context context;
	private itemButtonOnClick buttonOnClick;
	/**
	 * Holds the selected goods keyed by the good's id as a string. Being static, it outlives any
	 * single adapter and list.
	 */
	private static Map<String, YiYuanBean> hashMap = new HashMap<String, YiYuanBean>();

	/**
	 * Only swaps the list reference, so the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void updataAdapter(ArrayList<YiYuanBean> ls) {
		this.ls = ls;

	}

	public MallGoodsAdapter(Context context,
			 ArrayList<YiYuanBean> goods,itemButtonOnClick buttonOnClick) {

		this.buttonOnClick = buttonOnClick;
		this.context = context;

		inflater = LayoutInflater.from(context);
		
		this.ls = goods;
		
	}

	@Override
	public int getCount() {

		return ls == null ? 0 : ls.size();
	}

	@Override
	public Object getItem(int position) {

		return ls.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final YiYuanBean bean = ls.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_mall_content_goods, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_item_right_title);
			holder.count = (TextView) convertView.findViewById(R.id.mall_content_right_count);
			holder.join = (TextView) convertView.findViewById(R.id.mall_content_right_join);
			holder.sy = (TextView) convertView.findViewById(R.id.mall_content_right_sy);
			holder.bar = (ProgressBar) convertView.findViewById(R.id.mall_content_right_pro);
			holder.add = (ImageView) convertView.findViewById(R.id.mall_content_right_add);
			holder.icon = (SmartImageView) convertView.findViewById(R.id.iv_item_right_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(bean.getProductName());
		holder.count.setText("总需：" + bean.getProCount()+"人次");
		holder.join.setText(bean.getSalerCount()+"以参与");
		// The remaining count is the total minus the joined count: 100 required and 37 joined
		// shows 63.
		holder.sy.setText((bean.getProCount()-bean.getSalerCount())+"");
		// The maximum and progress use the same two counts, so the bar fills in proportion to how
		// many have joined.
		holder.bar.setMax(bean.getProCount());
		holder.bar.setProgress(bean.getSalerCount());
		holder.icon.setImageUrl(bean.getProductImage(), R.drawable.defaut_image, R.drawable.defaut_image);
		// The image is set in both states, so a recycled row never keeps another good's pressed
		// image.
		final boolean isSel=hashMap.containsKey(bean.getId()+"");
		holder.add.setImageResource(isSel?R.drawable.goods_add_down:R.drawable.goods_add_up);
		// Captured as a final variable so the click listener can update this row's button.
		final ImageView imageView= holder.add;
		holder.add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Selection is checked again at click time because the map may have changed
					// since the row was bound. A repeated tap on a good that is already selected
					// does nothing, so the good is added to the cart and reported only once.
					boolean isSel = hashMap.containsKey(bean.getId()+"");
					if (!isSel) {
						hashMap.put(bean.getId()+"", bean);
						imageView.setImageResource(R.drawable.goods_add_down);
						SharedPreFerencesUtil.setOneShopCarNoIntent(context,bean.getId() , bean.getProductName(), bean.getProductImage(),1 , bean.getProCount(), bean.getProCount()-bean.getSalerCount(),bean.getProductTypeId());
						buttonOnClick.onButtonClick();
					}
					

				}
			});
		return convertView;
	}

	class ViewHolder {

		private TextView title,count,join,sy;
		
		private ProgressBar bar;
		private ImageView add;
		private SmartImageView icon;
	}

	public interface itemButtonOnClick {

		public void onButtonClick();
	}
	/**
	 * Clears the selection for every instance, since the map is static. Rows show the change only
	 * when they are bound again.
	 */
	public void clearSel()
	{
		hashMap.clear();
	}
	public Map<String, YiYuanBean> getHashMap() {
		return hashMap;
	}

}
