/*
 * Shows goods pictures for publishing. Each Bean's flag decides whether a delete icon is shown
 * over the picture. When the icon is shown, only the icon reports taps; when it is hidden, only
 * the picture does. Both routes pass the row's Bean to the one ListItemOnClickListener, which must
 * be set before the first tap and must use the bean's state to tell a delete from a picture tap.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miverix.gis.R;
import com.miverix.gis.entity.Bean;

import java.util.List;

/*
 * 发布产品图片
 */
public class SupGoodsAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<Bean> mList;
	private ListItemOnClickListener itemOnClickListener;

	public SupGoodsAdapter(Context pContext,List<Bean> pList){
		mContext=pContext;
		mList=pList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder= new ViewHolder();
			convertView = View.inflate(mContext, R.layout.suppliergoods_item, null);
			viewHolder.supplier_licence_img= (ImageView)convertView.findViewById(R.id.supplier_licence_img);
			viewHolder.supplier_delete_img= (ImageView) convertView.findViewById(R.id.supplier_delete_img);
			convertView.setTag(viewHolder);
		}else{
			viewHolder= (ViewHolder) convertView.getTag();
		}
		final Bean bean = mList.get(position);
		// Both branches draw the same bitmap. Only the delete icon's visibility and the picture's
		// clickability differ.
		if(mList.get(position).isFlag()){
			viewHolder.supplier_licence_img.setBackgroundDrawable(new BitmapDrawable(mList.get(position).getGoodsBmp()));
			viewHolder.supplier_delete_img.setVisibility(View.VISIBLE);
			viewHolder.supplier_licence_img.setClickable(false);
		}else{
			viewHolder.supplier_licence_img.setBackgroundDrawable(new BitmapDrawable(mList.get(position).getGoodsBmp()));
			viewHolder.supplier_delete_img.setVisibility(View.GONE);
			viewHolder.supplier_licence_img.setClickable(true);
		}
		
		viewHolder.supplier_delete_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				itemOnClickListener.onItemClick(bean);
			}
		});
		
		final ViewHolder viewHolder1=viewHolder;
		// The handler checks visibility itself, so a picture whose delete icon is showing never
		// reports a tap, whatever its clickable state.
		viewHolder.supplier_licence_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(viewHolder1.supplier_delete_img.getVisibility()==View.GONE){
					itemOnClickListener.onItemClick(bean);
				}
			} 
		});
		
		return convertView;
	}
	
	/**
	 * Must be called before the first tap, because both handlers call the listener directly.
	 */
	public void setListener(ListItemOnClickListener listener) {
		this.itemOnClickListener = listener;
	}

	class ViewHolder{
		private ImageView supplier_licence_img;
		private ImageView supplier_delete_img;
	}
	
	/**
	 * Receives the tapped row's Bean from either the delete icon or the picture.
	 */
	public interface ListItemOnClickListener {
		void onItemClick(Bean bean);
	}
}
