/*
 * Carries one recommended product's id, name, image, price and sell type as strings; because it is
 * Serializable, it can be passed whole inside an Intent or Bundle.
 */
package com.miverix.gis.entity;

import java.io.Serializable;

/**
 * 商品详情里的推荐商品（favourate）。sellType "0" 普通商品，"1" 一元购。
 */
public class GoodsInfoOrderFavourateBean implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable after compatible field changes; changing it
	 * makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 2211535952792930407L;

	private String goods_id;
	private String goods_name;
	private String goods_img;
	private String goods_price;
	/**
	 * Compared as text, so "0" and "1" must match exactly; a missing value stays null.
	 */
	private String sellType;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getSellType() {
		return sellType;
	}

	public void setSellType(String sellType) {
		this.sellType = sellType;
	}

}
