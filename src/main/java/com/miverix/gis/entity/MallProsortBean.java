/*
 * Holds one mall category. Because pro_id is an int, a missing value reads as 0, which is the same
 * as the one-yuan category.
 */
package com.miverix.gis.entity;

/**
 * 商城分类（get_prosortlist 的 sort 数组）。pro_id 0 一元购，50 秒杀，51 拍卖。
 */
public class MallProsortBean {

	private int pro_id;
	private String pro_name;

	public int getPro_id() {
		return pro_id;
	}

	public void setPro_id(int pro_id) {
		this.pro_id = pro_id;
	}

	public String getPro_name() {
		return pro_name;
	}

	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}

}
