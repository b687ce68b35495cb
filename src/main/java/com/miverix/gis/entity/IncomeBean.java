/*
 * One entry of an income ranking: the user's id, avatar, nickname and income value, all kept as
 * the strings from the response.
 */
package com.miverix.gis.entity;

/**
 * 收益排行（JSON 数组 income_rank）。
 */
public class IncomeBean {

	private String user_id;
	private String image;
	private String nick_name;
	/**
	 * Kept as text, so sorting or summing by income needs parsing to a number first.
	 */
	private String income;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

}
