/*
 * Lays out one checkbox per GoodsInfoOrderModelBean in rows of equal-width cells and lets the user
 * pick one. setData stores the list and rebuilds the view: each item is inflated and measured, the
 * widest one decides how many fit per row, and addItem splits the items into rows. Clicking an
 * item checks it, unchecks the rest and reports it through OnSelectListener. It also rewrites
 * every isDefault flag so that only that item holds "1", which a later setData uses to restore the
 * choice.
 */
package com.miverix.gis.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.miverix.gis.R;
import com.miverix.gis.entity.GoodsInfoOrderModelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选标签的流布局
 */
public class SingleSelectCheckBoxs extends LinearLayout {
	private Context mContext;
	private WindowManager wm; // 取得屏幕宽
	/** 表示所有项的最大项的宽度 */
	private int maxItemW;
	/** 容器最大可用位置的宽度 */
	private int mSrcW ;
	/** 所有行的容器 */
	private LinearLayout mLlytRoot;
	private int height;
	/** 选中的项 */
	@SuppressLint("UseSparseArrays")
	private int mSelectPosition = -1;
	/** 全部数据项的View */
	private List<View> mItemViews = new ArrayList<View>();
	/** 单行中最大数据项数目 */
	private int maxOneRowItemCount = -1;
	/** 选定项监听器 */
	public OnSelectListener mOnSelectListener; // 选中选择监听器
	private List<GoodsInfoOrderModelBean> list; // 数据源列表
	private int selectPostion=-1;
	/**
	 * 用于返回选中这个选择器
	 */
	public interface OnSelectListener {
		void onSelect(GoodsInfoOrderModelBean goodsInfoOrderModelBean, int position);
	}

	public SingleSelectCheckBoxs(Context context) {
		super(context);
	}

	public SingleSelectCheckBoxs(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); // 获得屏宽
		// Usable width is the display width less 40dp; for example, 1080 px at density 3 gives
		// 1080 - 120 = 960.
		mSrcW = wm.getDefaultDisplay().getWidth()-SingleSelectCheckBoxs.this.dip2px(mContext, 40);
	}

	/** 初始化View */
	private void initView() {
		// setData runs again when the list row is rebound, so start from an empty view.
		removeAllViews();
		mItemViews.clear();
		// Reset so that a wider item from the previous data set cannot shrink the column count.
		maxItemW = 0;
		// Inflating with this view as parent attaches the layout to it and returns this view,
		// where the row container is then found.
		View v = View.inflate(mContext, R.layout.view_single_select_chk, SingleSelectCheckBoxs.this);
		mLlytRoot = (LinearLayout) v.findViewById(R.id.single_select_root);
        if(list == null || list.size() == 0) {
            return;
        }

		for (int i = 0; i < list.size(); i++) {
			View itemView = View.inflate(mContext, R.layout.item_goods_info_four_listview, null); // 单个标签
			CheckBox chk = (CheckBox) itemView.findViewById(R.id.single_select_chk);
			chk.setOnClickListener(new OnChkClickEvent());
			chk.setText(list.get(i).getProductType());
			chk.setTag(i);
			// An item flagged "1" is checked and reported while the rows are built, so
			// setOnSelectListener must be called before setData; mSelectPosition is not updated
			// here.
			if("1".equals(list.get(i).getIsDefault())) {
				mOnSelectListener.onSelect(list.get(i), i);
				chk.setChecked(true);
				chk.setTextColor(getResources().getColor(R.color.white));
			}
			mItemViews.add(itemView);
			// Measured with no constraint so that getMeasuredWidth gives the item's natural width.
			measureView(itemView);
			int width = itemView.getMeasuredWidth();
			if(width > maxItemW){
				maxItemW = width;
			}
		}
		// Items per row is the usable width divided by the widest item, e.g. 960 / 300 = 3. A
		// widest item wider than the space gives 0, which is raised to 1 below.
		maxOneRowItemCount = (mSrcW - dip2px(mContext, 0) ) / maxItemW;
		System.out.println(mSrcW);
		if (maxOneRowItemCount == 0) {
			maxOneRowItemCount = 1;
		}
		addItem();
	}

	/** 动态增加Item项 */
	private void addItem() {
		LinearLayout llytRow; // 一行的布局
		// With 3 per row and 7 items this gives 2 full rows and 1 item left over, and each cell
		// gets 960 / 3 = 320 px.
		int rowCount = mItemViews.size() / maxOneRowItemCount;
		int lastRowItemCount = mItemViews.size() % maxOneRowItemCount;
		int itemW =  (mSrcW - dip2px(mContext, 0) ) / maxOneRowItemCount;
		for (int i = 0; i < rowCount; i++) {
			llytRow = getNewRow();
			for (int j = 0; j < maxOneRowItemCount; j++) {
				View itemView = mItemViews.get(i * maxOneRowItemCount + j);
				resetItemWidth(itemView,itemW);
				llytRow.addView(itemView);
				height =  llytRow.getHeight();
			}
			mLlytRoot.addView(llytRow);
		}

		// A final partial row is added only after full rows, and its cells keep the full-row
		// width.
		if (lastRowItemCount != 0 && rowCount > 0) {
			llytRow = getNewRow();
			for (int i = 0; i < lastRowItemCount; i++) {
				View itemView = mItemViews.get(i + maxOneRowItemCount * rowCount);
				resetItemWidth(itemView,itemW);
				llytRow.addView(itemView);
			}
			mLlytRoot.addView(llytRow);
		}else if(rowCount == 0){ //默认一行显示
			llytRow = getNewRow();
			for(int i = 0; i < list.size(); i++){
				View itemView = mItemViews.get(i);
				itemW = (mSrcW - dip2px(mContext, 0) ) / list.size();
				resetItemWidth(itemView,itemW);
				llytRow.addView(itemView);
			}
			mLlytRoot.addView(llytRow);
		}
	}
	
	private void resetItemWidth(View itemView,int itemW) {
		LinearLayout itemViewRoot = (LinearLayout) itemView.findViewById(R.id.item_single_select_root);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemW, LayoutParams.MATCH_PARENT);
		itemViewRoot.setLayoutParams(lp);
	}
	/** 得到一个新行 */
	private LinearLayout getNewRow() {
		LinearLayout llytRow;
		llytRow = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		llytRow.setOrientation(LinearLayout.HORIZONTAL);
		llytRow.setLayoutParams(lp);
		return llytRow;
	}
	
	/** 装入数据源 */
	public void setData(List<GoodsInfoOrderModelBean> data) {
		this.list = data;
		initView();
	}

	/** 通知全部Item再次布局，已使所有其它项为未选状态 */
	@SuppressWarnings("deprecation")
	private void notifyAllItemView(int selectPosition) {
		for (View view : mItemViews) {
			CheckBox chk = (CheckBox) view.findViewById(R.id.single_select_chk);
			// Tags hold each item's list index, so every box except the current one is unchecked
			// and greyed.
			if ((Integer) chk.getTag() != mSelectPosition) {
				chk.setChecked(false);
				chk.setTextColor(getResources().getColor(R.color.gray_71));
			}
		}
	}
	/**  用于返回选中选择器 */
	public void setOnSelectListener(OnSelectListener l) {
		this.mOnSelectListener = l;
	}

	// 实现CheckBox 的监听
	private class OnChkClickEvent implements OnClickListener {
		@Override
		public void onClick(View v) {
			CheckBox chk = (CheckBox) v;
			// A click on an already checked box toggles it off before this runs, so it is forced
			// back on to keep one item selected.
			chk.setChecked(true);
			chk.setTextColor(getResources().getColor(R.color.white));
			mSelectPosition = (Integer) chk.getTag();
			notifyAllItemView(mSelectPosition); // 通知全部Item再次布局，已使所有其它项为未选状态
			mOnSelectListener.onSelect(list.get(mSelectPosition), mSelectPosition);
			// Only the chosen bean keeps isDefault "1", so rebuilding with the same list restores
			// this selection.
			for(int i=0;i<list.size();i++){
				if(i==mSelectPosition){
					list.get(i).setIsDefault("1");
				}else{
					list.get(i).setIsDefault("0");
				}
			}
		}
	}

	/** 测量View */
	public void measureView(View v) {
		if (v == null) {
			return;
		}
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
	}
	/**
	 * 根据手机的分辨率从 dp 的单位转成为 px(像素)
	 */
	public int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 15 dp at density
		// 1.5 is 22.5 + 0.5 = 23.
		return (int) (dipValue * scale + 0.5f);
	}

}
