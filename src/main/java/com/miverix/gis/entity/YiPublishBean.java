/*
 * Holds one finished one-yuan round: id, product name and image, Termid, LuckyNum and end time,
 * all as unparsed strings.
 */
package com.miverix.gis.entity;

/**
 * 已揭晓的一元购（JSON 数组 finish）。
 */
public class YiPublishBean {

	private String id;
	private String ProductName;
	private String productImage;
	private String Termid;
	private String LuckyNum;
	/**
	 * The end time stays text, so any date arithmetic or sorting must parse it; no format is fixed
	 * here.
	 */
	private String Endtime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String ProductName) {
		this.ProductName = ProductName;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public String getTermid() {
		return Termid;
	}

	public void setTermid(String Termid) {
		this.Termid = Termid;
	}

	public String getLuckyNum() {
		return LuckyNum;
	}

	public void setLuckyNum(String LuckyNum) {
		this.LuckyNum = LuckyNum;
	}

	public String getEndtime() {
		return Endtime;
	}

	public void setEndtime(String Endtime) {
		this.Endtime = Endtime;
	}

}
