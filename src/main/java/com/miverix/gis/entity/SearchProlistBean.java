/*
 * Holds one product listing entirely as strings, including prices, counts and a state flag; the
 * accessors pass values through unchanged and nothing converts or validates them.
 */
package com.miverix.gis.entity;

/**
 * 新品上市bean
 */
public class SearchProlistBean {

	private String ProductName;// 产品名称
	private String ProductTitleMiddleImg;// 图片
	/**
	 * Kept as a string whatever the source sends; no parsing to a number happens here.
	 */
	private String TemplateType;// false, "Isstate": 销售状态 true:正常 false:"TemplateType": 分类ID
//	"CreateTime": 创建时间
//	"Unint": 产品单位
//	"SalerCount": 销量
//	"JKSalerCount": 虚拟销量
//	"productcount": 原价
//	"productprice": 售价
//	"marketprice": 销售价
//	"classid": 分类ID
	
	private String proId;
	private String CreateTime;
	private String Unint;
	/**
	 * Both sales counts are strings, so ordering listings by them as text puts "9" after "10";
	 * parse them before comparing.
	 */
	private String SalerCount;
	private String JKSalerCount;
	/**
	 * productcount, productprice and marketprice are three separate price strings; nothing here
	 * relates them or checks one against another.
	 */
	private String productcount;
	public String getProId() {
		return proId;
	}
	public void setProId(String proId) {
		this.proId = proId;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getProductTitleMiddleImg() {
		return ProductTitleMiddleImg;
	}
	public void setProductTitleMiddleImg(String productTitleMiddleImg) {
		ProductTitleMiddleImg = productTitleMiddleImg;
	}
	public String getTemplateType() {
		return TemplateType;
	}
	public void setTemplateType(String templateType) {
		TemplateType = templateType;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getUnint() {
		return Unint;
	}
	public void setUnint(String unint) {
		Unint = unint;
	}
	public String getSalerCount() {
		return SalerCount;
	}
	public void setSalerCount(String salerCount) {
		SalerCount = salerCount;
	}
	public String getJKSalerCount() {
		return JKSalerCount;
	}
	public void setJKSalerCount(String jKSalerCount) {
		JKSalerCount = jKSalerCount;
	}
	public String getProductcount() {
		return productcount;
	}
	public void setProductcount(String productcount) {
		this.productcount = productcount;
	}
	public String getProductprice() {
		return productprice;
	}
	public void setProductprice(String productprice) {
		this.productprice = productprice;
	}
	public String getMarketprice() {
		return marketprice;
	}
	public void setMarketprice(String marketprice) {
		this.marketprice = marketprice;
	}
	public String getClassid() {
		return classid;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}
	/**
	 * Returns Isstate as a string, so a check for the normal state must compare text such as
	 * "true" rather than test a boolean.
	 */
	public String getIsstate() {
		return Isstate;
	}
	public void setIsstate(String isstate) {
		Isstate = isstate;
	}
	/**
	 * Fields may be declared after the methods that use them; Java resolves members per class, so
	 * this order has no effect.
	 */
	private String productprice;
	private String marketprice;
	private String classid;
	private String Isstate;
	
}
