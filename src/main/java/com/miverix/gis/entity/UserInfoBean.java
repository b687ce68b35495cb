/*
 * Serializable holder for one user's profile, account, display-style, VIP and live-show fields.
 * Apart from starttime, every field is a String, so numbers, flags and times arrive and leave as
 * text with no parsing. Each setter stores its argument as given and each getter returns it
 * unchanged, so nothing here enforces formats, ranges or links between fields.
 */
package com.miverix.gis.entity;

import java.io.Serializable;

public class UserInfoBean implements Serializable{

	/**玩家信息
	 * 
	 */
	private static final long serialVersionUID = 6104894847738593628L;
	/**
	 * Identity fields such as userid, clanid, agentid, unionid, snsid and weid are plain strings;
	 * nothing here checks that any is non-empty or unique.
	 */
	private String userid;
	private String clanid;
	private String agentid;
	private String nickname;
	private String username;
	private String usernumber;
	private String password;
	private String birthday;
	private String gender;
	private String province;
	private String city;
	private String unionid;
	private String usertype;
	private String accountfrom;
	/**
	 * Balance, point, totalpoint, totalcost and gamemoney are strings, so summing or comparing
	 * them needs an explicit parse; compared as text, "100" sorts before "20".
	 */
	private String balance;
	private String point;
	/**
	 * Times such as regtime, lastlogin and lastdisconnect are text in whatever format the source
	 * uses, unlike starttime below.
	 */
	private String regtime;
	private String lastlogin;
	private String lastloginip;
	private String lastdisconnect;
	private String totalpoint;
	private String totalcost;
	private String canfindpassword;
	/**
	 * Flag-like fields such as isshowing, isblock, islianghao and isfx are strings, so tests must
	 * compare text rather than use them as booleans.
	 */
	private String isshowing;
	private String totalshowtime;
	private String isblock;
	private String medalvalid;
	private String ordernum;
	private String clanactor;
	private String snsid;
	private String gamemoney;
	private String room_admin;
	private String upload_cover;
	/**
	 * viplevel and its date are strings; a numeric level check needs Integer.parseInt first, which
	 * throws NumberFormatException on null or non-numeric text.
	 */
	private String viplevel;
	private String vip_vailddate;
	/**
	 * The five font fields hold styling values as strings; none is checked against any allowed set
	 * here.
	 */
	private String fontsize;
	private String fontfamily;
	private String fontweight;
	private String fontstyle;
	private String fontcolor;
	private String continuou_login;
	private String xinshoulibao;
	private String islianghao;
	private String isfx;
	private String weid;
	private String rongc_token;
	/**
	 * The only long field; it reads 0 until setStarttime is called, so 0 can mean it was never
	 * set.
	 */
	private long starttime;
	private String showid;
	private String showtitle;
	private String cansee;
	private String location;
	
	
	/**
	 * The cansee and location accessors sit ahead of userid's; the order of methods in a class
	 * does not change how they behave.
	 */
	public String getCansee() {
		return cansee;
	}

	public void setCansee(String cansee) {
		this.cansee = cansee;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setUserid(String userid){
		this.userid=userid;
	}
	
	public String getUserid(){
		return userid;
	}
	
	public void setClanid(String clanid){
		this.clanid=clanid;
	}
	
	public String getClanid(){
		return clanid;
	}
	
	public void setAgentid(String agentid){
		this.agentid=agentid;
	}
	
	public String getAgentid(){
		return agentid;
	}
	
	public void setNickname(String nickname){
		this.nickname=nickname;
	}
	
	public String getNickname(){
		return nickname;
	}
	
	public void setUsername(String username){
		this.username=username;
	}
	
	public String getUsername(){
		return username;
	}
	
	public void setUsernumber(String usernumber){
		this.usernumber=usernumber;
	}
	
	public String getUsernumber(){
		return usernumber;
	}
	
	public void setPassword(String password){
		this.password=password;
	}
	
	/**
	 * Returns the same string that was set, or null if setPassword was never called.
	 */
	public String getPassword(){
		return password;
	}
	
	public void setBirthday(String birthday){
		this.birthday=birthday;
	}
	
	public String getBirthday(){
		return birthday;
	}
	
	public void setGender(String gender){
		this.gender=gender;
	}
	
	public String getGender(){
		return gender;
	}
	
	public void setProvince(String province){
		this.province=province;
	}
	
	public String getProvince(){
		return province;
	}
	
	public void setCity(String city){
		this.city=city;
	}
	
	public String getCity(){
		return city;
	}
	
	public void setUnionid(String unionid){
		this.unionid=unionid;
	}
	
	public String getUnionid(){
		return unionid;
	}
	
	public void setUsertype(String usertype){
		this.usertype=usertype;
	}
	
	public String getUsertype(){
		return usertype;
	}
	
	public void setAccountfrom(String accountfrom){
		this.accountfrom=accountfrom;
	}
	
	public String getAccountfrom(){
		return accountfrom;
	}
	
	public void setBalance(String balance){
		this.balance=balance;
	}
	
	public String getBalance(){
		return balance;
	}
	
	public void setPoint(String point){
		this.point=point;
	}
	
	public String getPoint(){
		return point;
	}
	
	public void setRegtime(String regtime){
		this.regtime=regtime;
	}
	
	public String getRegtime(){
		return regtime;
	}
	
	public void setLastlogin(String lastlogin){
		this.lastlogin=lastlogin;
	}
	
	public String getLastlogin(){
		return lastlogin;
	}
	
	public void setLastloginip(String lastloginip){
		this.lastloginip=lastloginip;
	}
	
	public String getLastloginip(){
		return lastloginip;
	}
	
	public void setTotalpoint(String totalpoint){
		this.totalpoint=totalpoint;
	}
	
	public String getTotalpoint(){
		return totalpoint;
	}
	
	public void setTotalcost(String totalcost){
		this.totalcost=totalcost;
	}
	
	public String getTotalcost(){
		return totalcost;
	}
	
	public void setCanfindpassword(String canfindpassword){
		this.canfindpassword=canfindpassword;
	}
	
	public String getCanfindpassword(){
		return canfindpassword;
	}
	
	/**
	 * isshowing is set and read independently of showid and showtitle, so nothing keeps these
	 * three in step.
	 */
	public void setIsshowing(String isshowing){
		this.isshowing=isshowing;
	}
	
	public String getIsshowing(){
		return isshowing;
	}
	
	public void setTotalshowtime(String totalshowtime){
		this.totalshowtime=totalshowtime;
	}
	
	public String getTotalshowtime(){
		return totalshowtime;
	}
	
	public void setIsblock(String isblock){
		this.isblock=isblock;
	}
	
	public String getIsblock(){
		return isblock;
	}
	
	public void setMedalvalid(String medalvalid){
		this.medalvalid=medalvalid;
	}
	
	public String getMedalvalid(){
		return medalvalid;
	}
	
	public void setOrdernum(String ordernum){
		this.ordernum=ordernum;
	}
	
	public String getOrdernum(){
		return ordernum;
	}
	
	public void setClanactor(String clanactor){
		this.clanactor=clanactor;
	}
	
	public String getClanactor(){
		return clanactor;
	}
	
	public void setSnsid(String snsid){
		this.snsid=snsid;
	}
	
	public String getSnsid(){
		return snsid;
	}
	
	/**
	 * gamemoney is stored as text like balance and point; nothing here keeps the money fields
	 * consistent with each other.
	 */
	public void setGamemoney(String gamemoney){
		this.gamemoney=gamemoney;
	}
	
	public String getGamemoney(){
		return gamemoney;
	}
	
	public void setRoom_admin(String room_admin){
		this.room_admin=room_admin;
	}
	
	public String getRoom_admin(){
		return room_admin;
	}
	
	public void setUpload_cover(String upload_cover){
		this.upload_cover=upload_cover;
	}
	
	public String getUpload_cover(){
		return upload_cover;
	}
	
	public void setViplevel(String viplevel){
		this.viplevel=viplevel;
	}
	
	public String getViplevel(){
		return viplevel;
	}
	
	/**
	 * Takes the date as text; no date parsing or validation happens here.
	 */
	public void setVip_vailddate(String vip_vailddate){
		this.vip_vailddate=vip_vailddate;
	}
	
	public String getVip_vailddate(){
		return vip_vailddate;
	}
	
	public void setFontsize(String fontsize){
		this.fontsize=fontsize;
	}
	
	public String getFontsize(){
		return fontsize;
	}
	
	public void setFontfamily(String fontfamily){
		this.fontfamily=fontfamily;
	}
	
	public String getFontfamily(){
		return fontfamily;
	}
	
	public void setFontweight(String fontweight){
		this.fontweight=fontweight;
	}
	
	public String getFontweight(){
		return fontweight;
	}
	
	public void setFontstyle(String fontstyle){
		this.fontstyle=fontstyle;
	}
	
	public String getFontstyle(){
		return fontstyle;
	}
	
	public void setFontcolor(String fontcolor){
		this.fontcolor=fontcolor;
	}
	
	public String getFontcolor(){
		return fontcolor;
	}
	
	public void setContinuou_login(String continuou_login){
		this.continuou_login=continuou_login;
	}
	
	public String getContinuou_login(){
		return continuou_login;
	}
	
	public void setXinshoulibao(String xinshoulibao){
		this.xinshoulibao=xinshoulibao;
	}
	
	public String getXinshoulibao(){
		return xinshoulibao;
	}
	
	/**
	 * An unset flag reads as null, so calling equals on the returned value needs a null check
	 * first, or the comparison should start from a constant.
	 */
	public void setIslianghao(String islianghao){
		this.islianghao=islianghao;
	}
	
	public String getIslianghao(){
		return islianghao;
	}
	
	public void setIsfx(String isfx){
		this.isfx=isfx;
	}
	
	public String getIsfx(){
		return isfx;
	}
	
	public void setWeid(String weid){
		this.weid=weid;
	}
	
	public String getWeid(){
		return weid;
	}
	
	/**
	 * The token is stored and returned unchanged; this class does not fetch or refresh it.
	 */
	public void setRongc_token(String rongc_token){
		this.rongc_token=rongc_token;
	}
	
	public String getRongc_token(){
		return rongc_token;
	}
	
	/**
	 * Accepts any long, including negatives; the value is not checked against the current time.
	 */
	public void setStarttime(long starttime){
		this.starttime=starttime;
	}
	
	public long getStarttime(){
		return starttime;
	}
	
	public void setShowid(String showid){
		this.showid=showid;
	}
	
	public String getShowid(){
		return showid;
	}
	
	public void setShowtitle(String showtitle){
		this.showtitle=showtitle;
	}
	
	public String getShowtitle(){
		return showtitle;
	}
	
	/**
	 * The lastdisconnect setter and getter sit at the end rather than beside lastloginip, which
	 * has no effect on behavior.
	 */
	public void setLastdisconnect(String lastdisconnect){
		this.lastdisconnect=lastdisconnect;
	}
	
	public String getLastdisconnect(){
		return lastdisconnect;
	}
}
