/*
 * A text-only toggle: a centred label over a 2-pixel bar at the bottom, styled from the tvButton
 * attributes. The constructor reads the unchecked and checked colours and bar resources into
 * two-slot arrays, with slot 0 unchecked and slot 1 checked, and applies them with upDateImg. A
 * click flips the state, reapplies the looks and reports the attribute id and the new state to the
 * listener. setChecked does the same without notifying.
 */
package com.miverix.gis.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miverix.gis.R;

/**
 * 这是无图片的radio button
 *
 */
public class RadioButtonNoImg extends RelativeLayout {
    private boolean checked = false;
    private TextView tvContent;
    private int id;

    private View view;
    private int[] tvCheck = new int[2];
    private int[] viewCheck = new int[2];
    private TypedArray ta;
    private OnTVButtonCheckedChangedListener onTVButtonCheckedChangedListener;

    private static final int IVID = 1;

    public RadioButtonNoImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = new View(context);
        tvContent = new TextView(context);
        tvContent.setId(IVID);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, (int) 2);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, 0);
        view.setLayoutParams(params);

        addView(view);

        LayoutParams tvParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.addRule(CENTER_IN_PARENT);
        tvContent.setLayoutParams(tvParams);

        addView(tvContent);

        ta = context.obtainStyledAttributes(attrs, R.styleable.tvButton);
        // upDateImg below overwrites this colour, setting the bar background from viewCheck.
        view.setBackgroundColor(ta.getColor(
                3, 0X00000000));
        // A positive resource id at index 4 is resolved as a string resource; otherwise the raw
        // string at that index is used.
        int resourceId = ta.getResourceId(
                4, 0);
        if (resourceId > 0) {
            tvContent.setText(ta.getResources().getString(resourceId));
        } else {
            tvContent.setText(ta
                    .getString(4));
        }

        tvContent.setTextSize(ta.getFloat(
                7, 12.0f));

        // -1 when the id attribute is absent; the click listener then receives -1.
        id = ta.getResourceId(0, -1);

        if (id != -1) {
            setId(id);

        }
        checked = ta.getBoolean(1, false);
        viewCheck[0] = ta.getResourceId(
                3, 0);
        viewCheck[1] = ta.getResourceId(
                2, 0);
        tvCheck[0] = ta.getColor(
                6, 0);
        tvCheck[1] = ta.getColor(
                5, 0);
        upDateImg();
        this.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checked = !checked;
                upDateImg();
                if (onTVButtonCheckedChangedListener != null) {
                    onTVButtonCheckedChangedListener.onCheckedChaged(id,
                            checked);
                }
            }
        });
        // Released after all values are copied into fields; nothing later reads it.
        ta.recycle();
    }

    public interface OnTVButtonCheckedChangedListener {
        void onCheckedChaged(int viewid, boolean ischecked);
    }

    public void setOnTVButtonCheckedChangedListener(
            OnTVButtonCheckedChangedListener onTVButtonCheckedChangedListener) {
        this.onTVButtonCheckedChangedListener = onTVButtonCheckedChangedListener;
    }

    private void upDateImg() {

        if (checked) {
            // A zero resource id, left when the attribute is absent, clears the bar background.
            view.setBackgroundResource(viewCheck[1]);
            tvContent.setTextColor(tvCheck[1]);
        } else {
            view.setBackgroundResource(viewCheck[0]);
            tvContent.setTextColor(tvCheck[0]);
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        upDateImg();

    }
}
