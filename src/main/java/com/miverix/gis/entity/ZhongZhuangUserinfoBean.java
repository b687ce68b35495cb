/*
 * Holds one user profile summary as sixteen private String fields, each with a setter and getter
 * that copy the value unchanged, and is Serializable with a fixed version id. No field is typed as
 * a number or boolean, so every value, counts included, travels as text.
 */
package com.miverix.gis.entity;

import java.io.Serializable;

public class ZhongZhuangUserinfoBean implements Serializable {
	
	/**
	 * An explicit id keeps serialized instances readable after compatible edits; without it the
	 * JVM computes one from the class shape and almost any member change could break
	 * deserialization.
	 */
	private static final long serialVersionUID = 7834997788725754663L;
	/**
	 * count, confirmbalance and planbalance hold quantities as text, so summing them needs
	 * Integer.parseInt or similar, which throws on null or non-numeric strings.
	 */
	private String count;
	private String nickname;// 用户呢称,
	private String name;// 用户真实姓名,
	private String weid;// 微信账号,
	private String headimgurl;// 头像地址,
	private String xuehao;// 学号,
	private String city;// 用户所在城市
	private String country;// 用户所在国家
	private String banzhang;// 班长名字
	private String confirmbalance;// 已定数量
	private String planbalance;//预定意向数量
	private String zuzhi;//所属分部
	/**
	 * Grade and A1 keep their capitalised names, and their setters take parameters spelled the
	 * same way, which is why this. is required for the assignment to reach the field.
	 */
	private String Grade;//年级
	private String A1;//A1级用户
	private String sex;//性别
	private String userlevel;
	public void setCount(String count) {
		this.count = count;
	}
	public String getCount() {
		return count;
	}
	public void setNickname(String nickname) {
		this.nickname=nickname;
	}
	public String getNickname() {
		return nickname;
	}
	public void setName(String name) {
		this.name=name;
	}
	public String getName() {
		return name;
	}
	public void setWeid(String weid) {
		this.weid=weid;
	}
	public String getWeid() {
		return weid;
	}
	public void setHeadimgurl(String headimgurl) {
		this.headimgurl=headimgurl;
	}
	public String getHeadimgurl() {
		return headimgurl;
	}
	public void setXuehao(String xuehao) {
		this.xuehao=xuehao;
	}
	public String getXuehao() {
		return xuehao;
	}
	public void setCity(String city) {
		this.city=city;
	}
	public String getCity() {
		return city;
	}
	public void setCountry(String country) {
		this.country=country;
	}
	public String getCountry() {
		return country;
	}
	public void setBanzhang(String banzhang) {
		this.banzhang=banzhang;
	}
	public String getBanzhang() {
		return banzhang;
	}
	public void setConfirmbalance(String confirmbalance) {
		this.confirmbalance=confirmbalance;
	}
	public String getConfirmbalance() {
		return confirmbalance;
	}
	public void setPlanbalance(String planbalance) {
		this.planbalance=planbalance;
	}
	public String getPlanbalance() {
		return planbalance;
	}
	public void setZuzhi(String zuzhi) {
		this.zuzhi=zuzhi;
	}
	public String getZuzhi() {
		return zuzhi;
	}
	public void setGrade(String Grade) {
		this.Grade=Grade;
	}
	public String getGrade() {
		return Grade;
	}
	public void setA1(String A1) {
		this.A1=A1;
	}
	public String getA1() {
		return A1;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getUserlevel() {
		return userlevel;
	}
	public void setUserlevel(String userlevel) {
		this.userlevel = userlevel;
	}

}
