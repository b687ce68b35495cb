/*
 * Builds one tab of a tab strip as a FrameLayout with three stacked children: a centered title, a
 * thin bar along the bottom, and a round unread badge in the top-right corner. setSelected
 * recolors the title and bar together, and setUnreadnum shows or hides the badge. Only the
 * two-argument constructor creates the child views.
 */
package com.miverix.gis.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.gis.R;

import im.apollox.utils.Utils;

public class TabButton extends FrameLayout{
    private TextView mTitleView;
    private View mIndicator;
    private TextView mUnreadView;
    /**
     * Creates no child views, so setUnreadnum, setTitle, getTitle and setSelected need an instance
     * built with the two-argument constructor.
     */
    public TabButton(Context context) {
        super(context);
    }
    /**
     * title is a string resource id, passed to TextView.setText(int).
     */
    public TabButton(Context context,int title) {
        super(context);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(14);
        mTitleView.setText(title);
        mTitleView.setTextColor(0xFF7E7E7E);
        
        FrameLayout.LayoutParams tp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, 
                FrameLayout.LayoutParams.WRAP_CONTENT);
        tp.gravity = Gravity.CENTER;
        addView(mTitleView,tp);
        
        mIndicator = new ImageView(context);
        mIndicator.setBackgroundColor(0xFF7E7E7E);
        // The indicator spans the full width, is 1dp tall and sits 2dp above the bottom edge.
        FrameLayout.LayoutParams ip = new FrameLayout.LayoutParams(
        		FrameLayout.LayoutParams.MATCH_PARENT, 
        		Utils.dp2px(1));
        ip.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        ip.bottomMargin = Utils.dp2px(2);
        addView(mIndicator,ip);
        
        mUnreadView = new TextView(context);
        mUnreadView.setTextSize(10);
        mUnreadView.setText("0");
        mUnreadView.setTextColor(0xFFFFFFFF);
        mUnreadView.setGravity(Gravity.CENTER);
        mUnreadView.setBackgroundResource(R.drawable.number_bg);
        
        FrameLayout.LayoutParams up = new FrameLayout.LayoutParams(
                Utils.dp2px(20), 
                Utils.dp2px(20));
        // Places the 20dp badge 2dp below the top and 15dp in from the right edge.
        up.setMargins(0, Utils.dp2px(2), Utils.dp2px(15), 0);
        up.gravity = Gravity.TOP | Gravity.RIGHT;
        // The badge starts hidden until setUnreadnum receives a nonzero count.
        mUnreadView.setVisibility(View.GONE);
        addView(mUnreadView,up);
    }
    public void setUnreadnum(int num){
        // Zero hides the badge. Any other value, negative included, shows its decimal text, so 7
        // shows "7" and -1 shows "-1".
        if(num == 0){
            mUnreadView.setText("0");            
            mUnreadView.setVisibility(View.GONE);
        }else{
            mUnreadView.setText(String.valueOf(num));   
            mUnreadView.setVisibility(View.VISIBLE);
        }
    }
    public void setTitle(String t){
        mTitleView.setText(t);
    }
    public void setTitle(int id){
        mTitleView.setText(id);
    }
    
    public String getTitle(){
        return mTitleView.getText().toString();
    }
    /**
     * Title and indicator always change color together: pink when selected, otherwise the same
     * gray the constructor sets.
     */
    @Override
    public void setSelected(boolean selected){        
        if(selected){
            mTitleView.setTextColor(0xFFF0497D);
            mIndicator.setBackgroundColor(0xFFF0497D);
        }else{
            mTitleView.setTextColor(0xFF7E7E7E);
            mIndicator.setBackgroundColor(0xFF7E7E7E);
        }
    }
}
