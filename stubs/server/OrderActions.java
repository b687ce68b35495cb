/*
 * Stand-in for the backend's cart, order, pay and top-up actions (addcartorder, submitorder, cpo, getprepayid,
 * getorderinfo, getbbgFinance, getyystate), and for WeChat's pay service, which can't be had here either.
 *
 * Every trade the app pays for is one plain object in db "trades":
 *   tradenum   the order number the app pays: "Y" one-yuan cart, "G" goods, "C" top-up, then yyyyMMdd and a count
 *   weid       the buyer
 *   kind       "yyg" (items are one-yuan terms, yyg[].id), "goods" (items are product specs, products[].specs[].id),
 *              "topup" (one item "coins": the balance bought, one coin a yuan), "web" (an order a web page made
 *              before its pay link; paying it turns it paid and no more)
 *   items      [{id, amount, price}]: what, how many, the price of one in yuan
 *   total      the sum of amount x price, in yuan
 *   paid       false until WeChat's pay service reports the trade paid
 *   made       when it was made, in ms since 1970
 *   addressid  (goods) the delivery address; prepayid, once getprepayid gave one
 *
 * Paying: getprepayid gives an unpaid trade a prepay id (the order the backend places with WeChat). The WeChat SDK
 * stand-in answers the app unpaid unless a test has said otherwise; before it answers paid it reports the prepay id
 * to WeChat's pay service (action wxpaid, on api.mch.weixin.qq.com), which notifies the merchant as WeChat does:
 * the trade turns paid, once, and takes effect. A one-yuan trade gives the buyer the next entry numbers of each term
 * (yyg[].entries, numbers from 10000001 on), as many as are left, and raises its sold count (the last one sets the
 * term's end, which OneYuanActions draws from); a goods trade raises the product's sales and
 * lowers its stock; a top-up raises the buyer's balance (db "balances" by userid, which gifts are paid from).
 *
 * Requests that the app signs carry sign = WXPayCommon.getPaySign of the named parameters in order: the MD5, in
 * upper-case hex, of "k1=v1&k2=v2&...&key=" and the key the app shares with this backend. A wrong sign is refused;
 * the answers the app checks (state, totalfee, tradenum) are signed the same way.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * The order handlers only create unpaid trades. A trade's effects (entry numbers, sales and stock,
 * or balance) happen in paid alone, and its paid flag makes a repeated wxpaid for the same prepay
 * id change nothing.
 */
class OrderActions {
	private static final String KEY = "YOUR_API_SIGN_KEY";
	private static final String MERCHANT = "1900000109";
	/** A one-yuan buyer spends at most this many yuan a day; one who is not a maker takes part at most 10 times. */
	static final int DAY_LIMIT = 10000, NON_MAKER_TIMES = 10;
	/** The same unpaid order again within this many ms counts as submitted twice. */
	static final long REPEAT_MS = 60000;

	static void register() {
		StubServer.on("addcartorder", OrderActions::addCartOrder);
		StubServer.on("submitorder", OrderActions::submitOrder);
		StubServer.on("cpo", OrderActions::topUp);
		StubServer.on("getprepayid", OrderActions::prepay);
		StubServer.on("wxpaid", OrderActions::paid);
		StubServer.on("getorderinfo", OrderActions::orderInfo);
		StubServer.on("getbbgFinance", OrderActions::balance);
		StubServer.on("getyystate", OrderActions::termState);
	}

	/**
	 * The one-yuan cart: yygid and amount list terms and counts ("501,503" and "3,1"). Codes 203 no default address,
	 * 202 not a maker and already 10 times in, 201 over the day's limit; else state 3 a bad list, 2 a term not running
	 * or short of numbers, 1 the same order twice, 0 a new trade.
	 */
	private static Object addCartOrder(Map<String, String> p) {
		if (!signed(p, "action", "weid", "ip", "yygid", "amount")) return StubServer.fail("sign mismatch");
		String weid = p.get("weid");
		JSONObject user = StubServer.user(weid);
		if (user == null) return StubServer.fail("no such user");
		if (!hasDefaultAddress(weid)) return code("203");
		if ("0".equals(user.getString("userlevel")) && entries(weid) >= NON_MAKER_TIMES) return code("202");
		String[] ids = String.valueOf(p.get("yygid")).split(","), amounts = String.valueOf(p.get("amount")).split(",");
		if (ids.length != amounts.length) return state("3", "", "");
		JSONArray items = new JSONArray();
		for (int i = 0; i < ids.length; i++) {
			JSONObject term = StubServer.find("yyg", "id", ids[i].trim());
			int n = count(amounts[i]);
			if (term == null || n <= 0) return state("3", "", "");
			if (!open(term) || n > term.getIntValue("count") - term.getIntValue("sold")) return state("2", "", "");
			items.add(item(term.getString("id"), n, term.getDoubleValue("price")));
		}
		if (spentToday(weid) + total(items) > DAY_LIMIT) return code("201");
		if (repeated(weid, items, null)) return state("1", "", "");
		JSONObject t = trade(weid, "yyg", "Y", items);
		return state("0", money(t.getDoubleValue("total")), t.getString("tradenum"));
	}

	/**
	 * A goods order: id is the spec, amount the count, addressid one of the buyer's addresses. State 1 no such spec,
	 * 4 a bad count or address, 3 short of stock, 2 the same order twice, 0 a new trade.
	 */
	private static Object submitOrder(Map<String, String> p) {
		if (!signed(p, "action", "weid", "ip", "addressid", "amount", "id")) return StubServer.fail("sign mismatch");
		String weid = p.get("weid");
		if (StubServer.user(weid) == null) return StubServer.fail("no such user");
		JSONObject[] spec = spec(p.get("id"));
		if (spec == null) return state("1", "", "");
		int n = count(p.get("amount"));
		if (n <= 0 || address(weid, p.get("addressid")) == null) return state("4", "", "");
		if (n > spec[0].getIntValue("stock")) return state("3", "", "");
		JSONArray items = new JSONArray();
		items.add(item(spec[1].getString("id"), n, spec[1].getDoubleValue("price")));
		if (repeated(weid, items, p.get("addressid"))) return state("2", "", "");
		JSONObject t = trade(weid, "goods", "G", items);
		t.put("addressid", p.get("addressid"));
		return state("0", money(t.getDoubleValue("total")), t.getString("tradenum"));
	}

	/** A top-up of moneys yuan: answers the trade's number as orderid. */
	private static Object topUp(Map<String, String> p) {
		if (!signed(p, "action", "weid", "moneys", "t")) return StubServer.fail("签名错误");
		if (StubServer.user(p.get("weid")) == null) return StubServer.fail("用户不存在");
		int n = count(p.get("moneys"));
		if (n <= 0) return StubServer.fail("充值金额不正确");
		JSONArray items = new JSONArray();
		items.add(item("coins", n, 1));
		return StubServer.ok("orderid", trade(p.get("weid"), "topup", "C", items).getString("tradenum"));
	}

	/** WeChat's unified order for trade payid of the buyer, at its price: answers what the app's PayReq carries. */
	private static Object prepay(Map<String, String> p) {
		if (!signed(p, "action", "weid", "payid", "price", "paydes", "ordertype", "orderid")) return StubServer.fail("sign mismatch");
		JSONObject t = StubServer.find("trades", "tradenum", p.get("payid"));
		if (t == null || !t.getString("weid").equals(p.get("weid"))) return StubServer.fail("no such trade");
		if (t.getBooleanValue("paid")) return StubServer.fail("already paid");
		if (Math.abs(Double.parseDouble(p.get("price")) - t.getDoubleValue("total")) > 0.005) return StubServer.fail("price mismatch");
		String prepayid = "wx" + UUID.randomUUID().toString().replace("-", "");
		t.put("prepayid", prepayid);
		String nonce = UUID.randomUUID().toString().replace("-", ""), time = String.valueOf(System.currentTimeMillis() / 1000);
		// WeChat's own app-pay sign also covers appid, sorts the keys by ASCII and leaves out
		// empty values. This stub signs just these five keys, in the order written, through the
		// same sign used for every request.
		return StubServer.ok("partnerid", MERCHANT, "prepayid", prepayid, "package", "Sign=WXPay", "noncestr", nonce, "timestamp", time,
				"sign", sign("partnerid", MERCHANT, "prepayid", prepayid, "package", "Sign=WXPay", "noncestr", nonce, "timestamp", time));
	}

	/** WeChat's pay service: the prepay id was paid, so the merchant's trade turns paid, once, and takes effect. */
	private static Object paid(Map<String, String> p) {
		JSONObject t = StubServer.find("trades", "prepayid", p.get("prepayid"));
		if (t == null) return StubServer.fail("no such prepay id");
		if (t.getBooleanValue("paid")) return StubServer.ok();
		t.put("paid", true);
		String weid = t.getString("weid"), kind = t.getString("kind");
		for (Object o : t.getJSONArray("items")) {
			JSONObject item = (JSONObject) o;
			int n = item.getIntValue("amount");
			if ("yyg".equals(kind)) {
				JSONObject term = StubServer.find("yyg", "id", item.getString("id"));
				int sold = term.getIntValue("sold");
				// numbers sold out since the order was placed are not given (the pay result shows them failed)
				n = Math.min(n, term.getIntValue("count") - sold);
				if (n <= 0) continue;
				JSONArray nums = new JSONArray();
				for (int i = 1; i <= n; i++) nums.add(String.valueOf(10000000 + sold + i));
				JSONObject entry = new JSONObject(true);
				entry.put("weid", weid);
				entry.put("tradenum", t.getString("tradenum"));
				entry.put("nums", nums);
				StubServer.list(term, "entries").add(entry);
				term.put("sold", sold + n);
				if (sold + n == term.getIntValue("count")) term.put("end", OneYuanActions.time(System.currentTimeMillis()));
			} else if ("goods".equals(kind)) {
				JSONObject product = spec(item.getString("id"))[0];
				product.put("sales", product.getIntValue("sales") + n);
				product.put("stock", product.getIntValue("stock") - n);
			} else if ("topup".equals(kind)) {
				JSONObject balances = StubServer.db.getJSONObject("balances");
				String userid = StubServer.user(weid).getString("userid");
				balances.put(userid, balances.getIntValue(userid) + n);
			}
		}
		return StubServer.ok();
	}

	/** A paid trade's goods, as the pay result shows them: name, image, money, count and the A/B/C commission of one. */
	private static Object orderInfo(Map<String, String> p) {
		JSONObject t = StubServer.find("trades", "tradenum", p.get("PayOrderCode"));
		if (t == null || !t.getBooleanValue("paid")) return StubServer.fail("no paid trade " + p.get("PayOrderCode"));
		JSONArray prolist = new JSONArray();
		for (Object o : t.getJSONArray("items")) {
			JSONObject item = (JSONObject) o;
			JSONObject[] spec = "yyg".equals(t.getString("kind")) ? new JSONObject[] { product(StubServer.find("yyg", "id", item.getString("id"))), null }
					: spec(item.getString("id"));
			if (spec == null || spec[0] == null) continue;
			JSONArray push = spec[1] == null ? new JSONArray() : spec[1].getJSONArray("push");
			JSONObject pro = new JSONObject(true);
			pro.put("ProductName", spec[0].getString("name"));
			pro.put("productImage", spec[0].getString("image"));
			pro.put("OrderMoney", item.getIntValue("amount") * item.getDoubleValue("price"));
			pro.put("ProductNumber", item.getString("amount"));
			String[] levels = { "LevelOnePush", "LevelTwoPush", "LevelThreePush" };
			for (int i = 0; i < levels.length; i++) pro.put(levels[i], i < push.size() ? push.getDoubleValue(i) : 0);
			prolist.add(pro);
		}
		return StubServer.ok("prolist", prolist);
	}

	/** The buyer's balance, as {success, data: {balance}}; success is false for a user it doesn't know. */
	private static Object balance(Map<String, String> p) {
		JSONObject user = StubServer.user(p.get("weid"));
		JSONObject o = new JSONObject(true);
		o.put("success", user != null);
		if (user == null) return o;
		JSONObject data = new JSONObject(true);
		data.put("balance", StubServer.db.getJSONObject("balances").getIntValue(user.getString("userid")));
		o.put("data", data);
		return o;
	}

	/**
	 * Whether one-yuan term yyid can be bought: state 0 with that term, 1 (it is over) with a running term of the same
	 * product that has numbers left, 2 when there is none. yiyuan is a list holding the term, with a YiYuanBean's keys.
	 */
	private static Object termState(Map<String, String> p) {
		JSONObject term = StubServer.find("yyg", "id", p.get("yyid"));
		if (term == null) return StubServer.fail("no such term");
		JSONArray yiyuan = new JSONArray();
		if (open(term)) yiyuan.add(MallActions.yiyuan(term));
		for (Object o : StubServer.list(StubServer.db, "yyg")) {
			JSONObject next = (JSONObject) o;
			if (yiyuan.isEmpty() && open(next) && next.getString("productid").equals(term.getString("productid"))) yiyuan.add(MallActions.yiyuan(next));
		}
		return StubServer.ok("state", open(term) ? "0" : yiyuan.isEmpty() ? "2" : "1", "yiyuan", yiyuan);
	}

	/** Whether the term is running and has numbers left. */
	private static boolean open(JSONObject term) {
		return term.getIntValue("state") == 1 && term.getIntValue("sold") < term.getIntValue("count");
	}

	/** A new unpaid trade, kept in db "trades". */
	private static JSONObject trade(String weid, String kind, String prefix, JSONArray items) {
		JSONArray trades = StubServer.list(StubServer.db, "trades");
		JSONObject t = new JSONObject(true);
		t.put("tradenum", prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", trades.size() + 1));
		t.put("weid", weid);
		t.put("kind", kind);
		t.put("items", items);
		t.put("total", total(items));
		t.put("paid", false);
		t.put("made", System.currentTimeMillis());
		trades.add(t);
		return t;
	}

	private static JSONObject item(String id, int amount, double price) {
		JSONObject o = new JSONObject(true);
		o.put("id", id);
		o.put("amount", amount);
		o.put("price", price);
		return o;
	}

	private static double total(JSONArray items) {
		double sum = 0;
		for (Object o : items) sum += ((JSONObject) o).getIntValue("amount") * ((JSONObject) o).getDoubleValue("price");
		return sum;
	}

	/** Whether the buyer placed the same unpaid order within REPEAT_MS. */
	private static boolean repeated(String weid, JSONArray items, String addressid) {
		for (Object o : StubServer.list(StubServer.db, "trades")) {
			JSONObject t = (JSONObject) o;
			if (!t.getBooleanValue("paid") && weid.equals(t.getString("weid")) && items.equals(t.getJSONArray("items"))
					&& Objects.equals(addressid, t.getString("addressid")) && System.currentTimeMillis() - t.getLongValue("made") < REPEAT_MS) {
				return true;
			}
		}
		return false;
	}

	/** Yuan the buyer paid for one-yuan trades since midnight. */
	private static double spentToday(String weid) {
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		double sum = 0;
		for (Object o : StubServer.list(StubServer.db, "trades")) {
			JSONObject t = (JSONObject) o;
			if (t.getBooleanValue("paid") && "yyg".equals(t.getString("kind")) && weid.equals(t.getString("weid"))
					&& t.getLongValue("made") >= midnight.getTimeInMillis()) sum += t.getDoubleValue("total");
		}
		return sum;
	}

	/** How many times the buyer took part in one-yuan terms (entries over all terms). */
	private static int entries(String weid) {
		int n = 0;
		for (Object term : StubServer.list(StubServer.db, "yyg")) {
			for (Object e : StubServer.list((JSONObject) term, "entries")) if (weid.equals(((JSONObject) e).getString("weid"))) n++;
		}
		return n;
	}

	private static boolean hasDefaultAddress(String weid) {
		JSONObject all = StubServer.db.getJSONObject("addresses");
		JSONArray list = all == null ? null : all.getJSONArray(weid);
		if (list != null) for (Object o : list) if (((JSONObject) o).getBooleanValue("IsDefault")) return true;
		return false;
	}

	private static JSONObject address(String weid, String id) {
		JSONObject all = StubServer.db.getJSONObject("addresses");
		JSONArray list = all == null ? null : all.getJSONArray(weid);
		if (list != null) for (Object o : list) if (((JSONObject) o).getString("Id").equals(id)) return (JSONObject) o;
		return null;
	}

	/** The product and the spec with this id, or null. */
	private static JSONObject[] spec(String id) {
		for (Object o : StubServer.list(StubServer.db, "products")) {
			for (Object s : ((JSONObject) o).getJSONArray("specs")) {
				if (((JSONObject) s).getString("id").equals(id)) return new JSONObject[] { (JSONObject) o, (JSONObject) s };
			}
		}
		return null;
	}

	private static JSONObject product(JSONObject term) {
		return term == null ? null : MallActions.product(term.getString("productid"));
	}

	/** The whole number s holds, else -1. */
	private static int count(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String money(double yuan) {
		return String.format(Locale.US, "%.2f", yuan);
	}

	private static JSONObject code(String code) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		return o;
	}

	/** An order answer, signed over state, totalfee and tradenum. */
	private static JSONObject state(String state, String totalfee, String tradenum) {
		return StubServer.ok("state", state, "totalfee", totalfee, "tradenum", tradenum,
				"sign", sign("state", state, "totalfee", totalfee, "tradenum", tradenum));
	}

	private static boolean signed(Map<String, String> p, String... keys) {
		String[] kv = new String[keys.length * 2];
		for (int i = 0; i < keys.length; i++) {
			kv[2 * i] = keys[i];
			kv[2 * i + 1] = p.get(keys[i]);
		}
		return sign(kv).equals(p.get("sign"));
	}

	/** The sign of keys and values given in turn, as WXPayCommon.getPaySign makes it. */
	static String sign(String... kv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) sb.append(kv[i]).append('=').append(kv[i + 1] == null ? "" : kv[i + 1]).append('&');
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.append("key=").append(KEY).toString().getBytes(StandardCharsets.UTF_8));
			return String.format("%032X", new BigInteger(1, md5));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
