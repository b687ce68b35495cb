/*
 * Holds a featured product's id, name, image and type as strings; because it is Serializable, it
 * can be passed whole inside an Intent.
 */
package com.miverix.gis.entity;

import java.io.Serializable;

/**
 * 直播间主推商品（RoomInfoBean.goodsinfo）。
 */
public class VGoodsInfoBean implements Serializable {

	/**
	 * Fixed so previously serialized copies still load after compatible changes; a new value makes
	 * them unreadable.
	 */
	private static final long serialVersionUID = 4261337179963908339L;

	private String gid;
	private String gname;
	private String goodsimg;
	private String goodstype;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getGoodsimg() {
		return goodsimg;
	}

	public void setGoodsimg(String goodsimg) {
		this.goodsimg = goodsimg;
	}

	public String getGoodstype() {
		return goodstype;
	}

	public void setGoodstype(String goodstype) {
		this.goodstype = goodstype;
	}

}
