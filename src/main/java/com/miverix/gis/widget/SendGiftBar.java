/*
 * Bar for picking a gift target and a gift count, wired up after XML inflation. Tapping the target
 * text or the count area asks the hosting KTVActivity to show its picker. Each request passes the
 * tapped view's position and width.
 */
package com.miverix.gis.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.activity.KTVActivity;

import im.apollox.utils.Utils;

public class SendGiftBar extends LinearLayout {

	private KTVActivity mActivity;
	private TextView targetView;
	private CheckBox showgiftCheck;
	private Button giveButton;
	private LinearLayout countFrameLayout;

    private PopupWindow giftnumWindow;

	public SendGiftBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast requires the bar to be inflated inside a KTVActivity; any other context throws
		// ClassCastException.
		mActivity = (KTVActivity) context;
	}

    @Override
    protected void onFinishInflate() {
        // These lookups need the child ids in the inflated layout; without them the
        // setOnClickListener calls throw.
        targetView = (TextView) findViewById(R.id.target_text);
        targetView.setOnClickListener(mOnTargetSelect);

        countFrameLayout = (LinearLayout) findViewById(R.id.count_edit_layout);
        countFrameLayout.setOnClickListener(mOnCountSelect);

        giveButton = (Button) findViewById(R.id.sendgift_button);
    }

    private OnClickListener mOnTargetSelect = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int w = (int) targetView.getWidth();
			int[] location = new int[2];
			targetView.getLocationOnScreen(location);
			// x is the view's centre minus half of Utils.getWidth(), and y is Utils.getHeight()
			// minus the view's top. For example, a width of 1080, a left edge of 700 and w = 200
			// give x = 700 - 540 + 100 = 260.
			mActivity.showTarget(location[0]-Utils.getWidth()/2 + w/2, Utils.getHeight()-location[1], w);
		}
	};

    private OnClickListener mOnCountSelect = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int w = (int) countFrameLayout.getWidth();
            int[] location = new int[2];
            countFrameLayout.getLocationOnScreen(location);
            // Same offsets as for the target picker, computed for the count area.
            mActivity.showGiftNum(location[0]-Utils.getWidth()/2 + w/2, Utils.getHeight()-location[1], w);
        }
    };

    private OnClickListener mOnCheckedChange = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
		}
	};

    private View.OnClickListener mOnSendClick = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {

        }
    };
}
