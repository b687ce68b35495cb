/*
 * Bundles an int code with user, zhongchuang, goods and other sub-beans into one Serializable
 * object; each getter returns the stored reference.
 */
package com.miverix.gis.entity;

import java.io.Serializable;

public class RoomInfoBean implements Serializable{//用户所分配的直播间和服务器地址  
	
	private static final long serialVersionUID = 1L;

	/**
	 * An int that defaults to 0 when never set.
	 */
	private int code;
	/**
	 * Serializing this bean also writes every non-null sub-bean, so each of those types must be
	 * Serializable or writeObject throws NotSerializableException.
	 */
	private UserInfoBean userinfo;
	private ZhongZhuangUserinfoBean zhongchuanginfo;
	private VGoodsInfoBean goodsinfo;
	
	private OtherBean other;
	
	
	public VGoodsInfoBean getGoodsinfo() {
		return goodsinfo;
	}

	public void setGoodsinfo(VGoodsInfoBean goodsinfo) {
		this.goodsinfo = goodsinfo;
	}

	public ZhongZhuangUserinfoBean getZhongchuanginfo() {
		return zhongchuanginfo;
	}

	public void setZhongchuanginfo(ZhongZhuangUserinfoBean zhongchuanginfo) {
		this.zhongchuanginfo = zhongchuanginfo;
	}

	public UserInfoBean getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfoBean userinfo) {
		this.userinfo = userinfo;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public OtherBean getOther() {
		return other;
	}

	public void setOther(OtherBean other) {
		this.other = other;
	}

	
	
}
