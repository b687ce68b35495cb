/*
 * Holds one audience member's id, nickname and avatar URL as strings, with plain accessors and no
 * validation or defaults.
 */
package com.miverix.gis.entity;

/**
 * 直播间观众（getRongUsers 的 data 数组）。
 */
public class PersonInfoBean {

	private String id;
	private String nickname;
	private String headimgurl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

}
