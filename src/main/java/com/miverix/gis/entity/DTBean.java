/*
 * Serializable record for one room entry: image, room number, online count, nick name, online
 * flag, level and attention, plus show details and two fastjson JSONObject payloads. Every value
 * but the two JSON objects is a string, so even counts and flags must be parsed by the caller.
 * Field declarations are scattered between methods, but this has no effect on behaviour.
 */
package com.miverix.gis.entity;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class DTBean implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * edits to this class; changing the number breaks that.
	 */
	private static final long serialVersionUID = -6191322261756995459L;
	private String image_url;
  private String room_no;
  private String online_num;
  private String nick_name;
  private String is_online;
  private String level;
  private String attention;
  
  public String getCansee() {
	return cansee;
}

public void setCansee(String cansee) {
	this.cansee = cansee;
}

public String getShowtitle() {
	return showtitle;
}

public void setShowtitle(String showtitle) {
	this.showtitle = showtitle;
}

public String getShowid() {
	return showid;
}

public void setShowid(String showid) {
	this.showid = showid;
}

/**
 * Returns the stored JSONObject itself, so changes made by a caller show up in this bean.
 */
public JSONObject getBceinfo() {
	return bceinfo;
}

public void setBceinfo(JSONObject bceinfo) {
	this.bceinfo = bceinfo;
}

private String cansee;
  private String showtitle;
  private String showid;
  private JSONObject bceinfo;
  
  public String getImage_url()
  {
    return this.image_url;
  }
  
  public void setImage_url(String image_url)
  {
    this.image_url = image_url;
  }
  
  public String getRoom_no()
  {
    return this.room_no;
  }
  
  public void setRoom_no(String room_no)
  {
    this.room_no = room_no;
  }
  
  public String getOnline_num()
  {
    return this.online_num;
  }
  
  public void setOnline_num(String online_num)
  {
    this.online_num = online_num;
  }
  
  public String getNick_name()
  {
    return this.nick_name;
  }
  
  public void setNick_name(String nick_name)
  {
    this.nick_name = nick_name;
  }
  
  public String getIs_online()
  {
    return this.is_online;
  }
  
  public void setIs_online(String is_online)
  {
    this.is_online = is_online;
  }
  
  public String getLevel()
  {
    return this.level;
  }
  
  public void setLevel(String level)
  {
    this.level = level;
  }
  
  public JSONObject getGoodsinfo()
  {
    return this.goodsinfo;
  }
  
  public void setGoodsinfo(JSONObject goodsinfo)
  {
    this.goodsinfo = goodsinfo;
  }
  
  /**
   * Declared below its accessors; like bceinfo it stays null until a setter stores a value.
   */
  private JSONObject goodsinfo;

  public String getAttention()
  {
    return this.attention;
  }
  
  public void setAttention(String attention)
  {
    this.attention = attention;
  }
}
