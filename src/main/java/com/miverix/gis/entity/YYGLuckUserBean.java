/*
 * Holds one user record as plain mutable state: twenty private fields, each read and written only
 * through its own getter and setter pair, with no validation, defaults or derived values. Strings
 * are null and the four booleans false until a setter runs, so a fresh instance reads false for
 * isdelete, IsSupplier, IsStock and isblack.
 */
package com.miverix.gis.entity;

public class YYGLuckUserBean {
	
	private String weid;
	private String openid;
	private String unionid;
	private String nickname;
	private String wechat;
	private String name;
	private String bossid;
	/**
	 * Capitalised field; setBanZhang can assign it without this because its parameter banZhang
	 * differs in case, and bean introspection derives the property name banZhang from the
	 * accessors.
	 */
	private String BanZhang;
	private boolean isdelete;
	private String mobilephone;
	private String xuehao; 
	/**
	 * Time values here and in stocktime are kept as raw strings; nothing in this class parses or
	 * compares them, so any format check belongs to the caller.
	 */
	private String mastertime;
	private String headimgurl;
	private boolean IsSupplier;
	private boolean IsStock;
	private boolean isblack;
	private String stocktime;
	private String Distribution;
	private String ktvid;
	/**
	 * Held as a String, not a number, so callers doing arithmetic on it must parse it and handle
	 * null or non-numeric text themselves.
	 */
	private String WechatCount;
	
	
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public String getUnionid() {
		return unionid;
	}
	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getWechat() {
		return wechat;
	}
	public void setWechat(String wechat) {
		this.wechat = wechat;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getXuehao() {
		return xuehao;
	}
	public void setXuehao(String xuehao) {
		this.xuehao = xuehao;
	}
	public String getWeid() {
		return weid;
	}
	public void setWeid(String weid) {
		this.weid = weid;
	}
	public String getBossid() {
		return bossid;
	}
	public void setBossid(String bossid) {
		this.bossid = bossid;
	}
	public String getBanZhang() {
		return BanZhang;
	}
	public void setBanZhang(String banZhang) {
		BanZhang = banZhang;
	}
	/**
	 * Boolean getters put the is prefix on names that already start with is, so introspection sees
	 * properties such as isdelete, isSupplier and isStock rather than delete or supplier.
	 */
	public boolean isIsdelete() {
		return isdelete;
	}
	public void setIsdelete(boolean isdelete) {
		this.isdelete = isdelete;
	}
	public String getMobilephone() {
		return mobilephone;
	}
	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}
	public String getMastertime() {
		return mastertime;
	}
	public void setMastertime(String mastertime) {
		this.mastertime = mastertime;
	}
	public String getHeadimgurl() {
		return headimgurl;
	}
	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
	public boolean isIsSupplier() {
		return IsSupplier;
	}
	public void setIsSupplier(boolean isSupplier) {
		IsSupplier = isSupplier;
	}
	public boolean isIsStock() {
		return IsStock;
	}
	public void setIsStock(boolean isStock) {
		IsStock = isStock;
	}
	public boolean isIsblack() {
		return isblack;
	}
	public void setIsblack(boolean isblack) {
		this.isblack = isblack;
	}
	public String getStocktime() {
		return stocktime;
	}
	public void setStocktime(String stocktime) {
		this.stocktime = stocktime;
	}
	public String getDistribution() {
		return Distribution;
	}
	public void setDistribution(String distribution) {
		Distribution = distribution;
	}
	public String getKtvid() {
		return ktvid;
	}
	public void setKtvid(String ktvid) {
		this.ktvid = ktvid;
	}
	public String getWechatCount() {
		return WechatCount;
	}
	public void setWechatCount(String wechatCount) {
		WechatCount = wechatCount;
	}
}
