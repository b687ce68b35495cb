/*
 * Mutable record of one consumer and an order: the buyer's name, contact details and avatar, the
 * boss's name and nickname, the order amount and a creation time. It only stores and returns
 * values, with no validation.
 */
package com.miverix.gis.entity;

public class ConsumerBean
{
  
  private String name;
  private String mobilephone;
  private String wechat;
  private String nickname;
  private String headimgurl;
  private String bossnickname;
  private String bossname;
  /**
   * An int, so it defaults to 0 until set and cannot hold fractional amounts.
   */
  private int ordermoney;
  /**
   * Kept as an unparsed string; nothing in this class interprets its format.
   */
  private String createtime;
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public void setMobilephone(String mobilephone)
  {
    this.mobilephone = mobilephone;
  }
  
  public String getMobilephone()
  {
    return this.mobilephone;
  }
  
  public void setWechat(String wechat)
  {
    this.wechat = wechat;
  }
  
  public String getWechat()
  {
    return this.wechat;
  }
  
  public void setNickname(String nickname)
  {
    this.nickname = nickname;
  }
  
  public String getNickname()
  {
    return this.nickname;
  }
  
  public void setHeadimgurl(String headimgurl)
  {
    this.headimgurl = headimgurl;
  }
  
  public String getHeadimgurl()
  {
    return this.headimgurl;
  }
  
  public void setBossnickname(String bossnickname)
  {
    this.bossnickname = bossnickname;
  }
  
  public String getBossnickname()
  {
    return this.bossnickname;
  }
  
  public void setBossname(String bossname)
  {
    this.bossname = bossname;
  }
  
  public String getBossname()
  {
    return this.bossname;
  }
  
  public void setOrdermoney(int ordermoney)
  {
    this.ordermoney = ordermoney;
  }
  
  public int getOrdermoney()
  {
    return this.ordermoney;
  }
  
  public void setCreatetime(String createtime)
  {
    this.createtime = createtime;
  }
  
  public String getCreatetime()
  {
    return this.createtime;
  }
}
