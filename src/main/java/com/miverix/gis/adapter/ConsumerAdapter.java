/*
 * Shows ConsumerBean records as customer rows, each with an avatar loaded through Universal Image
 * Loader and six text fields. getView inflates item_my_customer only when no recycled view is
 * given and keeps its views in a ViewHolder stored in the tag. It rewrites every field on each
 * call, so a recycled row keeps nothing from its previous customer. Blank nickname, name and
 * wechat values get fixed substitutes, while phone, recommender and order money are shown exactly
 * as the bean holds them.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.ConsumerBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ConsumerAdapter extends BaseAdapter {
    private List<ConsumerBean> consumberBeans;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    public ConsumerAdapter(Context context, List<ConsumerBean> consumberBeans){
        this.consumberBeans = consumberBeans;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        // The loading, empty-URI and failure states all show defaut_image. Loaded bitmaps are
        // cached in memory and on disc and decoded as RGB_565, which uses two bytes per pixel
        // instead of ARGB_8888's four and drops alpha.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.defaut_image)
                .showImageForEmptyUri(R.drawable.defaut_image)
                .showImageOnFail(R.drawable.defaut_image).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows; getItem and getView have no
        // such guard.
        return consumberBeans == null ? 0 : consumberBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return consumberBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_my_customer,null);
            viewHolder.customHeadIV = (ImageView) convertView.findViewById(R.id.custom_head);
            viewHolder.customNickNameTV = (TextView) convertView.findViewById(R.id.custom_nickname);
            viewHolder.customRealNameTV = (TextView) convertView.findViewById(R.id.custom_name);
            viewHolder.customPhoneTV = (TextView) convertView.findViewById(R.id.custom_phone);
            viewHolder.customWXTV = (TextView) convertView.findViewById(R.id.custom_wx);
            viewHolder.customRecommendTV = (TextView) convertView.findViewById(R.id.custom_recommend);
            viewHolder.customContributeTV = (TextView) convertView.findViewById(R.id.custom_contribute);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ConsumerBean bean = consumberBeans.get(position);
        // The image loads asynchronously, and with these options the reused ImageView shows the
        // stub image until the new picture arrives.
        imageLoader.displayImage(bean.getHeadimgurl(), viewHolder.customHeadIV, options);
        viewHolder.customNickNameTV.setText(TextUtils.isEmpty(bean.getNickname()) ? "匿名" : bean.getNickname());
        // A blank name shows nothing rather than an empty pair of parentheses. For example, name
        // "Li" is shown as (姓名:Li).
        viewHolder.customRealNameTV.setText(TextUtils.isEmpty(bean.getName()) ? "" : "(姓名:"+bean.getName()+")");
        viewHolder.customPhoneTV.setText(bean.getMobilephone());
        viewHolder.customWXTV.setText(TextUtils.isEmpty(bean.getWechat()) ? "无" : bean.getWechat());
        viewHolder.customRecommendTV.setText(bean.getBossnickname());
        viewHolder.customContributeTV.setText("\uffe5"+bean.getOrdermoney());
        return convertView;
    }

    class ViewHolder{
        private ImageView customHeadIV;
        private TextView customNickNameTV;
        private TextView customRealNameTV;
        private TextView customPhoneTV;
        private TextView customWXTV;
        private TextView customRecommendTV;
        private TextView customContributeTV;
    }
}
