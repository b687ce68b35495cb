/*
 * Holds the current-round state string and the list of rounds behind it.
 */
package com.miverix.gis.entity;

import java.util.List;

/**
 * 一元购当期状态（getyystate）：state "0" 本期可买，"1" 本期已结束、yiyuan 为可买的下一期，"2" 已结束；
 * yiyuan 是只含一期的列表（KTVActivity 按列表读），getYiyuan 取其中一期。
 */
public class NewestYiYuanBean {

	private String state;
	private List<YiYuanBean> yiyuan;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Returns null for a missing or empty list and otherwise only the first round; any further
	 * entries are never exposed.
	 */
	public YiYuanBean getYiyuan() {
		return yiyuan == null || yiyuan.isEmpty() ? null : yiyuan.get(0);
	}

	public void setYiyuan(List<YiYuanBean> yiyuan) {
		this.yiyuan = yiyuan;
	}

}
