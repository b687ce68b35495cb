package com.miverix.gis.entity;

/**
 * 一元购当期状态：state "0" 待开团，"1" 进行中，"2" 已结束；yiyuan 为当期。
 */
public class NewestYiYuanBean {

	private String state;
	private YiYuanBean yiyuan;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public YiYuanBean getYiyuan() {
		return yiyuan;
	}

	public void setYiyuan(YiYuanBean yiyuan) {
		this.yiyuan = yiyuan;
	}

}
