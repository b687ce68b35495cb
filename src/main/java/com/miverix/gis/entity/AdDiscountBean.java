/*
 * Holds one picture entry: its image URL plus the link that ViewPagerAdapter.openAd follows; a
 * linkType left at its default 0 makes a tap do nothing.
 */
package com.miverix.gis.entity;

/**
 * 广告/新品图片（首页 ad、g_new_goods，一元购首页 ad）。
 * linkType 1：linkurl 为网页；2：linkurl 为商品 id。
 */
public class AdDiscountBean {

	private String imageurl;
	private String linkurl;
	private int linkType;

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public int getLinkType() {
		return linkType;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

}
