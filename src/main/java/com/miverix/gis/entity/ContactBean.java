/*
 * Holds two counts and a level, all as strings, so callers must parse them before doing any
 * arithmetic.
 */
package com.miverix.gis.entity;

public class ContactBean
{
  private String count;
  private String realcount;
  private String ulevel;
  
  public String getCount()
  {
    return this.count;
  }
  
  public void setCount(String count)
  {
    this.count = count;
  }
  
  public String getRealcount()
  {
    return this.realcount;
  }
  
  public void setRealcount(String realcount)
  {
    this.realcount = realcount;
  }
  
  public String getUlevel()
  {
    return this.ulevel;
  }
  
  public void setUlevel(String ulevel)
  {
    this.ulevel = ulevel;
  }
}
