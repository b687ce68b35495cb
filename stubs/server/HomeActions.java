/*
 * Stand-in for the backend's home feed (gethomelist) and the star shop's list of live rooms (getRoomlist).
 * Both are computed from seed.json's rooms, products, one-yuan terms ("yyg") and users, and from Home.json's
 * flash sales ("seckills") and auctions ("auctions"), which name a product each; incomes come from User.json's
 * makers (planbalance + confirmbalance).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class HomeActions {
	/** Seconds from a one-yuan term's end (sold out) to the announcement of its lucky number. */
	static final int DRAW_SECONDS = 180;
	/** Cells of the home's one-yuan, flash-sale and auction grids; tiles of its new goods. */
	static final int CELLS = 3, NEW_GOODS = 4, DISCOUNTS = 4, RANKS = 5;

	static void register() {
		StubServer.on("gethomelist", HomeActions::homeList);
		StubServer.on("getRoomlist", HomeActions::roomList);
	}

	static JSONObject room(String roomNo) {
		return byKey("rooms", "room_no", roomNo);
	}

	static JSONObject product(String id) {
		return byKey("products", "id", id);
	}

	private static JSONObject byKey(String list, String key, String value) {
		for (Object o : StubServer.list(StubServer.db, list)) {
			if (((JSONObject) o).getString(key).equals(value)) return (JSONObject) o;
		}
		return null;
	}

	/** A product's default spec (else its first). */
	static JSONObject spec(JSONObject product) {
		JSONArray specs = product.getJSONArray("specs");
		for (Object s : specs) if (((JSONObject) s).getBooleanValue("default")) return (JSONObject) s;
		return specs.getJSONObject(0);
	}

	/** The goods a room shows (gid, gname, goodsimg, goodtype): a product, or a one-yuan term for goodstype "1"; else null. */
	static JSONObject goods(JSONObject room) {
		boolean yyg = "1".equals(room.getString("goodstype"));
		JSONObject term = yyg ? byKey("yyg", "id", room.getString("goodsid")) : null;
		JSONObject product = product(yyg ? (term == null ? null : term.getString("productid")) : room.getString("goodsid"));
		if (product == null) return null;
		JSONObject g = new JSONObject(true);
		g.put("gid", room.getString("goodsid"));
		g.put("gname", product.getString("name"));
		g.put("goodsimg", product.getString("image"));
		g.put("goodtype", room.getString("goodstype"));
		return g;
	}

	/** Rooms on air, most viewers first. */
	private static List<JSONObject> onAir() {
		List<JSONObject> rooms = new ArrayList<JSONObject>();
		for (Object o : StubServer.list(StubServer.db, "rooms")) if (((JSONObject) o).getBooleanValue("online")) rooms.add((JSONObject) o);
		rooms.sort(Comparator.comparingInt(r -> -r.getIntValue("viewers")));
		return rooms;
	}

	/** getRoomlist: a page of the rooms on air, with their hosts and goods. */
	private static Object roomList(Map<String, String> p) {
		int page = Math.max(1, parse(p.get("page"), 1)), size = Math.max(1, parse(p.get("pagesize"), 10));
		List<JSONObject> rooms = onAir();
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(rooms.size(), page * size); i++) {
			JSONObject r = rooms.get(i), host = StubServer.user(r.getString("weid")), d = new JSONObject(true), bce = new JSONObject(true);
			d.put("room_no", r.getString("room_no"));
			d.put("image_url", r.getString("cover"));
			d.put("online_num", r.getString("viewers"));
			d.put("nick_name", host.getString("nickname"));
			d.put("is_online", "1");
			d.put("level", host.getString("userlevel"));
			d.put("attention", r.getString("likes"));
			d.put("cansee", r.getString("cansee"));
			d.put("showtitle", r.getString("title"));
			d.put("showid", r.getString("showid"));
			bce.put("stream", r.getString("stream"));
			d.put("bceinfo", bce);
			JSONObject goods = goods(r);
			d.put("goodsinfo", goods == null ? new JSONObject() : goods);
			list.add(d);
		}
		return StubServer.ok("list", list);
	}

	/** gethomelist: every section of the home page at once, with the server's time. */
	private static Object homeList(Map<String, String> p) {
		String now = UserActions.now();
		JSONArray anchors = new JSONArray();
		for (JSONObject r : onAir()) {
			JSONObject goods = goods(r), a = new JSONObject(true);
			a.put("room_no", r.getString("room_no"));
			a.put("nick_name", StubServer.user(r.getString("weid")).getString("nickname"));
			a.put("image_url", r.getString("cover"));
			a.put("gid", r.getString("goodsid"));
			a.put("gname", goods == null ? "" : goods.getString("gname"));
			anchors.add(a);
		}
		return StubServer.ok("ServerTime", now, "rec_anchor", anchors, "yiyuan", oneYuan(now), "mslist", seckills(now), "pmlist",
				auctions(), "tejia", discounts(), "income_rank", incomeRank(), "g_new_goods", newGoods(), "ad", ad());
	}

	/**
	 * Up to CELLS one-yuan terms: those being drawn first (State 3, with Times seconds left until the draw),
	 * then the running ones, newest first (State 1), then the drawn ones (State 2).
	 */
	private static JSONArray oneYuan(String now) {
		List<JSONObject> terms = new ArrayList<JSONObject>();
		for (Object o : StubServer.list(StubServer.db, "yyg")) {
			JSONObject y = (JSONObject) o, product = product(y.getString("productid")), b = new JSONObject(true);
			if (product == null) continue;
			int state = 1, times = 0;
			if (y.getIntValue("state") != 1) {
				times = DRAW_SECONDS;
				state = seconds(y.getString("end")) + DRAW_SECONDS > seconds(now) ? 3 : 2;
			}
			b.put("id", y.getString("id"));
			b.put("ProductName", product.getString("name"));
			b.put("ProductDesc", product.getString("desc"));
			b.put("productImage", product.getString("image"));
			b.put("ProductPrice", y.getDoubleValue("price"));
			b.put("Termid", y.getString("termid"));
			b.put("ProductId", product.getString("id"));
			b.put("ProductTypeId", product.getString("classid"));
			b.put("ProCount", y.getIntValue("count"));
			b.put("SalerCount", y.getIntValue("sold"));
			b.put("LuckyNum", state == 2 ? y.getString("luckynum") : "");
			b.put("Starttime", y.getString("start"));
			b.put("Endtime", y.getString("end"));
			b.put("State", state);
			b.put("Isstate", state == 2 ? 1 : 0);
			b.put("ServerTime", now);
			b.put("Times", times);
			terms.add(b);
		}
		int[] rank = { 0, 1, 0, 2 };
		terms.sort((a, b) -> a.getIntValue("State") != b.getIntValue("State") ? rank[b.getIntValue("State")] - rank[a.getIntValue("State")]
				: b.getString("Starttime").compareTo(a.getString("Starttime")));
		return first(terms, CELLS);
	}

	/** Flash sales, latest start first: State 2 before the start, 3 when sold out or over, else 1. */
	private static JSONArray seckills(String now) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : StubServer.list(StubServer.db, "seckills")) {
			JSONObject s = (JSONObject) o, product = product(s.getString("productid")), b = new JSONObject(true);
			if (product == null) continue;
			boolean over = s.getIntValue("sold") >= s.getIntValue("count") || now.compareTo(s.getString("end")) > 0;
			b.put("id", s.getString("id"));
			b.put("ProductName", product.getString("name"));
			b.put("productImage", product.getString("image"));
			b.put("ProductPrice", spec(product).getDoubleValue("price"));
			b.put("ProductId", product.getString("id"));
			b.put("ProductTypeId", product.getString("classid"));
			b.put("ProCount", s.getIntValue("count"));
			b.put("SalerCount", s.getIntValue("sold"));
			b.put("Starttime", s.getString("start"));
			b.put("Endtime", s.getString("end"));
			b.put("State", now.compareTo(s.getString("start")) < 0 ? 2 : over ? 3 : 1);
			b.put("MiaoMoney", s.getIntValue("price"));
			b.put("PostMoney", s.getIntValue("post"));
			b.put("SecKillCount", s.getIntValue("views"));
			list.add(b);
		}
		list.sort((a, b) -> b.getString("Starttime").compareTo(a.getString("Starttime")));
		return first(list, CELLS);
	}

	/** Auctions, the soonest to end first. */
	private static JSONArray auctions() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : StubServer.list(StubServer.db, "auctions")) {
			JSONObject a = (JSONObject) o, product = product(a.getString("productid")), b = new JSONObject(true);
			if (product == null) continue;
			b.put("Productid", a.getString("id"));
			b.put("ProductName", product.getString("name"));
			b.put("productImage", product.getString("image"));
			b.put("SalerCount", a.getIntValue("views"));
			b.put("StartMoney", a.getIntValue("start"));
			b.put("mouthMoney", a.getIntValue("fixed"));
			b.put("plusMoney", a.getIntValue("plus"));
			b.put("CreateTime", a.getString("created"));
			b.put("EndTime", a.getString("end"));
			list.add(b);
		}
		list.sort(Comparator.comparing(b -> b.getString("EndTime")));
		return first(list, CELLS);
	}

	/** Products in stock, the deepest discount (default price against market price) first. */
	private static JSONArray discounts() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : StubServer.list(StubServer.db, "products")) {
			JSONObject product = (JSONObject) o, s = spec(product), d = new JSONObject(true);
			if (product.getIntValue("stock") <= 0) continue;
			d.put("g_id", product.getString("id"));
			d.put("g_image_url", product.getString("image"));
			d.put("g_name", product.getString("name"));
			d.put("g_price", String.format("%.2f", s.getDoubleValue("price")));
			d.put("g_old_price", String.format("%.2f", s.getDoubleValue("market")));
			d.put("ratio", s.getDoubleValue("price") / s.getDoubleValue("market"));
			list.add(d);
		}
		list.sort(Comparator.comparingDouble(d -> d.getDoubleValue("ratio")));
		for (JSONObject d : list) d.remove("ratio");
		return first(list, DISCOUNTS);
	}

	/** Makers by income (their pending and confirmed balances), highest first. */
	private static JSONArray incomeRank() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : StubServer.list(StubServer.db, "users")) {
			JSONObject u = (JSONObject) o, m = UserActions.maker(u.getString("weid")), b = new JSONObject(true);
			double income = m.getDoubleValue("planbalance") + m.getDoubleValue("confirmbalance");
			if (income <= 0) continue;
			b.put("user_id", u.getString("weid"));
			b.put("image", u.getString("headimgurl"));
			b.put("nick_name", u.getString("nickname"));
			b.put("income", String.format("%.2f", income));
			list.add(b);
		}
		list.sort(Comparator.comparingDouble(b -> -b.getDoubleValue("income")));
		return first(list, RANKS);
	}

	/** The newest products (highest id), each linking to its goods page (linkType 2, linkurl the id). */
	private static JSONArray newGoods() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : StubServer.list(StubServer.db, "products")) list.add(link((JSONObject) o));
		list.sort((a, b) -> Integer.parseInt(b.getString("linkurl")) - Integer.parseInt(a.getString("linkurl")));
		return first(list, NEW_GOODS);
	}

	/** The discount banner: the deepest discount's goods page. */
	private static JSONArray ad() {
		JSONArray top = discounts(), ad = new JSONArray();
		if (!top.isEmpty()) ad.add(link(product(top.getJSONObject(0).getString("g_id"))));
		return ad;
	}

	private static JSONObject link(JSONObject product) {
		JSONObject a = new JSONObject(true);
		a.put("imageurl", product.getString("image"));
		a.put("linkType", 2);
		a.put("linkurl", product.getString("id"));
		return a;
	}

	private static JSONArray first(List<JSONObject> list, int n) {
		return new JSONArray(new ArrayList<Object>(list.subList(0, Math.min(n, list.size()))));
	}

	private static long seconds(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}

	private static int parse(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
