/*
 * Mutable holder for one user's profile record: identifiers, contact details, timestamps, location
 * and several role and status flags. It has no logic of its own; every getter returns its field
 * unchanged, and every setter overwrites it with no checks. Unset fields keep Java defaults: null
 * for strings, false for booleans and 0 for ints.
 */
package com.miverix.gis.entity;

public class AntiForgeryInfoBean
{
  
  /**
   * openid and unionid are declared ahead of the other fields; declaration order has no effect on
   * how the class behaves.
   */
  private String openid;
  
  private String unionid;
  
  public String getOpenid()
  {
    return openid;
  }
  
  public void setOpenid(String openid)
  {
    this.openid = openid;
  }
  
  public String getUnionid()
  {
    return unionid;
  }
  
  public void setUnionid(String unionid)
  {
    this.unionid = unionid;
  }
  
  /**
   * Several fields start with a capital letter (BanZhang, IsSupplier, IsStock, Distribution,
   * WechatCount, IsAgent, IsChise), while their accessors use standard camel case.
   */
  private String bossid;
  private String BanZhang;
  private boolean isdelete;
  private String mobilephone;
  /**
   * The time fields are plain strings, so their format is whatever the caller stores; nothing here
   * parses or compares them.
   */
  private String createtime;
  private String mastertime;
  private String headimgurl;
  private boolean IsSupplier;
  private boolean IsStock;
  private String stocktime;
  private boolean isblack;
  private int Distribution;
  private String ktvid;
  private int WechatCount;
  private String nickname;
  private String name;
  private String wechat;
  /**
   * Kept as an int, unlike most identifiers in this class, which are strings.
   */
  private int xuehao;
  private String weid;
  private String city;
  private String province;
  private String country;
  private boolean IsAgent;
  private boolean IsChise;
  private int userlevel;

  public String getName()
  {
    return name;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public String getWechat()
  {
    return wechat;
  }
  
  public void setWechat(String wechat)
  {
    this.wechat = wechat;
  }
  
  public String getNickname()
  {
    return nickname;
  }
  
  public void setNickname(String nickname)
  {
    this.nickname = nickname;
  }

  public int getXuehao()
  {
    return xuehao;
  }
  
  public void setXuehao(int xuehao)
  {
    this.xuehao = xuehao;
  }
  
  public String getWeid()
  {
    return weid;
  }
  
  public void setWeid(String weid)
  {
    this.weid = weid;
  }
  
  public String getBossid()
  {
    return bossid;
  }
  
  public void setBossid(String bossid)
  {
    this.bossid = bossid;
  }
  
  public String getBanZhang()
  {
    return BanZhang;
  }
  
  /**
   * The parameter differs from the field only in case, so this assignment needs no this prefix.
   */
  public void setBanZhang(String banZhang)
  {
    BanZhang = banZhang;
  }
  
  /**
   * Boolean getters in this class use a get prefix rather than is, so anything that maps
   * properties by the is convention will not see them.
   */
  public boolean getIsdelete()
  {
    return isdelete;
  }
  
  public void setIsdelete(boolean isdelete)
  {
    this.isdelete = isdelete;
  }
  
  public String getMobilephone()
  {
    return mobilephone;
  }
  
  public void setMobilephone(String mobilephone)
  {
    this.mobilephone = mobilephone;
  }
  
  public String getCreatetime()
  {
    return createtime;
  }
  
  public void setCreatetime(String createtime)
  {
    this.createtime = createtime;
  }
  
  public String getMastertime()
  {
    return mastertime;
  }
  
  public void setMastertime(String mastertime)
  {
    this.mastertime = mastertime;
  }
  
  public String getHeadimgurl()
  {
    return headimgurl;
  }
  
  public void setHeadimgurl(String headimgurl)
  {
    this.headimgurl = headimgurl;
  }
  
  public boolean getIsSupplier()
  {
    return IsSupplier;
  }
  
  public void setIsSupplier(boolean isSupplier)
  {
    IsSupplier = isSupplier;
  }
  
  public boolean getIsStock()
  {
    return IsStock;
  }
  
  public void setIsStock(boolean isStock)
  {
    IsStock = isStock;
  }

  public String getStocktime()
  {
    return stocktime;
  }
  
  public void setStocktime(String stocktime)
  {
    this.stocktime = stocktime;
  }
  
  public boolean getIsblack()
  {
    return isblack;
  }
  
  public void setIsblack(boolean isblack)
  {
    this.isblack = isblack;
  }
  
  public int getDistribution()
  {
    return Distribution;
  }
  
  public void setDistribution(int distribution)
  {
    Distribution = distribution;
  }
  
  public String getKtvid()
  {
    return ktvid;
  }
  
  public void setKtvid(String ktvid)
  {
    this.ktvid = ktvid;
  }
  
  public int getWechatCount()
  {
    return WechatCount;
  }
  
  public void setWechatCount(int wechatCount)
  {
    WechatCount = wechatCount;
  }
  
  public String getCity()
  {
    return city;
  }
  
  public void setCity(String city)
  {
    this.city = city;
  }
  
  public String getProvince()
  {
    return province;
  }
  
  public void setProvince(String province)
  {
    this.province = province;
  }
  
  public String getCountry()
  {
    return country;
  }
  
  public void setCountry(String country)
  {
    this.country = country;
  }
  
  public boolean getIsAgent()
  {
    return IsAgent;
  }
  
  public void setIsAgent(boolean isAgent)
  {
    IsAgent = isAgent;
  }
  
  /**
   * Explicit this here and below is style only; the field and getter names do not collide.
   */
  public boolean getIsChise()
  {
    return this.IsChise;
  }
  
  public void setIsChise(boolean isChise)
  {
    this.IsChise = isChise;
  }
  
  public int getUserlevel()
  {
    return this.userlevel;
  }
  
  public void setUserlevel(int userlevel)
  {
    this.userlevel = userlevel;
  }
}
