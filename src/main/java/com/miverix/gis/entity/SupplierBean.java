/*
 * Holds one uploaded product's review status and note plus its name, price and image, all as
 * strings passed through unchanged.
 */
package com.miverix.gis.entity;

/**
 * 供应商上传的商品（ModelList 数组）：审核状态、审核备注、名称、零售价、图片。
 */
public class SupplierBean {

	/**
	 * Status is kept as raw text; this class gives its values no meaning.
	 */
	private String status;
	private String remark;
	private String productName;
	private String productPice;
	private String productImg;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPice() {
		return productPice;
	}

	public void setProductPice(String productPice) {
		this.productPice = productPice;
	}

	public String getProductImg() {
		return productImg;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

}
