/*
 * Carries one product term record whose fields are public and also exposed through getter and
 * setter pairs, so code may read or write either way and both reach the same value. The trailing
 * comments record the JSON sample type of each field, and the int, double and Boolean fields match
 * the numeric and true samples.
 */
package com.miverix.gis.entity;

public class YYGNewBean {

	public String id;//: "string",
	public String Termid;//: "string",
	public String ProductId;//: "string",
	public String ProductName;//: "string",
	/**
	 * Times has no sample comment and, like the other int fields, reads 0 until set.
	 */
	public int Times;
	public String productImage;//: "string",
	public int ProductTypeId;//: 0,
	/**
	 * Price is a double, so arithmetic on it follows binary rounding: adding 0.1 and 0.2 does not
	 * give exactly 0.3.
	 */
	public double ProductPrice;//: 0,
	public int ProCount;//: 0,
	public int SalerCount;//: 0,
	public String LuckyNum;//: "string",
	public String Starttime;//: "string",
	public String Endtime;//: "string",
	public int State;//: 0
	public int Isstate;//: 0,
	/**
	 * Boxed Boolean rather than boolean, so it stays null when unset and getIsDinto returns that
	 * null; unboxing it in a condition then throws NullPointerException.
	 */
	public Boolean IsDinto;//: true
	public String ServerTime;
	
	public int getTimes() {
		return Times;
	}
	public void setTimes(int times) {
		Times = times;
	}
	public String getServerTime() {
		return ServerTime;
	}
	public void setServerTime(String serverTime) {
		ServerTime = serverTime;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTermid() {
		return Termid;
	}
	public void setTermid(String termid) {
		Termid = termid;
	}
	public String getProductId() {
		return ProductId;
	}
	public void setProductId(String productId) {
		ProductId = productId;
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
	public int getProductTypeId() {
		return ProductTypeId;
	}
	public void setProductTypeId(int productTypeId) {
		ProductTypeId = productTypeId;
	}
	public double getProductPrice() {
		return ProductPrice;
	}
	public void setProductPrice(double productPrice) {
		ProductPrice = productPrice;
	}
	public int getProCount() {
		return ProCount;
	}
	public void setProCount(int proCount) {
		ProCount = proCount;
	}
	public int getSalerCount() {
		return SalerCount;
	}
	public void setSalerCount(int salerCount) {
		SalerCount = salerCount;
	}
	public String getLuckyNum() {
		return LuckyNum;
	}
	public void setLuckyNum(String luckyNum) {
		LuckyNum = luckyNum;
	}
	public String getStarttime() {
		return Starttime;
	}
	public void setStarttime(String starttime) {
		Starttime = starttime;
	}
	public String getEndtime() {
		return Endtime;
	}
	public void setEndtime(String endtime) {
		Endtime = endtime;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public int getIsstate() {
		return Isstate;
	}
	public void setIsstate(int isstate) {
		Isstate = isstate;
	}
	public Boolean getIsDinto() {
		return IsDinto;
	}
	public void setIsDinto(Boolean isDinto) {
		IsDinto = isDinto;
	}
	
	
}
