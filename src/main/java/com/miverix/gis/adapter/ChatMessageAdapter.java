/*
 * Binds chat TextMessage objects to a RecyclerView and picks one of two row layouts from the JSON
 * in each message's extra field. getItemViewType returns 1 when that JSON has type "dashang" and 0
 * otherwise, and onCreateViewHolder inflates the matching layout. onBindViewHolder then parses the
 * extra again to fill the row. Type-0 rows show the sender name in orange ahead of the processed
 * message content, plus an avatar chosen from a numeric code. Type-1 rows show a system line whose
 * detail comes from frominfo or toinfo, depending on the type passed to the constructor.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.util.SmileUtils;

import io.rong.message.TextMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天文本适配器
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ViewHolder>{
    private RecyclerView listview;
    /**
     * Selects which field a type-1 row shows: 1 picks frominfo, and any other value picks toinfo.
     */
    private int type = 1;
    private Context context;
    List<TextMessage> result;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        /**
         * Read only when binding type-0 rows.
         */
        public ImageView icon;

        public ViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.content);
            try {
            icon = (ImageView) v.findViewById(R.id.icon);
            } catch (Exception e) {
            }

        }

    }


    public ChatMessageAdapter(Context context,List<TextMessage> result,RecyclerView recyclerView,int type){
        this.listview = recyclerView;
        this.result = result;
        this.context = context;
        this.type = type;
    }

    /**
     * 普通消息与打赏消息使用不同的布局
     *
     * @param viewGroup
     * @param i
     * @return
     */
    @Override
    public ChatMessageAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewHolder vh;
        // Type 0 gets chat_list_item, and every other type gets chat_list_item_1; getItemViewType
        // only ever yields 0 or 1.
        if (i == 0) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_list_item, viewGroup, false);
            vh = new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_list_item_1, viewGroup, false);
            vh = new ViewHolder(v);
        }
        return vh;

    }

    /**
     * 把文字替换成表情
     *
     * @param v
     * @param i
     */
    @Override
    public void onBindViewHolder(ViewHolder v, int i) {
        TextMessage ms = result.get(i);
        String userName = "匿名用户";
        int avter = 0;
        String exa = ms.getExtra();
        JSONObject jobj = null;
        // An empty extra keeps both defaults. If "name" is missing, getString throws before avatar
        // is read, so both defaults stay as well.
        if(!TextUtils.isEmpty(exa)){
            try {
                jobj = new JSONObject(exa);
                userName = jobj.getString("name");
                // A non-numeric avatar keeps avatar 0.
                avter = Integer.parseInt(jobj.getString("avatar"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (getItemViewType(i) == 0) {
                Spannable span = SmileUtils.getSmiledText(context, userName + " " + ms.getContent());
                // Only the leading name is tinted. For example, name "Amy" colors indices 0 to 2
                // and leaves the following space and the content in the normal color.
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), 0, (userName).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                v.mTextView.setText(span);
                // Codes 1 to 3 map to their level icons; 0 and every other code show the default
                // chat icon.
                if (avter == 0) {
                    v.icon.setImageResource(R.drawable.default_chat_icon);
                } else if (avter == 1) {
                    v.icon.setImageResource(R.drawable.lelvel_1);
                } else if (avter == 2) {
                    v.icon.setImageResource(R.drawable.levle_2);
                } else if (avter == 3) {
                    v.icon.setImageResource(R.drawable.levlel_3);
                }else{
                    v.icon.setImageResource(R.drawable.default_chat_icon);
                }
            } else {
                // This branch is reached only for view type 1, which getItemViewType grants only
                // when extra parsed as JSON, so jobj is non-null here. A missing frominfo or
                // toinfo throws before setText, which leaves the holder's previous text in place.
                try {
                    String fromInfo = jobj.getString("frominfo");
                    String toInfo = jobj.getString("toinfo");
                    String showMesssage = "系统";
                    if(type == 1){
                        showMesssage = showMesssage + "  " + fromInfo;
                    }else{
                        showMesssage = showMesssage + "  " + toInfo;
                    }
                    SpannableString spanableInfo = new SpannableString(showMesssage);
                    // The span 0..2 covers exactly the two-character prefix, leaving the two
                    // spaces and the detail text uncolored.
                    spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.system)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    v.mTextView.setText(spanableInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

    /**
     * 通过设置flag类型来设置不同的layout
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        int flag = 0;
        String exa = result.get(position).getExtra();
        if (!TextUtils.isEmpty(exa)) {
            try {
                JSONObject jsonObj = new JSONObject(exa);
                // A missing or JSON-null type, or an extra that fails to parse, leaves flag at 0.
                // Only a string equal to "dashang" yields view type 1.
                if (jsonObj.has("type") && !jsonObj.isNull("type")) {
                    String dis = jsonObj.getString("type");
                    if ("dashang".equals(dis)) {
                        flag = 1;
                    } else {
                        flag = 0;
                    }
                }
            } catch (JSONException e) {

            }
        }
        return flag;
    }

    @Override
    public int getItemCount() {
        return result.size();
    }


}
