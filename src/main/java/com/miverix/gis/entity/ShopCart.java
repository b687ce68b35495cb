/*
 * Represents one cart line with product ids, image, name, quantity, purchase total and remaining
 * count, plus a selection flag; setNumber is the only method that changes the quantity relative to
 * its current value.
 */
package com.miverix.gis.entity;

import java.io.Serializable;

/**
 * 商品实体类
 */
public class ShopCart implements Serializable {
	/**
	 * 购物车列表商品实体类
	 */
	private static final long serialVersionUID = 3175164230073141422L;
	/**
	 * Public as well as exposed through accessors, so writes can bypass setProductTypeId.
	 */
	public String ProductTypeId;// "6D08F22F-2F31-4811-86AB-5917263B6DCB",
	public String getProductTypeId() {
		return ProductTypeId;
	}

	public void setProductTypeId(String productTypeId) {
		ProductTypeId = productTypeId;
	}

	private  String yyid;
	public String getYyid() {
		return yyid;
	}

	public void setYyid(String yyid) {
		this.yyid = yyid;
	}

	private String img_url;
	/**
	 * Starts true, so a newly built line counts as selected until setCheck(false) is called.
	 */
	private boolean check = true;
	private String goods_name;
	private int goods_number;
	
	private int goods_sum;//累计购买了多少次
	private int goods_remain;
	

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}
	
	public int getGoods_sum() {
		return goods_sum;
	}

	public void setGoods_sum(int goods_sum) {
		this.goods_sum = goods_sum;
	}

	public int getGoods_remain() {
		return goods_remain;
	}

	public void setGoods_remain(int goods_remain) {
		this.goods_remain = goods_remain;
	}

	/**
	 * Steps goods_number by one, adding for true and subtracting for false, with no bound;
	 * starting from 1, two false calls give -1.
	 */
	public void setNumber(boolean jias) {
		if (jias == true) {
			goods_number += 1;
		} else {
			goods_number -= 1;
		}

	}

}
