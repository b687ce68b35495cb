/*
 * Pairs a region's name with its parent's code; the bean keeps no code of its own for the region.
 */
package com.miverix.gis.entity;

/**
 * 省市区（本地数据库中的一行）：名称和上级编码。
 */
public class LocationBean {

	private String name;
	private String pcode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

}
