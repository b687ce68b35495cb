/*
 * A toggle built from a centred label, an image to its right and a thin bar along the bottom, all
 * styled from the ivButton attributes. The constructor reads the attributes into two-slot arrays
 * and calls upDateImg to apply them. Slot 0 is the unchecked look and slot 1 the checked look,
 * except for the image pair, where isFirst chooses the slot. Each click flips checked, reapplies
 * the looks and reports the attribute id and the new state to the listener. setChecked changes the
 * state without notifying.
 */
package com.miverix.gis.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miverix.gis.R;

/**
 * 这是有图片的radio button
 *
 */
public class RadioButton extends RelativeLayout {
    private boolean checked = false;
    private ImageView imageView;
    private TextView tvContent;
    private int id;

    private View view;
    private int[] ivCheck = new int[2];
    private int[] tvCheck = new int[2];
    private int[] viewCheck = new int[2];
    private TypedArray ta;
    private OnCheckedChangedListener onCheckedChangedListener;

    /**
     * Id given to the label so that the image can be laid out RIGHT_OF it.
     */
    private static final int IVID = 1;
    private boolean isFirst = true;

    public RadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = new View(context);
        imageView = new ImageView(context);
        tvContent = new TextView(context);
        tvContent.setId(IVID);
        LayoutParams ivParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ivParam.addRule(ALIGN_PARENT_RIGHT);
        ivParam.addRule(CENTER_VERTICAL);
        ivParam.addRule(RIGHT_OF, IVID);

        imageView.setLayoutParams(ivParam);
        addView(imageView);

        // The bottom bar is 5 pixels high with 15-pixel side margins, in raw pixels rather than
        // dp.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, (int) 5);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.setMargins(15, 0, 15, 0);
        view.setLayoutParams(params);

        addView(view);

        LayoutParams tvParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.addRule(CENTER_IN_PARENT);
        tvContent.setLayoutParams(tvParams);

        addView(tvContent);

        ta = context.obtainStyledAttributes(attrs, R.styleable.ivButton);
        imageView.setImageDrawable(ta.getDrawable(5));
        // This colour shows only until upDateImg runs at the end of the constructor and replaces
        // the bar's background with a viewCheck resource.
        view.setBackgroundColor(ta.getColor(
                3, (int) 0X00000000));
        // The text attribute may hold a string resource id, used when positive, or a literal
        // string.
        int resourceId = ta.getResourceId(
                6, 0);
        if (resourceId > 0) {
            tvContent.setText(ta.getResources().getString(resourceId));
        } else {
            tvContent.setText(ta
                    .getString(6));
        }

        tvContent.setTextSize(ta.getFloat(9,
                12.0f));

        // -1 means there is no id attribute, so the view keeps its own id and listeners receive
        // -1.
        id = ta.getResourceId(0, -1);

        if (id != -1) {
            setId(id);

        }
        checked = ta.getBoolean(1, false);
        // A missing attribute leaves 0 in its slot.
        ivCheck[0] = ta.getResourceId(
                5, 0);
        ivCheck[1] = ta
                .getResourceId(4, 0);

        viewCheck[0] = ta.getResourceId(
                3, 0);
        viewCheck[1] = ta.getResourceId(
                2, 0);

        tvCheck[0] = ta.getColor(
                8, 0);
        tvCheck[1] = ta.getColor(
                7, 0);
        upDateImg();

        this.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checked = !checked;
                upDateImg();
                if (onCheckedChangedListener != null) {
                    onCheckedChangedListener.onCheckedChaged(id,
                            checked);
                }
            }
        });
        // Every attribute is read above, so the TypedArray is released before the constructor
        // returns; the click listener uses only the copied values.
        ta.recycle();
    }

    private void upDateImg() {

        if (checked) {
            imageView.setVisibility(View.VISIBLE);
            // The image shows only while checked, and isFirst picks ivCheck[0] or ivCheck[1].
            if (isFirst) {

                imageView.setImageResource(ivCheck[0]);

            } else {
                imageView.setImageResource(ivCheck[1]);
            }
            // A viewCheck value of 0 makes setBackgroundResource clear the bar's background.
            view.setBackgroundResource(viewCheck[1]);
            tvContent.setTextColor(tvCheck[1]);
        } else {
            imageView.setVisibility(View.GONE);
            view.setBackgroundResource(viewCheck[0]);
            tvContent.setTextColor(tvCheck[0]);
        }
    }

    public interface OnCheckedChangedListener {
        void onCheckedChaged(int viewid, boolean ischecked);
    }

    public void setOnCheckedChangedListener(
            OnCheckedChangedListener onCheckedChangedListener) {
        this.onCheckedChangedListener = onCheckedChangedListener;
    }

    /**
     * Sets the state and the image choice directly; unlike a click, it does not call the listener.
     */
    public void setChecked(boolean checked, boolean isFirst) {
        this.checked = checked;
        this.isFirst = isFirst;
        upDateImg();

    }
}
