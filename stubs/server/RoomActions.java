/*
 * Stand-in for the backend's services that a viewer's live room (KTVActivity) and the room dialogs call: the chat
 * host's apis get_room_info, getuserinfo and jb (StubServer serves all_gifts' images, static_data/gift/<name>), its
 * room user list (ajax/get_room_users.php getuserlist, from the chat relay's connections) and red
 * packets (ajax/hongbao.php qiang); the shop's gethostproducts and Mporctxiangqi (service/do.aspx); reportuser.
 * Rooms, users, products and one-yuan terms come from seed.json; the rooms each user follows, red packets,
 * reports and tips received from Room.json.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class RoomActions {
	static void register() {
		StubServer.on("get_room_info", p -> {
			JSONObject room = StubServer.find("rooms", "room_no", p.get("roomnumber"));
			if (room == null) return StubServer.fail("no such room");
			JSONObject host = StubServer.find("users", "userid", room.getString("userid"));
			return StubServer.ok("is_online", room.getBooleanValue("online") ? "1" : "0", "roomnumber", room.getString("room_no"),
					"title", room.getString("title"), "nickname", host.getString("nickname"), "userid", host.getString("userid"),
					"showid", room.getIntValue("showid"));
		});
		StubServer.on("getuserinfo", p -> {
			JSONObject u = StubServer.find("users", "userid", p.get("userid"));
			if (u == null || !u.getString("token").equals(p.get("token"))) return StubServer.fail("not signed in");
			JSONArray follows = StubServer.db.getJSONObject("room_follows").getJSONArray(u.getString("userid"));
			JSONObject info = new JSONObject(true);
			info.put("userid", u.getString("userid"));
			info.put("usernumber", u.getString("weid"));
			info.put("nickname", u.getString("nickname"));
			info.put("token", u.getString("token"));
			info.put("roomnumber", follows == null ? new JSONArray() : follows);
			return StubServer.ok("info", info);
		});
		StubServer.on("getuserlist", p -> {
			JSONObject room = StubServer.find("rooms", "room_no", p.get("roomnumber"));
			JSONArray users = new JSONArray();
			int admins = 0;
			for (String[] m : ChatRelay.members(String.valueOf(p.get("roomnumber")))) {
				JSONObject u = new JSONObject(true);
				u.put("usernumber", m[0]);
				u.put("userid", m[1]);
				u.put("nickname", m[2]);
				u.put("richlevel", 0);
				users.add(u);
				if (room != null && m[1].equals(room.getString("userid"))) admins++;
			}
			return StubServer.ok("adminnum", admins, "usernum", users.size(), "user", users);
		});
		StubServer.on("gethostproducts", p -> {
			JSONObject term = StubServer.find("yyg", "id", p.get("productid"));
			JSONObject product = StubServer.find("products", "id", term == null ? p.get("productid") : term.getString("productid"));
			if (product == null) return StubServer.fail("no such product");
			String image = product.getString("image"), name = product.getString("name"), desc = product.getString("desc");
			JSONObject o = StubServer.ok("productimgurl", image, "productname", name, "productdesc", desc, "sharetitle", name,
					"sharedesc", desc, "shareimg", image, "sharelinkurl", "http://link.shop.example/goods.aspx?id="
							+ p.get("productid") + "&weid=" + p.get("weid"),
					"IsOffLine", term == null && product.getIntValue("stock") <= 0);
			if (term == null) {
				JSONArray protype = new JSONArray();
				JSONObject user = StubServer.user(p.get("weid"));
				for (Object s : product.getJSONArray("specs")) protype.add(MallActions.spec(product, (JSONObject) s, user != null && user.getIntValue("userlevel") > 0));
				o.put("addprotype", "3");
				o.put("protype", protype);
			} else {
				o.put("addprotype", "1");
				o.put("yiyuan", one(MallActions.yiyuan(term)));
			}
			return o;
		});
		StubServer.on("Mporctxiangqi", p -> {
			JSONObject term = StubServer.find("yyg", "id", p.get("param2"));
			JSONObject product = StubServer.find("products", "id", term == null ? p.get("param2") : term.getString("productid"));
			return product == null ? StubServer.fail("no such product") : StubServer.ok("productimage", product.getString("image"));
		});
		// a red packet's coins go out in equal shares, the last share taking what is left
		StubServer.on("qiang", p -> {
			JSONObject hb = StubServer.find("room_hongbao", "sid", p.get("sid")), o = new JSONObject(true);
			int left = hb == null ? 0 : hb.getIntValue("left"), count = hb == null ? 0 : hb.getIntValue("count");
			if (hb == null || !hb.getString("roomnumber").equals(p.get("roomnumber")) || count == 0) {
				o.put("code", hb == null ? 404 : 400);
				o.put("txt", hb == null ? "红包不存在" : "红包已被抢完");
				return o;
			}
			int share = left / count;
			if (count == 1) share = left;
			hb.put("left", left - share);
			hb.put("count", count - 1);
			o.put("code", 200);
			o.put("txt", "恭喜您抢到" + share + "个");
			o.put("balance", share);
			return o;
		});
		StubServer.on("jb", p -> report(p.get("userid"), null));
		StubServer.on("reportuser", p -> {
			JSONObject by = StubServer.find("users", "token", p.get("token"));
			return by == null ? StubServer.fail("not signed in") : report(p.get("userid"), by.getString("userid"));
		});
	}

	private static JSONArray one(Object item) {
		JSONArray a = new JSONArray();
		a.add(item);
		return a;
	}

	private static JSONObject report(String userid, String by) {
		if (userid == null || StubServer.find("users", "userid", userid) == null) return StubServer.fail("no such user");
		JSONObject r = new JSONObject(true);
		r.put("userid", userid);
		r.put("by", by);
		StubServer.list(StubServer.db, "room_reports").add(r);
		return StubServer.ok();
	}
}
