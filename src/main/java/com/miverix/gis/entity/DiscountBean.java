/*
 * Holds one discounted product as plain string fields that are filled and read only through the
 * no-argument constructor, setters and getters, with no logic of its own.
 */
package com.miverix.gis.entity;

/**
 * 特价商品（JSON 数组 tejia）。
 */
public class DiscountBean {

	private String g_id;
	private String g_image_url;
	private String g_name;
	/**
	 * Both prices stay as the strings received, so comparing the current and old price means
	 * parsing them first.
	 */
	private String g_price;
	private String g_old_price;

	public String getG_id() {
		return g_id;
	}

	public void setG_id(String g_id) {
		this.g_id = g_id;
	}

	public String getG_image_url() {
		return g_image_url;
	}

	public void setG_image_url(String g_image_url) {
		this.g_image_url = g_image_url;
	}

	public String getG_name() {
		return g_name;
	}

	public void setG_name(String g_name) {
		this.g_name = g_name;
	}

	public String getG_price() {
		return g_price;
	}

	public void setG_price(String g_price) {
		this.g_price = g_price;
	}

	public String getG_old_price() {
		return g_old_price;
	}

	public void setG_old_price(String g_old_price) {
		this.g_old_price = g_old_price;
	}

}
