/*
 * Binds a list of Bean items to rows that show each item's bitmap as the image background and,
 * when the item's flag is set, a delete icon beside it. getView reuses inflated rows through a
 * ViewHolder kept in the view tag. It also re-attaches both click listeners on every call, so a
 * recycled row always reports the Bean it currently shows. Taps on the delete icon, or on the
 * image while the delete icon is hidden, go to the ListItemOnClickListener given to setListener.
 * That listener is called without a null check, so setListener has to run before any row can be
 * tapped.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miverix.gis.R;
import com.miverix.gis.entity.Bean;

import java.util.List;

public class AuctionPlAdapter extends BaseAdapter {
    private ListItemOnClickListener itemOnClickListener;
    private Context mContext;
    private List<Bean> mList;
    public AuctionPlAdapter(Context pContext, List<Bean> pList){
        mContext = pContext;
        mList = pList;
    }
    public int getCount() {
        return mList.size();
    }

    public Object getItem(int pPosition) {
        return mList.get(pPosition);
    }

    public long getItemId(int pPosition) {
        // The row position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return pPosition;
    }

    public View getView(int pPosition, View pView, ViewGroup pParent) {
        ViewHolder viewHolder = null;
        if(pView==null){
            viewHolder = new ViewHolder();
            pView = View.inflate(mContext, R.layout.auction_pl_item,null);
            viewHolder.supplier_licence_img = (ImageView) pView.findViewById(R.id.supplier_licence_img);
            viewHolder.supplier_delete_img = (ImageView) pView.findViewById(R.id.supplier_delete_img);
            pView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) pView.getTag();
        }
        final Bean bean = mList.get(pPosition);
        // A set flag makes the delete icon the tap target; otherwise the image itself is the tap
        // target.
        if(mList.get(pPosition).isFlag()){
            viewHolder.supplier_licence_img.setBackgroundDrawable(new BitmapDrawable(mList.get(pPosition).getGoodsBmp()));
            viewHolder.supplier_delete_img.setVisibility(View.VISIBLE);
            viewHolder.supplier_licence_img.setClickable(false);
        }else{
            viewHolder.supplier_licence_img.setBackgroundDrawable(new BitmapDrawable(mList.get(pPosition).getGoodsBmp()));
            viewHolder.supplier_delete_img.setVisibility(View.GONE);
            viewHolder.supplier_licence_img.setClickable(true);
        }
        // The bean is captured per call, so each tap reports the bean bound at the moment of the
        // tap, not the one the recycled row held before.
        viewHolder.supplier_delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemOnClickListener.onItemClick(bean);
            }
        });
        final ViewHolder holder = viewHolder;
        // Android's setOnClickListener makes a view clickable again, which undoes
        // setClickable(false) above. The visibility check inside this listener is therefore what
        // keeps image taps from reaching the listener while the delete icon shows.
        viewHolder.supplier_licence_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.supplier_delete_img.getVisibility() == View.GONE) {
                    itemOnClickListener.onItemClick(bean);
                }
            }
        });
        return pView;
    }
    public void setListener(ListItemOnClickListener listener){
        itemOnClickListener = listener;
    }

    class ViewHolder{
        private ImageView supplier_licence_img;
        private ImageView supplier_delete_img;
    }

    public interface ListItemOnClickListener{
        void onItemClick(Bean pBean);
    }
}
