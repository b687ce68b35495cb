/*
 * Describes one product line of an order, with id, name, image, description, price, count and type
 * all as strings; it is Serializable so it can be passed whole between components.
 */
package com.miverix.gis.entity;

import java.io.Serializable;

/**
 * 提交订单用的商品信息。
 */
public class OrderBean implements Serializable {

	/**
	 * Fixed so serialized copies stay readable after compatible field changes; altering it breaks
	 * reading older forms.
	 */
	private static final long serialVersionUID = 196318419034388625L;

	private String ProdID;
	private String ProdName;
	private String ProdImageUrl;
	private String ProdDesc;
	private String ProdPrice;
	/**
	 * Count and price are text, so a line total has to be computed by parsing both; nothing here
	 * checks that they are numeric.
	 */
	private String ProdCount;
	private String ProdType;

	public String getProdID() {
		return ProdID;
	}

	public void setProdID(String ProdID) {
		this.ProdID = ProdID;
	}

	public String getProdName() {
		return ProdName;
	}

	public void setProdName(String ProdName) {
		this.ProdName = ProdName;
	}

	public String getProdImageUrl() {
		return ProdImageUrl;
	}

	public void setProdImageUrl(String ProdImageUrl) {
		this.ProdImageUrl = ProdImageUrl;
	}

	public String getProdDesc() {
		return ProdDesc;
	}

	public void setProdDesc(String ProdDesc) {
		this.ProdDesc = ProdDesc;
	}

	public String getProdPrice() {
		return ProdPrice;
	}

	public void setProdPrice(String ProdPrice) {
		this.ProdPrice = ProdPrice;
	}

	public String getProdCount() {
		return ProdCount;
	}

	public void setProdCount(String ProdCount) {
		this.ProdCount = ProdCount;
	}

	public String getProdType() {
		return ProdType;
	}

	public void setProdType(String ProdType) {
		this.ProdType = ProdType;
	}

}
