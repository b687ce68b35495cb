/*
 * Groups a code, a total sum and a list of per-level income entries, all stored exactly as given.
 */
package com.miverix.gis.entity;

import java.util.ArrayList;

/**
 * 我的收入Bean
 */
public class MyIncomeBean {
	private String code;// ": "1", 错误码
	/**
	 * Kept as text such as "4789.00", so arithmetic needs an explicit parse first.
	 */
	private String sum;// ": "4789.00", 总金额
	private ArrayList<MyIncomeModelBean> model;

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getSum() {
		return sum;
	}

	public void setModel(ArrayList<MyIncomeModelBean> model) {
		this.model = model;
	}

	public ArrayList<MyIncomeModelBean> getModel() {
		return model;
	}


}
