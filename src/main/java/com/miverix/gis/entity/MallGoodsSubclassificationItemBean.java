/*
 * Holds one subcategory's id and display name as strings, set and read through plain accessors
 * with no checks.
 */
package com.miverix.gis.entity;

/**
 * 商城子分类（get_prosortlist1 的 sort 数组）。
 */
public class MallGoodsSubclassificationItemBean {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
