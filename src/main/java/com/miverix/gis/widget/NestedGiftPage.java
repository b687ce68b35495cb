/*
 * Shows one page of gifts as a four-column grid and tracks which cell the user tapped. The
 * constructor copies the gift array at the given index of Resources.ALLGIFT into a list for
 * GiftGridAdapter. A tap clears every cell's background, stores the position in mSelPos, passes it
 * to the adapter and highlights the tapped cell.
 */
package com.miverix.gis.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.miverix.gis.R;
import com.miverix.gis.adapter.GiftGridAdapter;
import com.miverix.gis.adapter.PresentAdapter;
import com.miverix.gis.util.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是装礼品的界面
 *
 */
public class NestedGiftPage extends LinearLayout {
    public GridView gridView;
    public GiftGridAdapter adapter;

    /**
     * Position of the last tapped gift; it stays 0 until the first tap.
     */
    public int mSelPos = 0;
    private Context mContext;

    public NestedGiftPage(Context context, int index) {
        super(context);
        mContext = context;
        gridView = new GridView(context);

        adapter = new GiftGridAdapter(context);


        List<PresentAdapter.Gift> list = new ArrayList<PresentAdapter.Gift>();

        // index selects which entry of Resources.ALLGIFT fills this page, and each gift in that
        // array is added in order.
        for (int i = 0; i < Resources.ALLGIFT.get(index).length; i++) {

            PresentAdapter.Gift gift = Resources.ALLGIFT.get(index)[i];
            list.add(gift);
        }
        adapter.set(list);
        gridView.setAdapter(adapter);
        // A fully transparent drawable replaces the grid's default press highlight, so only the
        // backgrounds set by setSelGrid and setUnSelGrid mark the selection.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setNumColumns(4);
        gridView.setVerticalScrollBarEnabled(false);

        gridView.setOnItemClickListener(m_gvClickListener);
        addView(gridView);
    }

    private AdapterView.OnItemClickListener m_gvClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Every cell is reset before the new one is highlighted, so at most one visible cell
            // keeps the highlight background.
            for(int i=0;i<adapter.getCount();i++)
                setUnSelGrid(i);
            mSelPos = position;
            adapter.setSelPos(mSelPos);
            setSelGrid(mSelPos);
        }

    };

    public void setSelGrid(int mSelPos) {
        // getChildAt counts the grid's visible child views, so the argument lines up with an
        // adapter position only while the first gift is on screen; a null child is skipped.
        View view = gridView.getChildAt(mSelPos);
        if (view != null) {
            view.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.giftlist_item_bg));
        }
    }

    public void setUnSelGrid(int mSelPos) {
        View view = gridView.getChildAt(mSelPos);
        if (view != null) {
            view.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.color.transparent));
        }
        adapter.notifyDataSetChanged();
    }

}
