/*
 * Holds one history participation record with the same field set as LuckListBean, but as a
 * separate type, so a value of one cannot be assigned to the other without copying each field.
 */
package com.miverix.gis.entity;

/**
 * 历史参与记录
 */
public class UserblistBean {

	private String id;//":"6AA1...",
	private String Weid;//":"2FA7...",
	private String YYGId;//":"1F52...",
	/**
	 * A string, so leading zeros survive and values compare as text.
	 */
	private String LuckyNum;//":"10120012",
	/**
	 * Defaults to false when never set and is read through isIslucky.
	 */
	private boolean Islucky;//":true,
	private String YYGOrderProId;//":"0091...",
	private String IPAddress;//":"",
	private String IP;//":"",
	/**
	 * Stays the raw text in the sample format; nothing here parses the number inside it into a
	 * date or time.
	 */
	private String Createtime;//":"\/Date(1465264992513)\/"

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWeid() {
		return Weid;
	}

	public void setWeid(String weid) {
		Weid = weid;
	}

	public String getYYGId() {
		return YYGId;
	}

	public void setYYGId(String yYGId) {
		YYGId = yYGId;
	}

	public String getLuckyNum() {
		return LuckyNum;
	}

	public void setLuckyNum(String luckyNum) {
		LuckyNum = luckyNum;
	}

	public boolean isIslucky() {
		return Islucky;
	}

	public void setIslucky(boolean islucky) {
		Islucky = islucky;
	}

	public String getYYGOrderProId() {
		return YYGOrderProId;
	}

	public void setYYGOrderProId(String yYGOrderProId) {
		YYGOrderProId = yYGOrderProId;
	}

	public String getIPAddress() {
		return IPAddress;
	}

	public void setIPAddress(String iPAddress) {
		IPAddress = iPAddress;
	}

	public String getIP() {
		return IP;
	}

	public void setIP(String iP) {
		IP = iP;
	}

	public String getCreatetime() {
		return Createtime;
	}

	public void setCreatetime(String createtime) {
		Createtime = createtime;
	}

}
