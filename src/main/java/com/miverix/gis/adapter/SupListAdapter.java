/*
 * Lists supplier products with name, price, picture and review status. The status code is mapped
 * to one of three fixed texts, views are reused through a tag-held holder, and SmartImageView
 * loads the picture from its URL.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.SupplierBean;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class SupListAdapter extends BaseAdapter{

	private List<SupplierBean> beans;
	private Context context;

	public SupListAdapter(Context context,List<SupplierBean> beans) {
		this.context=context;
		this.beans=beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SupplierBean supBean= beans.get(position);
		// Status must not be null, because it is compared with equals below.
		String state=supBean.getStatus();
		ViewHolder pholder;
		if(convertView==null){
			pholder = new ViewHolder();
			convertView = View.inflate(context, R.layout.supplier_list_item, null);
			pholder.sup_goods_nametv = (TextView) convertView.findViewById(R.id.sup_goods_nametv);
			pholder.sup_goods_pricetv= (TextView) convertView.findViewById(R.id.sup_goods_pricetv);
			pholder.sup_goods_statetv = (TextView) convertView.findViewById(R.id.sup_goods_statetv);
			pholder.sup_goods_img= (SmartImageView) convertView.findViewById(R.id.sup_goods_img);
			convertView.setTag(pholder);
		}else{
			pholder = (ViewHolder) convertView.getTag();
		}
		pholder.sup_goods_nametv.setText(supBean.getProductName());
		pholder.sup_goods_pricetv.setText("价格:¥"+supBean.getProductPice());
		// Code "5" shows the approved text and "6" the failed text. Any other value, such as "0",
		// shows the in-review text.
		if(state.equals("5")){
			pholder.sup_goods_statetv.setText("官方产品已审核");
		}else if(state.equals("6")){
			pholder.sup_goods_statetv.setText("官方产品审核失败");
		}else{
			pholder.sup_goods_statetv.setText("官方产品审核中");
		}
		// The default image is passed both as the fallback and as the loading image.
		pholder.sup_goods_img.setImageUrl(supBean.getProductImg(),R.drawable.defaut_image,R.drawable.defaut_image);
		return convertView;
	}

	/**
	 * Holds the row's text and image views between binds.
	 */
	public static class ViewHolder{
		private TextView sup_goods_nametv;
		private TextView sup_goods_pricetv;
		private TextView sup_goods_statetv;
		private SmartImageView sup_goods_img;
	}
	
	
}
