/*
 * Stand-in for the backend's mall service (service/api.ashx actions get_prosortlist, get_prosortlist1,
 * mall_yyg, mslist, pmlist, searchproduct, getcateproduct, getgoodsinfo, tejiamore). Goods are seed.json's
 * products with their specs, one-yuan terms its yyg; the categories, sub-categories (each listing its
 * products), flash sales and auctions are Mall.json's mall_sorts, mall_subsorts, seckills and auctions.
 * Lists are paged by page and pagesize (10 by default); prices go out with two decimals.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each action handler reads the seed data through StubServer.list and find, and builds its answer
 * with item, whose JSONObject(true) keeps the keys in the order given. A product's price and
 * commissions always come from defaultSpec: the spec flagged default, or else the first one.
 */
class MallActions {
	static void register() {
		StubServer.on("get_prosortlist", p -> StubServer.ok("sort", StubServer.list(StubServer.db, "mall_sorts")));
		StubServer.on("get_prosortlist1", p -> {
			JSONArray sort = new JSONArray();
			for (Object o : StubServer.list(StubServer.db, "mall_subsorts")) {
				JSONObject s = (JSONObject) o;
				if (s.getString("parent").equals(p.get("cid"))) sort.add(item("id", s.get("id"), "name", s.get("name")));
			}
			return StubServer.ok("sort", sort);
		});
		StubServer.on("mall_yyg", MallActions::oneYuanTerms);
		StubServer.on("mslist", MallActions::flashSales);
		StubServer.on("pmlist", MallActions::auctions);
		StubServer.on("searchproduct", p -> {
			String key = p.get("key") == null ? "" : p.get("key").trim();
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (Object o : StubServer.list(StubServer.db, "products")) {
				JSONObject g = (JSONObject) o;
				if (g.getString("name").contains(key) || g.getString("desc").contains(key)) found.add(g);
			}
			return prolist(found, p);
		});
		StubServer.on("getcateproduct", p -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (Object o : StubServer.list(StubServer.db, "mall_subsorts")) {
				JSONObject s = (JSONObject) o;
				if (!s.getString("id").equals(p.get("cid"))) continue;
				for (Object id : s.getJSONArray("products")) found.add(product((String) id));
			}
			return prolist(found, p);
		});
		StubServer.on("getgoodsinfo", MallActions::goodsInfo);
		StubServer.on("tejiamore", p -> {
			List<JSONObject> cheaper = new ArrayList<JSONObject>();
			for (Object o : StubServer.list(StubServer.db, "products")) {
				JSONObject spec = defaultSpec((JSONObject) o);
				if (spec.getDoubleValue("price") < spec.getDoubleValue("market")) cheaper.add((JSONObject) o);
			}
			// the biggest saving first
			cheaper.sort(Comparator.comparingDouble(g -> defaultSpec(g).getDoubleValue("price") / defaultSpec(g).getDoubleValue("market")));
			JSONArray tejia = new JSONArray();
			for (JSONObject g : StubServer.page(cheaper, p)) tejia.add(discount(g));
			return StubServer.ok("tejia", tejia);
		});
	}

	/** The running one-yuan terms (state 1), newest first, with their product's name, image and default spec. */
	private static Object oneYuanTerms(Map<String, String> p) {
		List<JSONObject> running = new ArrayList<JSONObject>();
		for (Object o : StubServer.list(StubServer.db, "yyg")) if (((JSONObject) o).getIntValue("state") == 1) running.add((JSONObject) o);
		running.sort(Comparator.comparing((JSONObject t) -> t.getString("start")).reversed());
		JSONArray yiyuan = new JSONArray();
		for (JSONObject t : StubServer.page(running, p)) yiyuan.add(yiyuan(t));
		return StubServer.ok("yiyuan", yiyuan);
	}

	/** A one-yuan term under the keys the app's YiYuanBean reads, with its product's name, image and default spec. */
	static JSONObject yiyuan(JSONObject t) {
		JSONObject g = product(t.getString("productid"));
		return item("id", t.get("id"), "ProductName", g.get("name"), "ProductDesc", g.get("desc"), "productImage",
				g.get("image"), "ProductPrice", t.get("price"), "Termid", t.get("termid"), "ProductId", g.get("id"),
				"ProductTypeId", defaultSpec(g).get("id"), "ProCount", t.get("count"), "SalerCount", t.get("sold"),
				"LuckyNum", t.get("luckynum"), "Starttime", t.get("start"), "Endtime", t.get("end"), "State",
				t.get("state"), "Isstate", t.getString("luckynum").isEmpty() ? 0 : 1, "ServerTime", now());
	}

	/**
	 * The flash sales not yet over, with the server's time: state 2 before the start (the app counts down),
	 * 3 when all are sold, else 1.
	 */
	private static Object flashSales(Map<String, String> p) {
		String now = now();
		List<JSONObject> open = new ArrayList<JSONObject>();
		for (Object o : StubServer.list(StubServer.db, "seckills")) if (((JSONObject) o).getString("end").compareTo(now) > 0) open.add((JSONObject) o);
		JSONArray models = new JSONArray();
		for (JSONObject s : StubServer.page(open, p)) models.add(flashSale(s, now));
		JSONObject o = StubServer.ok("servertime", now);
		o.put("ModelList", models);
		return o;
	}

	/** A flash sale as the app's YiYuanMSBean reads it: State 2 before the start, 3 when sold out or over, else 1. */
	static JSONObject flashSale(JSONObject s, String now) {
		JSONObject g = product(s.getString("productid"));
		boolean over = s.getIntValue("sold") >= s.getIntValue("count") || s.getString("end").compareTo(now) <= 0;
		return item("id", s.get("id"), "ProductName", g.get("name"), "productImage", g.get("image"), "ProductPrice",
				defaultSpec(g).get("price"), "ProductId", g.get("id"), "ProductTypeId", defaultSpec(g).get("id"), "ProCount",
				s.get("count"), "SalerCount", s.get("sold"), "Starttime", s.get("start"), "Endtime", s.get("end"),
				"BeginTime", s.get("start"), "State", s.getString("start").compareTo(now) > 0 ? 2 : over ? 3 : 1, "MiaoMoney",
				s.get("miao"), "SecKillCount", s.get("views"));
	}

	/** The auctions, running or ended (the app tells them apart by EndTime and the server's time). */
	private static Object auctions(Map<String, String> p) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Object o : StubServer.list(StubServer.db, "auctions")) all.add((JSONObject) o);
		JSONArray models = new JSONArray();
		for (JSONObject a : StubServer.page(all, p)) models.add(auction(a));
		JSONObject o = StubServer.ok("servertime", now());
		o.put("ModelList", models);
		return o;
	}

	/** An auction as the app's YiYuanAuctionBean reads it. */
	static JSONObject auction(JSONObject a) {
		return item("Productid", a.get("id"), "ProductName", a.get("title"), "ProductDecs", a.get("desc"), "productImage",
				a.get("image"), "SuppWeid", a.get("weid"), "StartMoney", a.get("start"), "plusMoney", a.get("plus"), "mouthMoney",
				a.get("mouth"), "ensureMoney", a.get("deposit"), "SalerCount", a.get("views"), "CreateTime", a.get("created"),
				"EndTime", a.get("end"));
	}

	/** A product's detail for the weid asking: specs with the commission its maker level earns, related goods, a live room. */
	private static Object goodsInfo(Map<String, String> p) {
		JSONObject g = product(p.get("productid"));
		if (g == null) return StubServer.fail("no such product");
		JSONObject user = p.get("weid") == null ? null : StubServer.user(p.get("weid"));
		boolean maker = user != null && user.getIntValue("userlevel") > 0;
		JSONArray protype = new JSONArray();
		for (Object o : g.getJSONArray("specs")) protype.add(spec(g, (JSONObject) o, maker));
		JSONArray favourate = new JSONArray();
		for (Object o : StubServer.list(StubServer.db, "products")) {
			JSONObject f = (JSONObject) o;
			if (f != g && f.getString("classid").equals(g.getString("classid")) && favourate.size() < 6) {
				favourate.add(item("goods_id", f.get("id"), "goods_name", f.get("name"), "goods_img", f.get("image"), "goods_price",
						money(defaultSpec(f).getDoubleValue("price")), "sellType", "0"));
			}
		}
		String room = "0";
		for (Object o : StubServer.list(StubServer.db, "rooms")) {
			JSONObject r = (JSONObject) o;
			if (r.getBooleanValue("online") && "0".equals(r.getString("goodstype")) && g.getString("id").equals(r.getString("goodsid"))) room = r.getString("room_no");
		}
		String link = "http://postc.shop.example/p1/" + g.getString("id") + ".aspx?weid=" + (user == null ? "" : user.getString("weid"));
		return StubServer.ok("room_no", room, "productimgurl", g.get("image"), "productname", g.get("name"), "productdesc",
				g.get("desc"), "sharetitle", g.get("name"), "sharedesc", g.get("desc"), "shareimg", g.get("image"), "sharelinkurl",
				link, "Isactive", maker ? "1" : "0", "IsOffLine", g.getIntValue("stock") <= 0, "addprotype", "0", "protype", protype,
				"favourate", favourate);
	}

	/** A product's spec as the app's GoodsInfoOrderModelBean reads it; a maker sees what it pays in commission. */
	static JSONObject spec(JSONObject g, JSONObject s, boolean maker) {
		JSONArray push = s.getJSONArray("push");
		double sum = push.getDoubleValue(0) + push.getDoubleValue(1) + push.getDoubleValue(2);
		return item("id", s.get("id"), "productId", g.get("id"), "productType", s.get("name"), "productPrice",
				money(s.getDoubleValue("price")), "marketPrice", money(s.getDoubleValue("market")), "levelOnePush",
				money(push.getDoubleValue(0)), "levelTwoPush", money(push.getDoubleValue(1)), "levelThreePush",
				money(push.getDoubleValue(2)), "SumPush", money(sum), "pushMoneyType", maker && sum > 0, "isDefault",
				s.getBooleanValue("default") ? "1" : "0", "salerCount", g.get("sales"), "productCount", g.get("stock"),
				"sellType", "0");
	}

	/** The page of goods in SearchProlistBean's keys, sorted by type: sale_up/down, price_up/down, else as listed. */
	private static Object prolist(List<JSONObject> goods, Map<String, String> p) {
		String type = p.get("type") == null ? "" : p.get("type");
		Comparator<JSONObject> by = type.startsWith("sale_") ? Comparator.comparingInt(g -> g.getIntValue("sales"))
				: type.startsWith("price_") ? Comparator.comparingDouble(g -> defaultSpec(g).getDoubleValue("price")) : null;
		if (by != null) goods.sort(type.endsWith("_down") ? by.reversed() : by);
		JSONArray prolist = new JSONArray();
		for (JSONObject g : StubServer.page(goods, p)) {
			JSONObject spec = defaultSpec(g);
			prolist.add(item("proId", g.get("id"), "ProductName", g.get("name"), "ProductTitleMiddleImg", g.get("image"),
					"productprice", money(spec.getDoubleValue("price")), "marketprice", money(spec.getDoubleValue("market")),
					"SalerCount", g.get("sales"), "productcount", g.get("stock"), "classid", g.get("classid"), "Isstate",
					g.getIntValue("stock") > 0 ? "true" : "false"));
		}
		return StubServer.ok("prolist", prolist);
	}

	/** A product on discount as the app's DiscountBean reads it. */
	static JSONObject discount(JSONObject g) {
		JSONObject spec = defaultSpec(g);
		return item("g_id", g.get("id"), "g_name", g.get("name"), "g_image_url", g.get("image"), "g_price",
				money(spec.getDoubleValue("price")), "g_old_price", money(spec.getDoubleValue("market")));
	}

	static JSONObject product(String id) {
		return StubServer.find("products", "id", id);
	}

	static JSONObject defaultSpec(JSONObject g) {
		JSONArray specs = g.getJSONArray("specs");
		for (Object o : specs) if (((JSONObject) o).getBooleanValue("default")) return (JSONObject) o;
		return specs.getJSONObject(0);
	}

	static JSONObject item(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
