/*
 * Stand-in for the backend's home feed (gethomelist) and the star shop's list of live rooms (getRoomlist).
 * Both are computed from seed.json's rooms, products, one-yuan terms ("yyg") and users, and from Mall.json's
 * flash sales ("seckills") and auctions ("auctions"), each shown as the mall shows it; incomes come from
 * User.json's makers (planbalance + confirmbalance).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class HomeActions {
	/** Cells of the home's one-yuan, flash-sale and auction grids; tiles of its new goods. */
	static final int CELLS = 3, NEW_GOODS = 4, DISCOUNTS = 4, RANKS = 5;

	static void register() {
		StubServer.on("gethomelist", HomeActions::homeList);
		StubServer.on("getRoomlist", HomeActions::roomList);
	}

	/** Rooms on air, most viewers first. */
	private static List<JSONObject> onAir() {
		List<JSONObject> rooms = new ArrayList<JSONObject>();
		for (Object o : StubServer.list(StubServer.db, "rooms")) if (((JSONObject) o).getBooleanValue("online")) rooms.add((JSONObject) o);
		rooms.sort(Comparator.comparingInt(r -> -ChatRelay.members(r.getString("room_no")).size()));
		return rooms;
	}

	/** getRoomlist: a page of the rooms on air, with their hosts and goods. */
	private static Object roomList(Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (JSONObject room : StubServer.page(onAir(), p)) list.add(LiveActions.row(room));
		return StubServer.ok("list", list);
	}

	/** gethomelist: every section of the home page at once, with the server's time. */
	private static Object homeList(Map<String, String> p) {
		String now = MallActions.now();
		JSONArray anchors = new JSONArray();
		for (JSONObject r : onAir()) {
			JSONObject goods = LiveActions.goods(r.getString("goodstype"), r.getString("goodsid")), a = new JSONObject(true);
			a.put("room_no", r.getString("room_no"));
			a.put("nick_name", StubServer.user(r.getString("weid")).getString("nickname"));
			a.put("image_url", r.getString("cover"));
			a.put("gid", r.getString("goodsid"));
			a.put("gname", goods == null ? "" : goods.getString("gname"));
			anchors.add(a);
		}
		return StubServer.ok("ServerTime", now, "rec_anchor", anchors, "yiyuan", oneYuan(), "mslist", seckills(now), "pmlist",
				auctions(), "tejia", discounts(), "income_rank", incomeRank(), "g_new_goods", newGoods(), "ad", ad());
	}

	/**
	 * Up to CELLS one-yuan terms as the one-yuan pages show them: those waiting for their draw first (State 3),
	 * then the running ones (State 1), then the drawn ones (State 2), newest first within each.
	 */
	private static JSONArray oneYuan() {
		List<JSONObject> terms = new ArrayList<JSONObject>();
		for (Object o : StubServer.list(StubServer.db, "yyg")) terms.add(OneYuanActions.term(OneYuanActions.settle((JSONObject) o)));
		int[] rank = { 0, 1, 2, 0 };
		terms.sort((a, b) -> a.getIntValue("State") != b.getIntValue("State") ? rank[a.getIntValue("State")] - rank[b.getIntValue("State")]
				: b.getString("Starttime").compareTo(a.getString("Starttime")));
		return first(terms, CELLS);
	}

	/** Flash sales, latest start first. */
	private static JSONArray seckills(String now) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : StubServer.list(StubServer.db, "seckills")) list.add(MallActions.flashSale((JSONObject) o, now));
		list.sort((a, b) -> b.getString("Starttime").compareTo(a.getString("Starttime")));
		return first(list, CELLS);
	}

	/** Auctions, the soonest to end first. */
	private static JSONArray auctions() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : StubServer.list(StubServer.db, "auctions")) list.add(MallActions.auction((JSONObject) o));
		list.sort(Comparator.comparing(b -> b.getString("EndTime")));
		return first(list, CELLS);
	}

	/** Products in stock, the deepest discount (default price against market price) first. */
	private static JSONArray discounts() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : StubServer.list(StubServer.db, "products")) if (((JSONObject) o).getIntValue("stock") > 0) list.add((JSONObject) o);
		list.sort(Comparator.comparingDouble(g -> MallActions.defaultSpec(g).getDoubleValue("price") / MallActions.defaultSpec(g).getDoubleValue("market")));
		JSONArray tejia = new JSONArray();
		for (JSONObject g : list.subList(0, Math.min(DISCOUNTS, list.size()))) tejia.add(MallActions.discount(g));
		return tejia;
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
		if (!top.isEmpty()) ad.add(link(MallActions.product(top.getJSONObject(0).getString("g_id"))));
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
}
