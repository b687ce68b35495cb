/*
 * Mutable record for one financial entry: id, an owner id, remark, creation time, operation type,
 * price and two integer states. It stores and returns values without checks.
 */
package com.miverix.gis.entity;

public class FinancialModelList
{
  private int id;
  private String weid;
  private String sremark;
  private String createtime;
  private String opeatype;
  /**
   * The price is a string, so callers must parse it before doing any arithmetic.
   */
  private String price;
  private int State;
  private int servicestate;
  
  public void setId(int id)
  {
    this.id = id;
  }
  
  public int getId()
  {
    return this.id;
  }
  
  public void setWeid(String weid)
  {
    this.weid = weid;
  }
  
  public String getWeid()
  {
    return this.weid;
  }
  
  public void setSremark(String sremark)
  {
    this.sremark = sremark;
  }
  
  public String getSremark()
  {
    return this.sremark;
  }
  
  public void setCreatetime(String createtime)
  {
    this.createtime = createtime;
  }
  
  public String getCreatetime()
  {
    return this.createtime;
  }
  
  public void setOpeatype(String opeatype)
  {
    this.opeatype = opeatype;
  }
  
  public String getOpeatype()
  {
    return this.opeatype;
  }
  
  public void setPrice(String price)
  {
    this.price = price;
  }
  
  public String getPrice()
  {
    return this.price;
  }
  
  /**
   * The parameter shadows the field, so this.State is needed; without it the assignment would only
   * write to the parameter.
   */
  public void setState(int State)
  {
    this.State = State;
  }
  
  public int getState()
  {
    return this.State;
  }
  
  public void setServicestate(int servicestate)
  {
    this.servicestate = servicestate;
  }
  
  public int getServicestate()
  {
    return this.servicestate;
  }
}
