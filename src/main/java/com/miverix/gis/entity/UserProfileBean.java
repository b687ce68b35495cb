/*
 * Holds a user's profile: contact details, identity strings, two balances, a numeric level, a
 * count and four yes/no roles. The string fields stay null until set, the ints default to 0 and
 * the booleans to false. An absent level therefore reads as 0, which matches none of levels 1 to
 * 3.
 */
package com.miverix.gis.entity;

/**
 * 用户资料（getagentinfo 的整个返回）。xuehao "0" 表示还不是创客；userlevel 1 普通，2 白银，3 黄金。
 */
public class UserProfileBean {

	private String headimgurl;
	private String name;
	private String mobilephone;
	private String wechat;
	private String nickname;
	/**
	 * Compared as text, so only the exact string "0" marks the not-yet state; a null value does
	 * not.
	 */
	private String xuehao;
	private String attach;
	private String monitornum;
	/**
	 * Balances are strings, so any sum or comparison has to parse them first.
	 */
	private String planbalance;
	private String confirmbalance;
	/**
	 * Stored as given with no range check, so values outside 1 to 3 pass through unchanged.
	 */
	private int userlevel;
	private int wechatCount;
	private boolean hasProp;
	/**
	 * The accessor names follow the capitalised field names, which gives isIsSupplier and
	 * setIsSupplier; renaming either changes the property name derived from these accessors.
	 */
	private boolean IsSupplier;
	private boolean IsAgent;
	private boolean IsStock;

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getXuehao() {
		return xuehao;
	}

	public void setXuehao(String xuehao) {
		this.xuehao = xuehao;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getMonitornum() {
		return monitornum;
	}

	public void setMonitornum(String monitornum) {
		this.monitornum = monitornum;
	}

	public String getPlanbalance() {
		return planbalance;
	}

	public void setPlanbalance(String planbalance) {
		this.planbalance = planbalance;
	}

	public String getConfirmbalance() {
		return confirmbalance;
	}

	public void setConfirmbalance(String confirmbalance) {
		this.confirmbalance = confirmbalance;
	}

	public int getUserlevel() {
		return userlevel;
	}

	public void setUserlevel(int userlevel) {
		this.userlevel = userlevel;
	}

	public int getWechatCount() {
		return wechatCount;
	}

	public void setWechatCount(int wechatCount) {
		this.wechatCount = wechatCount;
	}

	public boolean isHasProp() {
		return hasProp;
	}

	public void setHasProp(boolean hasProp) {
		this.hasProp = hasProp;
	}

	public boolean isIsSupplier() {
		return IsSupplier;
	}

	public void setIsSupplier(boolean IsSupplier) {
		this.IsSupplier = IsSupplier;
	}

	public boolean isIsAgent() {
		return IsAgent;
	}

	public void setIsAgent(boolean IsAgent) {
		this.IsAgent = IsAgent;
	}

	public boolean isIsStock() {
		return IsStock;
	}

	public void setIsStock(boolean IsStock) {
		this.IsStock = IsStock;
	}

}
