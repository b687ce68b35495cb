/*
 * Serializable holder for a single allmoney string, which lets it travel inside a serialized
 * RoomInfoBean.
 */
package com.miverix.gis.entity;

import java.io.Serializable;

public class OtherBean implements Serializable{//其它信息

	private static final long serialVersionUID = -200957140046873003L;
	private String allmoney;

	public String getAllmoney() {
		return allmoney;
	}

	public void setAllmoney(String allmoney) {
		this.allmoney = allmoney;
	}
	
	
}
