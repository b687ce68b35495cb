/*
 * Describes one home-page tile. Image and color are ints, so both read as 0 until set, and 0 is
 * not a valid resource id.
 */
package com.miverix.gis.entity;

/**
 * 首页入口格子：图片资源 id、标题、颜色资源 id。
 */
public class SixBean {

	private int image;
	private String title;
	private int color;

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

}
