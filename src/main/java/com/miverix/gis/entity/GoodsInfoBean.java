/*
 * Serializable aggregate for one product: code, room number, image, name and description, share
 * title, text, image and link, and active and offline flags. It also holds nested lists of order
 * models, favourites, user and lucky lists, and other entries, plus two single nested beans.
 * Getters return the stored objects themselves, so a list a caller changes is changed inside this
 * bean too. Every list stays null until its setter is called.
 */
package com.miverix.gis.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsInfoBean implements Serializable
{
  /**
   * Fixed so serialized instances stay readable across compatible changes; the static accessor
   * further down returns this same constant.
   */
  private static final long serialVersionUID = 6521093200618682864L;
  private String code;
  private String room_no;
  private String productimgurl;
  private String productname;
  private String productdesc;
  private String sharetitle;
  private String sharedesc;
  private String shareimg;

  public String getIsactive()
  {
    return Isactive;
  }
  
  public void setIsactive(String isactive) {
	Isactive = isactive;
}

public boolean getIsOffLine() {
	return IsOffLine;
}

public void setIsOffLine(boolean isOffLine) {
	IsOffLine = isOffLine;
}

public ArrayList<UserblistBean> getUserblist() {
	return userblist;
}

public void setUserblist(ArrayList<UserblistBean> userblist) {
	this.userblist = userblist;
}

public ArrayList<LuckListBean> getLuckblist() {
	return luckblist;
}

public void setLuckblist(ArrayList<LuckListBean> luckblist) {
	this.luckblist = luckblist;
}

public YYGLuckUserBean getLuckuser() {
	return luckuser;
}

public void setLuckuser(YYGLuckUserBean luckuser) {
	this.luckuser = luckuser;
}

public YYGNewBean getYygnew() {
	return yygnew;
}

public void setYygnew(YYGNewBean yygnew) {
	this.yygnew = yygnew;
}

public static long getSerialversionuid() {
	return serialVersionUID;
}

/**
 * Isactive is a string while IsOffLine is a boolean, so callers must test the two flags in
 * different ways.
 */
private  String Isactive;

  private boolean IsOffLine;
  /**
   * addprotype and isstate are strings, not booleans.
   */
  private String addprotype;
  private ArrayList<GoodsInfoOrderModelBean> protype;
  private ArrayList<UserblistBean> userblist;
  private ArrayList<LuckListBean> luckblist; 
  private String isstate;
  private ArrayList<GoodsInfoOrderFavourateBean> favourate;
  private ArrayList<YiYuanBean> yiyuan;
  private YYGLuckUserBean luckuser;
  private YYGNewBean yygnew;
  
  public String getAddprotype()
  {
    return this.addprotype;
  }
  
  public void setAddprotype(String addprotype)
  {
    this.addprotype = addprotype;
  }
  
  public String getIsstate()
  {
    return this.isstate;
  }
  
  public void setIsstate(String isstate)
  {
    this.isstate = isstate;
  }
  
  public ArrayList<GoodsInfoOrderModelBean> getProtype()
  {
    return this.protype;
  }
  
  public void setProtype(ArrayList<GoodsInfoOrderModelBean> protype)
  {
    this.protype = protype;
  }
  
  public ArrayList<GoodsInfoOrderFavourateBean> getFavourate()
  {
    return this.favourate;
  }
  
  public void setFavourate(ArrayList<GoodsInfoOrderFavourateBean> favourate)
  {
    this.favourate = favourate;
  }
  
  public ArrayList<YiYuanBean> getYiyuan()
  {
    return this.yiyuan;
  }
  
  public void setYiyuan(ArrayList<YiYuanBean> yiyuan)
  {
    this.yiyuan = yiyuan;
  }
  
  
  
  public String getCode()
  {
    return this.code;
  }
  
  public void setCode(String code)
  {
    this.code = code;
  }
  
  public String getRoom_no()
  {
    return this.room_no;
  }
  
  public void setRoom_no(String room_no)
  {
    this.room_no = room_no;
  }
  
  public String getProductimgurl()
  {
    return this.productimgurl;
  }
  
  public void setProductimgurl(String productimgurl)
  {
    this.productimgurl = productimgurl;
  }
  
  public String getProductname()
  {
    return this.productname;
  }
  
  public void setProductname(String productname)
  {
    this.productname = productname;
  }
  
  public String getProductdesc()
  {
    return this.productdesc;
  }
  
  public void setProductdesc(String productdesc)
  {
    this.productdesc = productdesc;
  }
  
  public String getSharetitle()
  {
    return this.sharetitle;
  }
  
  public void setSharetitle(String sharetitle)
  {
    this.sharetitle = sharetitle;
  }
  
  public String getSharedesc()
  {
    return this.sharedesc;
  }
  
  public void setSharedesc(String sharedesc)
  {
    this.sharedesc = sharedesc;
  }
  
  public String getShareimg()
  {
    return this.shareimg;
  }
  
  public void setShareimg(String shareimg)
  {
    this.shareimg = shareimg;
  }
  
  public String getSharelinkurl()
  {
    return this.sharelinkurl;
  }
  
  public void setSharelinkurl(String sharelinkurl)
  {
    this.sharelinkurl = sharelinkurl;
  }
  
  /**
   * Declared after its accessors; it stays null until setSharelinkurl is called.
   */
  private String sharelinkurl;
}
