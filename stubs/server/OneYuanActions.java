/*
 * Stand-in for the backend's one-yuan draw actions (service/api.ashx actions getyyhomelist, getyyginfo,
 * getyypayresult, getyybuylist) and its auction publishing (uploadauction). The terms are seed.json's yyg, bought
 * through OrderActions' trades (the numbers a paid trade got are the term's entries of that tradenum); the one-yuan
 * home's ads are OneYuan.json's yyg_ads; a published auction joins Mall.json's auctions.
 *
 * A term runs (state 1) until its numbers are sold out, which sets its end; DRAW_SECONDS after the end it is drawn:
 * the lucky number is 10000001 plus the end's time in seconds modulo the count, its holder wins and the state turns 2001.
 * The app reads a term's State as 1 running, 3 sold out and waiting for its draw, 2 drawn.
 */
package server;

import static server.MallActions.item;
import static server.MallActions.money;
import static server.StubServer.find;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Terms are drawn lazily. home and info call settle, which writes luckynum and DRAWN into the term
 * object itself once DRAW_SECONDS have passed since its end. For example, an end at second 1000
 * with a count of 7 gives 10000001 + 6 = 10000007. term then maps rank 0, 1 and 2 (drawn, waiting,
 * running) to the app's State 2, 3 and 1.
 */
class OneYuanActions {
	static final int DRAW_SECONDS = 180, DRAWN = 2001;

	static void register() {
		StubServer.on("getyyhomelist", OneYuanActions::home);
		StubServer.on("getyyginfo", OneYuanActions::info);
		StubServer.on("getyypayresult", OneYuanActions::payResult);
		StubServer.on("getyybuylist", p -> {
			JSONObject t = find("yyg", "id", p.get("yyid"));
			return t == null ? StubServer.fail("no such term") : StubServer.ok("buylist", numbers(t, p.get("weid")));
		});
		StubServer.on("uploadauction", OneYuanActions::publish);
	}

	/** The ads, the three latest sold-out terms (drawn or waiting) and the three newest running ones. */
	private static Object home(Map<String, String> p) {
		List<JSONObject> over = new ArrayList<JSONObject>(), running = new ArrayList<JSONObject>();
		for (Object o : StubServer.list(StubServer.db, "yyg")) (soldOut(settle((JSONObject) o)) ? over : running).add((JSONObject) o);
		over.sort(Comparator.comparing((JSONObject t) -> t.getString("end")).reversed());
		running.sort(Comparator.comparing((JSONObject t) -> t.getString("start")).reversed());
		return StubServer.ok("ad", StubServer.list(StubServer.db, "yyg_ads"), "finish", terms(over, 3), "sell", terms(running, 3));
	}

	/** A term's detail for the weid asking: its numbers and the winner's, the product's newest term, commissions, other goods. */
	private static Object info(Map<String, String> p) {
		JSONObject t = find("yyg", "id", p.get("yyid"));
		if (t == null) return StubServer.fail("no such term");
		settle(t);
		JSONObject g = MallActions.product(t.getString("productid")), spec = MallActions.defaultSpec(g), user = StubServer.user(p.get("weid"));
		JSONArray push = spec.getJSONArray("push");
		JSONObject type = item("id", spec.get("id"), "productId", g.get("id"), "productType", spec.get("name"), "productPrice",
				money(t.getDoubleValue("price")), "levelOnePush", money(push.getDoubleValue(0)), "levelTwoPush", money(push.getDoubleValue(1)),
				"levelThreePush", money(push.getDoubleValue(2)), "SumPush", money(push.getDoubleValue(0) + push.getDoubleValue(1) + push.getDoubleValue(2)));
		JSONObject newest = t;
		JSONArray favourate = new JSONArray();
		for (Object o : StubServer.list(StubServer.db, "yyg")) {
			JSONObject other = (JSONObject) o;
			if (!other.getString("productid").equals(g.getString("id"))) {
				if (!soldOut(other) && favourate.size() < 6) favourate.add(favourite(MallActions.product(other.getString("productid")), other));
			} else if (rank(other) > rank(newest) || rank(other) == rank(newest) && other.getString("start").compareTo(newest.getString("start")) > 0) {
				newest = other;
			}
		}
		for (Object o : StubServer.list(StubServer.db, "products")) {
			if (((JSONObject) o).getString("classid").equals(g.getString("classid")) && favourate.size() < 6) favourate.add(favourite((JSONObject) o, null));
		}
		JSONObject winner = winner(t);
		String weid = user == null ? "" : user.getString("weid");
		return StubServer.ok("yiyuan", new JSONArray(Arrays.asList(term(t))), "luckuser", winner == null ? null : item("weid", winner.get("weid"),
				"nickname", winner.get("nickname"), "headimgurl", winner.get("headimgurl")), "yygnew", term(newest), "protype",
				new JSONArray(Arrays.asList(type)), "userblist", numbers(t, weid), "luckblist", numbers(t, winner == null ? null : winner.getString("weid")),
				"IsOffLine", false, "productimgurl", g.get("image"), "productname", g.get("name"), "productdesc", g.get("desc"), "addprotype", "1",
				"Isactive", user != null && user.getIntValue("userlevel") > 0 ? "1" : "0", "favourate", favourate, "sharetitle",
				"(第" + t.getString("termid") + "期)" + g.getString("name"), "sharedesc", g.get("desc"), "shareimg", g.get("image"), "sharelinkurl",
				"http://postc.mall.example/p2/" + t.getString("id") + ".aspx?weid=" + weid);
	}

	/** A one-yuan trade's terms: the numbers asked (PayPrice) and got (RealPrice) of each, and the order's money asked and got. */
	private static Object payResult(Map<String, String> p) {
		JSONObject trade = find("trades", "tradenum", p.get("tradenum"));
		if (trade == null || !"yyg".equals(trade.getString("kind"))) return StubServer.fail("no one-yuan trade " + p.get("tradenum"));
		JSONArray list = new JSONArray();
		double asked = 0, got = 0;
		for (Object o : trade.getJSONArray("items")) {
			JSONObject it = (JSONObject) o, t = find("yyg", "id", it.getString("id")), g = MallActions.product(t.getString("productid"));
			int n = 0;
			for (Object e : StubServer.list(t, "entries")) {
				if (trade.getString("tradenum").equals(((JSONObject) e).getString("tradenum"))) n += ((JSONObject) e).getJSONArray("nums").size();
			}
			list.add(item("id", trade.getString("tradenum") + "-" + t.getString("id"), "YYGId", t.get("id"), "Weid", trade.get("weid"), "Termid",
					t.get("termid"), "ProductId", g.get("id"), "ProductName", g.get("name"), "productImage", g.get("image"), "PayPrice",
					it.getString("amount"), "RealPrice", String.valueOf(n), "IsPay", trade.getBooleanValue("paid")));
			asked += it.getIntValue("amount") * it.getDoubleValue("price");
			got += n * it.getDoubleValue("price");
		}
		return StubServer.ok("yygprolist", list, "yygorder", item("OrderMoney", Math.round(asked), "RealMoney", Math.round(got)));
	}

	/**
	 * A new auction of weid with its uploaded pictures (imgs, "|" between them), running for a week from a start price of
	 * one yuan; IsSuccess false when weid already has one of that title.
	 */
	private static Object publish(Map<String, String> p) {
		for (String k : new String[] { "weid", "title", "content", "imgs" }) {
			if (p.get(k) == null || p.get(k).trim().isEmpty()) return StubServer.fail(k + " missing");
		}
		if (StubServer.user(p.get("weid")) == null) return StubServer.fail("no such user");
		List<String> imgs = Arrays.asList(p.get("imgs").split("\\|"));
		for (String img : imgs) if (find("uploads", "path", img) == null) return StubServer.fail("not uploaded: " + img);
		JSONArray auctions = StubServer.list(StubServer.db, "auctions");
		int id = 0;
		for (Object o : auctions) {
			JSONObject a = (JSONObject) o;
			if (a.getString("weid").equals(p.get("weid")) && a.getString("title").equals(p.get("title"))) return StubServer.ok("IsSuccess", false);
			id = Math.max(id, a.getIntValue("id"));
		}
		long now = System.currentTimeMillis();
		auctions.add(0, item("id", String.valueOf(id + 1), "title", p.get("title"), "desc", p.get("content"), "image", imgs.get(0), "images", imgs,
				"weid", p.get("weid"), "start", 1, "plus", 1, "mouth", 0, "deposit", 0, "views", 0, "created", time(now), "end", time(now + 7 * 86400000L)));
		return StubServer.ok("IsSuccess", true);
	}

	/** Draws the term when it has been sold out for DRAW_SECONDS. */
	static JSONObject settle(JSONObject t) {
		long end = soldOut(t) ? millis(t.getString("end")) : -1;
		if (t.getIntValue("state") == 1 && end >= 0 && end + DRAW_SECONDS * 1000L <= System.currentTimeMillis()) {
			t.put("luckynum", String.valueOf(10000001 + end / 1000 % t.getIntValue("count")));
			t.put("state", DRAWN);
		}
		return t;
	}

	private static boolean soldOut(JSONObject t) {
		return t.getIntValue("state") == DRAWN || t.getIntValue("sold") >= t.getIntValue("count");
	}

	/** Running terms before waiting ones before drawn ones. */
	private static int rank(JSONObject t) {
		return t.getIntValue("state") == DRAWN ? 0 : soldOut(t) ? 1 : 2;
	}

	/** The user holding the term's lucky number, or null before the draw. */
	private static JSONObject winner(JSONObject t) {
		for (Object o : StubServer.list(t, "entries")) {
			JSONObject e = (JSONObject) o;
			if (t.getIntValue("state") == DRAWN && e.getJSONArray("nums").contains(t.getString("luckynum"))) return StubServer.user(e.getString("weid"));
		}
		return null;
	}

	/** The numbers weid holds in the term, under LuckListBean's keys. */
	private static JSONArray numbers(JSONObject t, String weid) {
		JSONArray list = new JSONArray();
		for (Object o : StubServer.list(t, "entries")) {
			JSONObject e = (JSONObject) o;
			if (!e.getString("weid").equals(weid)) continue;
			for (Object n : e.getJSONArray("nums")) {
				list.add(item("id", t.getString("id") + "-" + n, "Weid", weid, "YYGId", t.get("id"), "LuckyNum", n, "Islucky", n.equals(t.getString("luckynum"))));
			}
		}
		return list;
	}

	private static JSONArray terms(List<JSONObject> all, int most) {
		JSONArray list = new JSONArray();
		for (JSONObject t : all.subList(0, Math.min(most, all.size()))) list.add(term(t));
		return list;
	}

	/** A term under YiYuanBean's keys, with its State as the app reads it, the server's time and the draw's delay. */
	static JSONObject term(JSONObject t) {
		JSONObject b = MallActions.yiyuan(t);
		b.put("State", new int[] { 2, 3, 1 }[rank(t)]);
		b.put("Endtime", t.getString("end"));
		b.put("LuckyNum", t.getString("luckynum"));
		b.put("ServerTime", time(System.currentTimeMillis()));
		b.put("Times", DRAW_SECONDS);
		return b;
	}

	/** Recommended goods: a running term (sellType 1) or the product itself (sellType 0). */
	private static JSONObject favourite(JSONObject g, JSONObject term) {
		return item("goods_id", term == null ? g.get("id") : term.get("id"), "goods_name", g.get("name"), "goods_img", g.get("image"), "goods_price",
				money(term == null ? MallActions.defaultSpec(g).getDoubleValue("price") : term.getDoubleValue("price")), "sellType", term == null ? "0" : "1");
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	/** The time in ms, or -1 when there is none. */
	private static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException | NullPointerException e) {
			return -1;
		}
	}
}
