/*
 * Wraps one page of one-yuan items together with its response code; yiyuan stays null until set,
 * so callers must check it before iterating.
 */
package com.miverix.gis.entity;

import java.util.ArrayList;

/**
 * 一元购分页结果。
 */
public class MallYYGBean {

	private String code;
	private ArrayList<YiYuanBean> yiyuan;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ArrayList<YiYuanBean> getYiyuan() {
		return yiyuan;
	}

	public void setYiyuan(ArrayList<YiYuanBean> yiyuan) {
		this.yiyuan = yiyuan;
	}

}
