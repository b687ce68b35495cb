/*
 * Lists recorded goods with picture, name and price, and lets the user pick a single row with its
 * radio button or a tap on the row. The chosen position is kept in index. Each pick stores the
 * position, calls notifyDataSetChanged so every visible row runs getView again and checks only the
 * row matching index, and hands the item's id, name, image and flag to the DataListener.
 * setSelectItem preselects a row by id and reports it, but leaves redrawing to a later refresh.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.RecordGoodBean;
import com.miverix.gis.widget.ZhuTuiShangPinDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class RecordGoodAdapter extends BaseAdapter{

    List<RecordGoodBean> recordGoodBeans;
    private Context context;
    private LayoutInflater inflater;
    private ZhuTuiShangPinDialog.DataListener dataListener;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options = null;

    /**
     * Position of the selected row. The value -1 matches no position, so no radio is checked until
     * a pick or setSelectItem sets it.
     */
    private int index = -1;
    public RecordGoodAdapter(List<RecordGoodBean> recordGoodBeans, Context context, ZhuTuiShangPinDialog.DataListener dataListener) {
        this.recordGoodBeans = recordGoodBeans;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dataListener = dataListener;
        // Images are cached in memory and on disc, use the default drawable when loading fails or
        // the URI is empty, are scaled exactly to the view, and are decoded as RGB_565.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnFail(R.drawable.defaut_image)
                .showImageForEmptyUri(R.drawable.defaut_image)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    @Override
    public int getCount() {
        return recordGoodBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return recordGoodBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final RecordGoodBean recordGoodBean= recordGoodBeans.get(position);
        ViewHolder viewHolder=null;
        // Views are found once per inflated row and kept in the tag, so recycled rows skip the
        // findViewById calls.
        if(convertView==null){
            viewHolder= new ViewHolder();
            convertView = inflater.inflate(R.layout.item_record_good, null);
            viewHolder.iv_goodicon = (ImageView) convertView.findViewById(R.id.iv_goodicon);
            viewHolder.tv_goodname = (TextView) convertView.findViewById(R.id.tv_goodname);
            viewHolder.tv_productprice = (TextView) convertView.findViewById(R.id.tv_productprice);
            viewHolder.tv_marketprice = (TextView) convertView.findViewById(R.id.tv_marketprice);
            //添加中划线
            viewHolder.tv_marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
            viewHolder.tv_soldnumber = (TextView) convertView.findViewById(R.id.tv_soldnumber);
            viewHolder.cb_zhutui= (RadioButton) convertView.findViewById(R.id.cb_zhutui);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        imageLoader.displayImage(recordGoodBean.getImg(), viewHolder.iv_goodicon, options);

        // A non-null flag switches the price to procount and hides the market price. Because the
        // row may be recycled, the other branch must make the market price visible again.
        if(recordGoodBean.getFlag()!=null){
            viewHolder.tv_goodname.setText(recordGoodBean.getProductname());
            viewHolder.tv_productprice.setText("¥" + recordGoodBean.getProcount());
            viewHolder.tv_marketprice.setVisibility(View.GONE);
        }else{
            viewHolder.tv_goodname.setText(recordGoodBean.getProductname());
            viewHolder.tv_productprice.setText("¥" + recordGoodBean.getProductprice());
            // The market price is struck through twice: by the paint flag set when the row was
            // created and by the s markup.
            viewHolder.tv_marketprice.setText(Html.fromHtml("<s>"+"市场价:"+recordGoodBean.getMarketprice()+"</s>"));
            viewHolder.tv_marketprice.setVisibility(View.VISIBLE);
        }
        final ViewHolder viewHolder1 = viewHolder;
        ViewHolder finalViewHolder = viewHolder;
        //选择框点击事件
        finalViewHolder.cb_zhutui.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    index=position;
                    notifyDataSetChanged();
                    dataListener.doSomething(recordGoodBean.getId(),recordGoodBean.getProductname(),recordGoodBean.getImg(),recordGoodBean.getFlag());
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a checked row only unchecks its radio and leaves index as it is. Tapping
                // an unchecked row selects it and reports it in the same way as the radio.
                if(viewHolder1.cb_zhutui.isChecked()){
                    viewHolder1.cb_zhutui.setChecked(false);
                }else{
                    viewHolder1.cb_zhutui.setChecked(true);
                    index=position;
                    notifyDataSetChanged();
                    dataListener.doSomething(recordGoodBean.getId(),recordGoodBean.getProductname(),recordGoodBean.getImg(),recordGoodBean.getFlag());
                }

            }
        });
        // The check state is restored from index after the listener is attached. If the restore
        // changes the button's state, it also passes through onCheckedChanged.
        if(index==position){
            viewHolder.cb_zhutui.setChecked(true);
        }else{
            viewHolder.cb_zhutui.setChecked(false);
        }
        return convertView;
    }

    /**
     * The first item whose id equals goodId becomes selected and is reported. goodId must not be
     * null. If no id matches, index and the listener are left untouched.
     */
    public void setSelectItem(String goodId) {
        for(int i=0;i<recordGoodBeans.size();i++){
            if(goodId.equals(recordGoodBeans.get(i).getId())){
                index = i;
                dataListener.doSomething(recordGoodBeans.get(i).getId(), recordGoodBeans.get(i).getProductname(), recordGoodBeans.get(i).getImg(), recordGoodBeans.get(i).getFlag());
                break;
            }
        }
    }

    /**
     * Holds the row's child views between binds.
     */
    class ViewHolder{
        private ImageView iv_goodicon;
        private TextView tv_goodname;
        private TextView tv_productprice;
        private TextView tv_marketprice;
        private TextView tv_soldnumber;
        private RadioButton cb_zhutui;
    }
}
