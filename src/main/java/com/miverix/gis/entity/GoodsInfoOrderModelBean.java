/*
 * Mutable record for one product model or variant: ids, product and sell type, market, product and
 * supply prices, three levels of push amounts plus a sum, counts, a term, and default and delete
 * flags. Nearly every value is a string, so prices and counts must be parsed before arithmetic.
 * Only pushMoneyType and isDelete are booleans.
 */
package com.miverix.gis.entity;

public class GoodsInfoOrderModelBean
{
  
  private String id;
  
  private String productId;
  /**
   * pushMoneyType is a boolean kept alongside the string push amounts; nothing in this class
   * relates it to them.
   */
  private boolean pushMoneyType;
  private String productType;
  private String marketPrice;
  private String productPrice;
  private String levelOnePush;
  private String levelTwoPush;
  private String levelThreePush;
  private String supplyPrice;
  /**
   * JKSalerCount and SumPush keep a capital first letter, so their setters assign without this
   * because the parameter name differs in case.
   */
  private String JKSalerCount;
  private boolean isDelete;
  private String yyGTerm;
  private String sellType;
  /**
   * isDefault is a string while isDelete is a boolean, so the two flags are tested in different
   * ways.
   */
  private String isDefault;
  
  /**
   * SumPush is stored independently of the three level amounts; nothing in this class computes or
   * checks it against them.
   */
  private String SumPush;
  
  /**
   * The counts are strings and stay null, not zero, until set.
   */
  private String salerCount;
  private String productCount;
  
  public String getSumPush() {
	return SumPush;
}


public void setSumPush(String sumPush) {
	SumPush = sumPush;
}


public String getId()
  {
    return this.id;
  }
  
  public void setId(String id)
  {
    this.id = id;
  }
  
  public String getProductId()
  {
    return this.productId;
  }
  
  public void setProductId(String productId)
  {
    this.productId = productId;
  }
  
  public String getProductType()
  {
    return this.productType;
  }
  
  public void setProductType(String productType)
  {
    this.productType = productType;
  }
  
  public String getMarketPrice()
  {
    return this.marketPrice;
  }
  
  public void setMarketPrice(String marketPrice)
  {
    this.marketPrice = marketPrice;
  }
  
  public String getProductPrice()
  {
    return this.productPrice;
  }
  
  public void setProductPrice(String productPrice)
  {
    this.productPrice = productPrice;
  }
  
  public String getLevelOnePush()
  {
    return this.levelOnePush;
  }
  
  public void setLevelOnePush(String levelOnePush)
  {
    this.levelOnePush = levelOnePush;
  }
  
  public String getLevelTwoPush()
  {
    return this.levelTwoPush;
  }
  
  public void setLevelTwoPush(String levelTwoPush)
  {
    this.levelTwoPush = levelTwoPush;
  }
  
  public String getLevelThreePush()
  {
    return this.levelThreePush;
  }
  
  public void setLevelThreePush(String levelThreePush)
  {
    this.levelThreePush = levelThreePush;
  }
  
  public String getSupplyPrice()
  {
    return this.supplyPrice;
  }
  
  public void setSupplyPrice(String supplyPrice)
  {
    this.supplyPrice = supplyPrice;
  }
  
  /**
   * Boolean getters here use a get prefix rather than is.
   */
  public boolean getIsDelete()
  {
    return this.isDelete;
  }
  
  public void setIsDelete(boolean isDelete)
  {
    this.isDelete = isDelete;
  }
  
  public String getYyGTerm()
  {
    return this.yyGTerm;
  }
  
  public void setYyGTerm(String yyGTerm)
  {
    this.yyGTerm = yyGTerm;
  }
  
  public String getSellType()
  {
    return this.sellType;
  }
  
  public void setSellType(String sellType)
  {
    this.sellType = sellType;
  }
  
  public String getIsDefault()
  {
    return this.isDefault;
  }
  
  public void setIsDefault(String isDefault)
  {
    this.isDefault = isDefault;
  }
  
  public boolean getPushMoneyType()
  {
    return this.pushMoneyType;
  }
  
  public void setPushMoneyType(boolean pushMoneyType)
  {
    this.pushMoneyType = pushMoneyType;
  }
  
  public String getJKSalerCount()
  {
    return JKSalerCount;
  }
  
  public void setJKSalerCount(String jKSalerCount)
  {
    JKSalerCount = jKSalerCount;
  }
  
  public String getSalerCount()
  {
    return this.salerCount;
  }
  
  public void setSalerCount(String salerCount)
  {
    this.salerCount = salerCount;
  }
  
  public String getProductCount()
  {
    return this.productCount;
  }
  
  public void setProductCount(String productCount)
  {
    this.productCount = productCount;
  }
}
