package com.miverix.gis.util;

import com.miverix.gis.entity.ShopCart;

/**
 * 购物车中一项的选中状态或数量变化。
 */
public interface ShopCartChangeListener {

	/**
	 * @param ischeck 选中(true)时加上、取消(false)时减去这些数量和金额
	 * @param number 数量
	 * @param price 单价
	 * @param marketPrice 市场单价
	 * @param serverId 商品编号（全选等整体操作时为约定值）
	 * @param cart 对应的购物车项，整体操作时为 null
	 */
	void onChange(boolean ischeck, int number, double price, double marketPrice, String serverId, ShopCart cart);
}
