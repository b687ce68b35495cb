/*
 * Reuses the home grid's binding and countdown unchanged, only inflating the mall layout, which
 * must carry the same view ids.
 */
package com.miverix.gis.adapter;

import android.content.Context;

import com.miverix.gis.R;
import com.miverix.gis.entity.YiYuanAuctionBean;

import java.util.List;

/**
 * The mall's auction list: the same cells as the home grid, in the mall row layout.
 */
public class YYAuctionMallGridAdapter extends YYAuctionHomeGridAdp {

	public YYAuctionMallGridAdapter(Context context, List<YiYuanAuctionBean> auctionBeans,
			String serverTime) {
		super(context, auctionBeans, serverTime, R.layout.mall_yy_auction_griditem);
	}
}
