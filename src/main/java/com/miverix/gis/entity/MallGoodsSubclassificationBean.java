/*
 * Same shape as the sort-list holder but with MallGoodsSubclassificationItemBean entries; getSort
 * returns the stored list itself, so changes to it show in the bean.
 */
package com.miverix.gis.entity;

import java.util.ArrayList;

/**
 * 商品子分类
 */
public class MallGoodsSubclassificationBean {

	private String code;
	private ArrayList<MallGoodsSubclassificationItemBean> sort;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ArrayList<MallGoodsSubclassificationItemBean> getSort() {
		return sort;
	}

	public void setSort(ArrayList<MallGoodsSubclassificationItemBean> sort) {
		this.sort = sort;
	}

}
