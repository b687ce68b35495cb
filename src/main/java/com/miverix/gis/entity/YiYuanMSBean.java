/*
 * Serializable record of one product listing whose thirteen public fields can be set directly or
 * through accessors, while Isdelete, MiaoMoney, PostMoney and SecKillCount are private and
 * reachable only through their getter and setter. Compared with YiYuanBean it has no term or
 * lucky-number fields and adds BeginTime alongside Starttime.
 */
package com.miverix.gis.entity;

import java.io.Serializable;

public class YiYuanMSBean implements Serializable {

	/**
	 * Fixed at 1, so added fields stay compatible under default serialization, but an incompatible
	 * change of a field type breaks reading older streams.
	 */
	private static final long serialVersionUID = 1;

	public String id;// : "string",
	public String ProductName;// : "string",
	public String productImage;// : "string",
	/**
	 * ProductPrice is a double while MiaoMoney and PostMoney are int, so combining them, say 9.9
	 * plus 5, promotes the result to double 14.9.
	 */
	public double ProductPrice;// : 0,
	public String ProductId;// : "string",
	public String ProductTypeId;// : 0,
	public int ProCount;// : 0,
	public int SalerCount;// : 0,
	public String Starttime;// : "string",
	public String Endtime;// : "string",
	public int State;// : 0,//进行中1；预热3；过期1001;揭晓中2001
	public int Isstate;// : 0,//微码状态0未生成，1已生成
	public String BeginTime;// : "秒加详情时使用"
	/**
	 * Isdelete is an int code, not a boolean, and reads 0 in a new instance.
	 */
	private int Isdelete;//是否删除
	private int MiaoMoney;//秒加价格
	private int PostMoney;//邮费
	/**
	 * SecKillCount is kept apart from SalerCount; neither setter touches the other.
	 */
	private int SecKillCount;//秒杀浏览量
	public int getPostMoney() {
		return PostMoney;
	}
	public void setPostMoney(int postMoney) {
		PostMoney = postMoney;
	}
	public int getMiaoMoney() {
		return MiaoMoney;
	}
	public void setMiaoMoney(int miaoMoney) {
		MiaoMoney = miaoMoney;
	}
	public int getSecKillCount() {
		return SecKillCount;
	}
	public void setSecKillCount(int secKillCount) {
		SecKillCount = secKillCount;
	}
	public int getIsdelete() {
		return Isdelete;
	}
	public void setIsdelete(int isdelete) {
		Isdelete = isdelete;
	}
	public String getBeginTime() {
		return BeginTime;
	}
	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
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

}
