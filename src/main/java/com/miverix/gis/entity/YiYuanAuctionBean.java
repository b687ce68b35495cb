/*
 * Describes one auction listing as a serializable record: identity, display, state flags,
 * commission levels, money amounts and supplier fields. Six fields (Productid, ProductName,
 * productImage, SalerCount, CreateTime, Isstate) are public and the rest private, and each of the
 * 27 fields has a getter and setter that only copy the value. Flags and amounts are all int, so
 * states are numeric codes and money has no fractional part, while times stay as strings.
 */
package com.miverix.gis.entity;

import java.io.Serializable;

public class YiYuanAuctionBean implements Serializable{

	/**
	 * Fixed stream version; keeping it lets default serialization tolerate added or removed
	 * fields, while changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1;
    public String Productid;
    public String ProductName; // 竞拍单名称
    public String productImage;// 商品图片地址
    public int SalerCount;// 浏览量
    public String CreateTime; // 创建时间
    /**
     * RefundState and PosState are int codes, not booleans, and nothing here limits them to 0 or
     * 1.
     */
    private int RefundState;// 是否允许保证金原路退回
    private int PosState;// 是否允许保证金异地退回
    /**
     * The three push levels are independent ints; the class does not check that they are ordered
     * or inside any range.
     */
    private int LevelOnePush;// 一级分销提成区间
    private int LevelTwoPush;// 二级分销提成区间
    private int LevelThreePush;// 三级分销提成区间
    public int Isstate;// 状态
    private int TaxMoney;// 保证金可退手续费（1.2.3.销售；6.拍评）
    private int MultiCount;// 倍增数量
    private int HotState;// 热门
    private int ProductClassID;
    /**
     * plusMoney, StartMoney, mouthMoney, refMoney and ensureMoney are all int, so an amount like
     * 1.5 cannot be stored and values must be whole units of whatever scale callers use.
     */
    private int plusMoney; // 加价（跟微抢一样）
    private int StartMoney; // 起拍价（跟微抢一样）
    private int mouthMoney; // 一口价（用于履约金）（跟微抢一样）
    private int refMoney; // 卖家保证金（履约金）（跟微抢一样）
    private int ensureMoney;// 保证金
    /**
     * EndTime is a string, as is CreateTime, so comparing listings by time needs parsing by the
     * caller.
     */
    private String EndTime;// 下架时间
    /**
     * Isdelete and IsOffLine are int codes separate from Isstate; this class keeps no relation
     * between the three.
     */
    private int Isdelete;// 是否已删除
    private int IsOffLine;// 是否下架
    private int NewsState;// 新品
    private String SuppWeid;// 供货商微信号
    private String SuppXueHao;// 供货商学号
    private String ProductDecs;// 拍单描述
	
    public String getSuppWeid() {
		return SuppWeid;
	}
	public void setSuppWeid(String suppWeid) {
		SuppWeid = suppWeid;
	}
	public String getSuppXueHao() {
		return SuppXueHao;
	}
	public void setSuppXueHao(String suppXueHao) {
		SuppXueHao = suppXueHao;
	}
	public String getProductDecs() {
		return ProductDecs;
	}
	public void setProductDecs(String productDecs) {
		ProductDecs = productDecs;
	}
	public int getPosState() {
		return PosState;
	}
	public void setPosState(int posState) {
		PosState = posState;
	}
	public int getRefundState() {
		return RefundState;
	}
	public void setRefundState(int refundState) {
		RefundState = refundState;
	}
	public int getStartMoney() {
		return StartMoney;
	}
	public void setStartMoney(int startMoney) {
		StartMoney = startMoney;
	}
	public int getPlusMoney() {
		return plusMoney;
	}
	public void setPlusMoney(int plusMoney) {
		this.plusMoney = plusMoney;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public int getProductClassID() {
		return ProductClassID;
	}
	public void setProductClassID(int productClassID) {
		ProductClassID = productClassID;
	}
	public int getLevelOnePush() {
		return LevelOnePush;
	}
	public void setLevelOnePush(int levelOnePush) {
		LevelOnePush = levelOnePush;
	}
	public int getLevelTwoPush() {
		return LevelTwoPush;
	}
	public void setLevelTwoPush(int levelTwoPush) {
		LevelTwoPush = levelTwoPush;
	}
	public int getLevelThreePush() {
		return LevelThreePush;
	}
	public void setLevelThreePush(int levelThreePush) {
		LevelThreePush = levelThreePush;
	}
	public int getTaxMoney() {
		return TaxMoney;
	}
	public void setTaxMoney(int taxMoney) {
		TaxMoney = taxMoney;
	}
	public int getMouthMoney() {
		return mouthMoney;
	}
	public void setMouthMoney(int mouthMoney) {
		this.mouthMoney = mouthMoney;
	}
	public int getRefMoney() {
		return refMoney;
	}
	public void setRefMoney(int refMoney) {
		this.refMoney = refMoney;
	}
	public int getEnsureMoney() {
		return ensureMoney;
	}
	public void setEnsureMoney(int ensureMoney) {
		this.ensureMoney = ensureMoney;
	}
	public int getMultiCount() {
		return MultiCount;
	}
	public void setMultiCount(int multiCount) {
		MultiCount = multiCount;
	}
	public int getNewsState() {
		return NewsState;
	}
	public void setNewsState(int newsState) {
		NewsState = newsState;
	}
	public int getHotState() {
		return HotState;
	}
	public void setHotState(int hotState) {
		HotState = hotState;
	}
	public int getIsOffLine() {
		return IsOffLine;
	}
	public void setIsOffLine(int isOffLine) {
		IsOffLine = isOffLine;
	}
	public int getIsdelete() {
		return Isdelete;
	}
	public void setIsdelete(int isdelete) {
		Isdelete = isdelete;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	/**
	 * Productid, with a lowercase i, gives the introspected property productid, distinct from
	 * productId in the other product beans, so name-based mapping treats the two as different
	 * properties.
	 */
	public String getProductid() {
		return Productid;
	}
	public void setProductid(String productid) {
		Productid = productid;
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
	public int getSalerCount() {
		return SalerCount;
	}
	public void setSalerCount(int salerCount) {
		SalerCount = salerCount;
	}
	public int getIsstate() {
		return Isstate;
	}
	public void setIsstate(int isstate) {
		Isstate = isstate;
	}
	
}
