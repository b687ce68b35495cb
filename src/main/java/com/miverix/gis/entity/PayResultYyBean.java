/*
 * Carries a payment-check result: an IsPay flag plus order, product, term and price fields, all
 * stored as given with no cross-checks between them.
 */
package com.miverix.gis.entity;

/**
 * 支付状态校验
 */
public class PayResultYyBean {
	/**
	 * Defaults to false, so a bean whose flag was never set reads as not paid; its getter is
	 * isIsPay.
	 */
	private boolean IsPay;
	private String ProductId;
	private String YYGOrderId;
	private String ProductName;
	private String productImage;
	private String Termid;
	/**
	 * Both prices are strings, so comparing PayPrice with RealPrice needs parsing first; compared
	 * as text, "10.00" sorts before "9.00".
	 */
	private String PayPrice;
	private String RealPrice;
	/**
	 * The id, Weid and YYGId names match fields in LuckListBean, but nothing here links the two
	 * beans.
	 */
	private String id;
	private String Weid;
	private String YYGId;

	public boolean isIsPay() {
		return IsPay;
	}

	public void setIsPay(boolean isPay) {
		IsPay = isPay;
	}

	public String getProductId() {
		return ProductId;
	}

	public void setProductId(String productId) {
		ProductId = productId;
	}

	public String getYYGOrderId() {
		return YYGOrderId;
	}

	public void setYYGOrderId(String yYGOrderId) {
		YYGOrderId = yYGOrderId;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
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

	public void setTermid(String termid) {
		Termid = termid;
	}

	public String getPayPrice() {
		return PayPrice;
	}

	public void setPayPrice(String payPrice) {
		PayPrice = payPrice;
	}

	public String getRealPrice() {
		return RealPrice;
	}

	public void setRealPrice(String realPrice) {
		RealPrice = realPrice;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWeid() {
		return Weid;
	}

	public void setWeid(String weid) {
		Weid = weid;
	}

	public String getYYGId() {
		return YYGId;
	}

	public void setYYGId(String yYGId) {
		YYGId = yYGId;
	}

}
