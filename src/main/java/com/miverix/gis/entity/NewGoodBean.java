/*
 * Holds an id, a sort value and an image URL for one goods entry as plain strings, with no checks
 * in any setter.
 */
package com.miverix.gis.entity;

/**
 * 最新上架
 */
public class NewGoodBean {

	private String g_id;
	private String g_sort;
	private String g_image_url;

	public String getG_image_url() {
		return g_image_url;
	}

	public void setG_image_url(String g_image_url) {
		this.g_image_url = g_image_url;
	}

	public String getG_id() {
		return g_id;
	}

	public void setG_id(String g_id) {
		this.g_id = g_id;
	}

	public String getG_sort() {
		return g_sort;
	}

	public void setG_sort(String g_sort) {
		this.g_sort = g_sort;
	}

}
