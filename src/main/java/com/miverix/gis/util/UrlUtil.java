/*
 * Builds request addresses for the live, shop, user and coin services by appending an action name
 * and query parameters to fixed base addresses. The constant fields are endpoints whose parameters
 * travel in a POST body; the methods build GET addresses. Most string arguments pass through
 * encode, so null becomes an empty value and special characters are percent-escaped as UTF-8.
 * Integer paging values are appended as they are, and paged shop lists use PAGE_SIZE unless a size
 * is given. constructQueryParams adds arbitrary parameters to any address.
 */
package com.miverix.gis.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 服务器接口地址。参数值都做 UTF-8 URL 编码。
 */
public class UrlUtil {

	/** 直播接口 */
	private static final String LIVE_API = "http://api.example/iumobile/apis/index_bce.php?action=";
	/** 商城接口 */
	private static final String SHOP_API = "http://api.shop.example/service/api.ashx?action=";
	/** 用户中心接口 */
	private static final String USER_API = "http://www.mall.example/service/api.ashx?action=";
	/** 金币接口 */
	private static final String GIFT_API = "http://gift.example/gift/api.ashx?action=";

	/** 每页条数 */
	private static final int PAGE_SIZE = 10;

	// ---------- 直播（POST，参数放在请求体中） ----------

	/** 开始直播所需信息：token */
	public static final String GETUSERSESSIONINFO = LIVE_API + "getUserSessionInfo";
	/** 更换主推商品：token, goodsid, goodsname, goodsimg, goodstype */
	public static final String updateGoods = LIVE_API + "updateGoods";
	/** 更换直播标题：token, showtitle */
	public static final String editZhiBoTitle = LIVE_API + "editShowTitle";
	/** 直播间人数、点赞和打赏：sessionid */
	public static final String GETUESERNUMINROOM = LIVE_API + "getUserNumInRoom";
	/** 暂停直播：token */
	public static final String PAUSESESSION = LIVE_API + "pauseSession";
	/** 开播前提交封面、商品和标题：token, goodsid, goodsname, showtitle, goodstype, location, cansee, password, goodsimg, userfile */
	public static final String UPDATECOVERGOODSANDNAME = LIVE_API + "updateCoverGoodsAndName";
	/** 直播间信息 */
	public static final String GETROOMINFO = LIVE_API + "getRoomInfo";
	/** 直播协议页面 */
	public static final String ZHIBOXIEYI = "http://api.example/iumobile/zhiboxieyi.html";

	/** 点赞 */
	public static String clickLike(String token, String roomNum) {
		// Example: token "a b" and room "12" give token=a+b&roomnumber=12, because URLEncoder
		// turns a space into +.
		return LIVE_API + "clickLike&token=" + encode(token) + "&roomnumber=" + encode(roomNum);
	}

	/** 直播间观众列表 */
	public static String getRongUsers(String roomNum) {
		return LIVE_API + "getRongUsers&roomnumber=" + encode(roomNum);
	}

	/** 直播间信息（主播、房间、打赏总额） */
	public static String getRoomInfo(String roomNum) {
		return LIVE_API + "getRoomInfo&roomnumber=" + encode(roomNum);
	}

	/** 正在推某商品的直播间列表 */
	public static String getRoomSinglelist(int page, String gid) {
		return LIVE_API + "getRoomSinglelist&page=" + page + "&pagesize=" + PAGE_SIZE + "&gid=" + encode(gid);
	}

	/** 某分类下可推的商品，proId 为 0 时为一元购 */
	public static String getGoods(int proId) {
		// proId is an int and is appended without encoding; 0 is passed like any other value.
		return LIVE_API + "getGoods&pro_id=" + proId;
	}

	/** 创客资料、打赏和点击数 */
	public static String getChuangInfo(String userId) {
		return LIVE_API + "getChuangInfo&userid=" + encode(userId);
	}

	/** 举报用户 */
	public static String reportuser(String token, String userId) {
		return LIVE_API + "reportuser&token=" + encode(token) + "&userid=" + encode(userId);
	}

	// ---------- 用户 ----------

	/** 用户资料（与“我的”页面同一接口） */
	public static String getUserInfor(String weid) {
		return USER_API + "getagentinfo&weid=" + encode(weid);
	}

	/** 金币单位名称 unit1、unit2 */
	public static String bbgUnit() {
		return GIFT_API + "bbgunit";
	}

	// ---------- 商城 ----------

	/** 首页数据 */
	public static String getHomeList() {
		return SHOP_API + "gethomelist";
	}

	/** 一元购首页：广告、已揭晓、新品 */
	public static String getYyHomeList() {
		return SHOP_API + "getyyhomelist";
	}

	/** 一元购商品分页 */
	public static String getMallYyg(int page, int size) {
		return SHOP_API + "mall_yyg&page=" + page + "&pagesize=" + size;
	}

	/** 商城分类数据分页，action 为 mall_yyg（一元购）、mslist（秒杀）或 pmlist（拍卖） */
	public static String getMallYYDataUrl(int page, String action) {
		// The action name is encoded and becomes the action value. Example: mslist with page 2
		// ends in action=mslist&page=2&pagesize=10.
		return SHOP_API + encode(action) + "&page=" + page + "&pagesize=" + PAGE_SIZE;
	}

	/** 特价商品分页 */
	public static String getTejiamore(int page) {
		return SHOP_API + "tejiamore&page=" + page + "&pagesize=" + PAGE_SIZE;
	}

	/** 收益排行分页 */
	public static String getIncomeList(int page) {
		return SHOP_API + "income_rank&page=" + page + "&pagesize=" + PAGE_SIZE;
	}

	/** 一元购支付结果 */
	public static String getPayResultList(String tradeNum) {
		return SHOP_API + "getyypayresult&tradenum=" + encode(tradeNum);
	}

	/** 一元购某期的购买号码 */
	public static String getPayYyBestList(String yyid, String weid) {
		return SHOP_API + "getyybuylist&yyid=" + encode(yyid) + "&weid=" + encode(weid);
	}

	/** 供应商商品分页，type 为 a（全部）、e（审核中）、w（已审核）或 o（未通过） */
	public static String getSupList(int page, String type, String weid) {
		return SHOP_API + "getsuplist&page=" + page + "&pagesize=" + PAGE_SIZE + "&type=" + encode(type) + "&weid="
				+ encode(weid);
	}

	/** 供应商上传商品，imgs 为以 | 分隔的图片地址 */
	public static String uploadSupProInfor(String weid, String productName, String productDesc, String productPice,
			String discount, String supplyPice, String rebatePice, String officialients, String qq, String wechat,
			String imgs) {
		// Every field, including the |-separated imgs, is encoded, so each | becomes %7C in the
		// address.
		return SHOP_API + "uploadsuppro&weid=" + encode(weid) + "&productname=" + encode(productName) + "&productdesc="
				+ encode(productDesc) + "&productprice=" + encode(productPice) + "&discount=" + encode(discount)
				+ "&supplyprice=" + encode(supplyPice) + "&rebateprice=" + encode(rebatePice) + "&officialients="
				+ encode(officialients) + "&qq=" + encode(qq) + "&wechat=" + encode(wechat) + "&imgs=" + encode(imgs);
	}

	/** 发布拍卖，imgs 为以 | 分隔的图片地址 */
	public static String uploadAuction(String weid, String title, String content, String imgs) {
		return SHOP_API + "uploadauction&weid=" + encode(weid) + "&title=" + encode(title) + "&content=" + encode(content) + "&imgs="
				+ encode(imgs);
	}

	// ---------- 网页 ----------

	/** 带上当前位置的创客地图页；jingdu 经度，weidu 纬度 */
	public static String getLocation(String weid, String jingdu, String weidu) {
		// weid is appended as given, while both coordinates are encoded.
		return "http://home.example/Shopcenter/CKMapLocation.aspx?weid=" + weid + "&jingdu=" + encode(jingdu)
				+ "&weidu=" + encode(weidu);
	}

	/** 拍卖详情页，host 以 "/" 结尾，weid 为已编码的用户标识 */
	public static String getYYPMInfor(String host, String id, String weid) {
		// No argument is encoded, and host is joined directly to the path, so a host without a
		// trailing / runs into "paimai".
		return host + "paimai/proinfo.aspx?id=" + id + "&weid=" + weid;
	}

	/** 秒杀详情页，host 以 "/" 结尾，weid 为已编码的用户标识 */
	public static String getYYMSInfor(String host, String id, String weid) {
		// Gives host + "p3/" + id + ".aspx?weid=" + weid, with no part encoded.
		return host + "p3/" + id + ".aspx?weid=" + weid;
	}

	/**
	 * 拼接查询参数：url?k1=v1&k2=v2（按 map 的顺序，值做 URL 编码）。
	 */
	public static String constructQueryParams(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		// A null map returns the url unchanged, and an empty map gives the same result.
		if (params == null) {
			return sb.toString();
		}
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// The url must not be empty, because its last character is read here. The first
			// parameter adds ?, and later ones add & unless the address already ends in ? or &.
			// Example: "a?x=1" with {k: "v w"} gives "a?x=1&k=v+w", while "a" gives "a?k=v+w".
			char last = sb.charAt(sb.length() - 1);
			if (sb.indexOf("?") < 0) {
				sb.append('?');
			} else if (last != '?' && last != '&') {
				sb.append('&');
			}
			// Keys are encoded too. A null value becomes empty, giving "k=".
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		// Null maps to an empty string rather than the text "null".
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime must support, so this fallback returning the
			// raw value is not expected to run.
			return value;
		}
	}
}
