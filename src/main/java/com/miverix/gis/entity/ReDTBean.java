/*
 * Serializable record of goods and room identifiers with a nickname and an image URL, all strings
 * that are set and read without any checks or conversion.
 */
package com.miverix.gis.entity;

import java.io.Serializable;

public class ReDTBean implements Serializable{

	/**
	 * Fixed version id; changing it makes Java serialization reject instances written under the
	 * old value.
	 */
	private static final long serialVersionUID = -6191322261756995459L;

	
	private String gid;
	private String gname;
	private String room_no;
	private String nick_name;
	private String image_url;
	
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getRoom_no() {
		return room_no;
	}
	public void setRoom_no(String room_no) {
		this.room_no = room_no;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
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

	
	
}
