/*
 * Pairs a code string with a list of MallProsortBean entries; both are stored and returned as the
 * same references, with no checks.
 */
package com.miverix.gis.entity;

import java.util.ArrayList;

/**
 * 商品列表
 */
public class MallGoodsProsortlistBean {

	private String code;
	private ArrayList<MallProsortBean> sort;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ArrayList<MallProsortBean> getSort() {
		return sort;
	}

	public void setSort(ArrayList<MallProsortBean> sort) {
		this.sort = sort;
	}

}
