/*
 * Holds one term of a product draw with public fields that its getter and setter pairs also reach,
 * and unlike the auction and MS beans it is not Serializable. The trailing comments give JSON
 * sample types and, for State and Isstate, the numeric codes those fields carry.
 */
package com.miverix.gis.entity;

public class YiYuanBean {

	public String id;//: "string",
	public String ProductName;//: "string",
	public String ProductDesc;//： "string"
	public String productImage;//: "string",
	public double ProductPrice;//: 0,//成交价格
	
	public String Termid;//: "string",
	public String ProductId;//: "string",
	/**
	 * Declared String although its sample is the number 0, so a numeric value must be turned into
	 * text before it lands here; YYGNewBean keeps the same field as int.
	 */
	public String ProductTypeId;//: 0,
	
	public int ProCount;//: 0,
	public int SalerCount;//: 0,
	public String LuckyNum;//: "string",微码
	public String Starttime;//: "string",
	public String Endtime;//: "string",
	/**
	 * Nothing here checks State against the listed codes, so any int is accepted and an unset bean
	 * reads 0, which matches none of them.
	 */
	public int State;//: 0,//进行中1；预热3；过期1001;揭晓中2001
	public int Isstate;//: 0,//微码状态0未生成，1已生成
	/**
	 * Boxed Boolean: null when unset, which is distinct from false, and getIsDinto hands back that
	 * null.
	 */
	public Boolean IsDinto;//: true，是否已参与
	/**
	 * ServerTime is text like Starttime and Endtime, so any timing check against it means parsing
	 * all three in the same format.
	 */
	public String ServerTime;//服务器时间
	/**
	 * awardName and Times carry no sample type; Times defaults to 0 and awardName to null.
	 */
	public String awardName;//秒加用
	public int Times;
	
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
	public String getAwardName() {
		return awardName;
	}
	public void setAwardName(String awardName) {
		this.awardName = awardName;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getProductDesc() {
		return ProductDesc;
	}
	public void setProductDesc(String productDesc) {
		ProductDesc = productDesc;
	}
	public String getProductImage() {
		return productImage;
	}
	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}
	public double getProductPrice() {
		return ProductPrice;
	}
	public void setProductPrice(double productPrice) {
		ProductPrice = productPrice;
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
	public String getProductTypeId() {
		return ProductTypeId;
	}
	public void setProductTypeId(String productTypeId) {
		ProductTypeId = productTypeId;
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
