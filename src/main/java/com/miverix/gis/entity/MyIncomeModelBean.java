/*
 * One income entry pairing an int level with a money string.
 */
package com.miverix.gis.entity;

/**
 * 我的收入Bean_model
 */
public class MyIncomeModelBean {

	/**
	 * An int, so it reads 0 until setUlevel is called.
	 */
	private int ulevel;// ": "1", 等级 1:一级 2:二级 3:三级
	private String money;// ": "4789.00"金额

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMoney() {
		return money;
	}

	public void setUlevel(int ulevel) {
		this.ulevel = ulevel;
	}

	public int getUlevel() {
		return ulevel;
	}

}
