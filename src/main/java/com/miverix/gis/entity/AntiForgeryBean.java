/*
 * Pairs a reply status, kept as a String and so compared with "200" by value, with its payload;
 * info stays null unless set.
 */
package com.miverix.gis.entity;

/**
 * 防伪查询结果：code 为 "200" 时 info 为查到的创客。
 */
public class AntiForgeryBean {

	private String code;
	private AntiForgeryInfoBean info;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public AntiForgeryInfoBean getInfo() {
		return info;
	}

	public void setInfo(AntiForgeryInfoBean info) {
		this.info = info;
	}

}
