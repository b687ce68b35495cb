/*
 * Describes one ordered product with its name, image, price, count and three levels of commission,
 * and renders every field through toString.
 */
package com.miverix.gis.entity;

/**
 * 商品信息bean
 */
public class ProdInfoBean {
	private String ProductName;// "男团 女排2", 商品名称
	private String productImage;// 商品图片
	/**
	 * A double, so money values carry binary rounding; 0.1 plus 0.2 gives 0.30000000000000004
	 * rather than 0.3.
	 */
	private double OrderMoney;// "0.00", 商品价格
	/**
	 * Unlike the money fields, this count is a string, so it needs parsing before any arithmetic.
	 */
	private String ProductNumber;// "2", 商品数量
	private double LevelOnePush;// "0.00", 一级佣金
	private double LevelTwoPush;// "0.00", 二级佣金
	private double LevelThreePush;// "0.00", 三级佣金

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		this.ProductName = productName;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public double getOrderMoney() {
		return OrderMoney;
	}

	public void setOrderMoney(double orderMoney) {
		OrderMoney = orderMoney;
	}

	public String getProductNumber() {
		return ProductNumber;
	}

	public void setProductNumber(String productNumber) {
		ProductNumber = productNumber;
	}

	public double getLevelOnePush() {
		return LevelOnePush;
	}

	public void setLevelOnePush(double levelOnePush) {
		LevelOnePush = levelOnePush;
	}

	public double getLevelTwoPush() {
		return LevelTwoPush;
	}

	public void setLevelTwoPush(double levelTwoPush) {
		LevelTwoPush = levelTwoPush;
	}

	public double getLevelThreePush() {
		return LevelThreePush;
	}

	public void setLevelThreePush(double levelThreePush) {
		LevelThreePush = levelThreePush;
	}

	@Override
	public String toString() {
		// Joins all seven fields in declaration order; doubles print through Double.toString, so
		// 0.00 appears as 0.0 and 12.5 as 12.5, and an unset string field prints as null.
		return "ProdInfoBean [ProductName=" + ProductName + ", productImage=" + productImage + ", OrderMoney=" + OrderMoney
				+ ", ProductNumber=" + ProductNumber + ", LevelOnePush=" + LevelOnePush + ", LevelTwoPush=" + LevelTwoPush
				+ ", LevelThreePush=" + LevelThreePush + "]";
	}
}
