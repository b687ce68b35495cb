/*
 * Holds a category name and its pro_id string; there is no no-argument constructor, so every
 * instance must be built with both values up front.
 */
package com.miverix.gis.entity;

/**
 * 主推商品的分类。
 */
public class ZhuTuiShangPinSortBean {

	private String name;
	private String pro_id;

	public ZhuTuiShangPinSortBean(String name, String pro_id) {
		this.name = name;
		this.pro_id = pro_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPro_id() {
		return pro_id;
	}

	public void setPro_id(String pro_id) {
		this.pro_id = pro_id;
	}

}
