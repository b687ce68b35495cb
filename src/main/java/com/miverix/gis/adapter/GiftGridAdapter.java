/*
 * Backs a gift grid in which each cell shows a gift's image, name and price, and the cell at the
 * selected position is highlighted. The list is replaced with set(), which refreshes the grid.
 * setSelPos only records the position, so the caller must refresh the grid before the highlight
 * moves.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.util.SharedPreFerencesUtil;

import im.apollox.imageloader.PhotoLoader;

import java.util.ArrayList;
import java.util.List;

public class GiftGridAdapter extends BaseAdapter{

    
    private Context mContext;
    private List<PresentAdapter.Gift> mList;
    /**
     * Index of the highlighted cell; it defaults to the first cell.
     */
    private int mSelPos = 0;
    
    public GiftGridAdapter(Context context) {
        super();
        mContext = context;
        mList = new ArrayList<PresentAdapter.Gift>();
    }
    
    /**
     * Replaces the list by reference rather than copying it, then asks attached views to redraw.
     */
    public void set(List<PresentAdapter.Gift> list) {
        mList = list;
        notifyDataSetChanged();
    }
    
    /**
     * Does not call notifyDataSetChanged, so the highlight changes only on the next redraw.
     */
    public void setSelPos(int pos) {
        mSelPos = pos;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int pos) {
        return mList.get(pos);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    

    @Override
    public View getView(int pos, View convertView, ViewGroup arg2) {
        final PresentAdapter.Gift gift = mList.get(pos);
        View view = convertView;
        // Holder setup happens only for newly inflated cells; recycled cells already carry their
        // holder in the tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.newgift_grid, null);

            ViewHolder holder = new ViewHolder();
            holder.img = (ImageView)view.findViewById(R.id.gift_grid_image);
            holder.name = (TextView)view.findViewById(R.id.gift_grid_name);
            holder.price = (TextView)view.findViewById(R.id.gift_grid_price);
            view.setTag(holder);
        }

        ViewHolder holder = (ViewHolder)view.getTag();
        // The image address is a fixed gift-image base path followed by the gift's resource path.
        PhotoLoader.getIntance().bind("http://gifts.example/static_data/gift/" + gift.mResUrl, holder.img);
        
        holder.name.setText(gift.mName);
        // The price is followed by a unit string read from shared preferences under the key
        // "unit1".
        holder.price.setText(gift.mPrice + SharedPreFerencesUtil.getString("unit1"));
        // Both branches set the background, so a recycled cell that was highlighted loses the
        // highlight when it is rebound to another position.
        if (pos == mSelPos) {
            view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.giftlist_item_bg));
        } else {
            view.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        }
        
        return view;
    }

    static class ViewHolder {
        public ImageView img;
        public TextView  name;
        public TextView  price;
    }
}
