/*
 * Stand-in for the live backend's broadcasting actions (iumobile/apis/index_bce.php): a host's session
 * (getUserSessionInfo, updateCoverGoodsAndName, updateGoods, editShowTitle, getUserNumInRoom, pauseSession),
 * a room's host card and audience (getRoomInfo, getRongUsers, getUserChatroomInfo, clickLike), the goods a host
 * may push (getGoods) and the rooms pushing a product (getRoomSinglelist). Rooms are seed.json's "rooms": a
 * session started by updateCoverGoodsAndName sets its room online with the new title, goods, cover (StubServer.keep) and
 * visibility, numbers the show (showid) and starts its counts again; pauseSession takes it offline. The
 * session id is "<room_no>-<showid>". A room's audience and viewer count are the users connected to its chat
 * (ChatRelay); "watched" keeps every user in it during the show. A room's goods are a product (goodstype "0",
 * products[].id) or a one-yuan term (goodstype "1", yyg[].id). A room's tip total (allmoney) is what
 * its host received in gifts (Room.json "room_tips" by userid, which the chat relay adds to). Failures answer the
 * app's {code, msg}.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class LiveActions {
	private static final String[] GRADES = { "", "普通创客", "白银创客", "黄金创客" };

	static void register() {
		StubServer.on("getUserSessionInfo", p -> {
			JSONObject user = user("token", p.get("token")), room = room(user);
			if (user == null) return fail("500", "请先登录");
			if ("0".equals(user.getString("xuehao"))) return fail("502", "您还不是众创空间会员");
			if (room == null) return fail("500", "没有可用的直播间");
			JSONObject data = new JSONObject(true);
			data.put("push_url", room.getString("stream"));
			data.put("session_id", room.getString("room_no") + "-" + (room.getIntValue("showid") + 1));
			JSONObject goods = goods(room.getString("goodstype"), room.getString("goodsid"));
			return StubServer.ok("data", data, "goods", goods == null ? new JSONObject() : goods, "showtitle", room.getString("title"));
		});
		StubServer.on("updateCoverGoodsAndName", p -> {
			JSONObject room = room(user("token", p.get("token")));
			String cansee = String.valueOf(p.get("cansee")), password = p.containsKey("password") ? p.get("password") : "";
			if (room == null) return fail("500", "请先登录");
			if (blank(p.get("showtitle"))) return fail("500", "请为您的直播间起个名字");
			if (goods(p.get("goodstype"), p.get("goodsid")) == null) return fail("500", "请选择主推商品");
			if (!cansee.matches("[012]")) return fail("500", "请选择观看权限");
			if (cansee.equals("2") && password.length() != 4) return fail("500", "密码为四位");
			int show = room.getIntValue("showid") + 1;
			String cover = "http://img.shop.example/cover/" + room.getString("room_no") + "-" + show + ".jpg";
			if (p.get("userfile") != null) room.put("cover", StubServer.keep(cover, p.get("userfile")).getString("path"));
			room.put("title", p.get("showtitle").trim());
			room.put("goodsid", p.get("goodsid"));
			room.put("goodstype", p.get("goodstype"));
			room.put("cansee", cansee);
			room.put("password", cansee.equals("2") ? password : "");
			room.put("location", p.containsKey("location") ? p.get("location") : "");
			room.put("showid", show);
			room.put("online", true);
			room.put("likes", 0);
			JSONArray watched = new JSONArray(); // who is in its chat as the show starts; the chat relay adds who joins later
			for (String[] member : ChatRelay.members(room.getString("room_no"))) watched.add(member[1]);
			room.put("watched", watched);
			return StubServer.ok("cover_url", room.getString("cover"));
		});
		StubServer.on("updateGoods", p -> {
			JSONObject room = room(user("token", p.get("token")));
			if (room == null) return fail("500", "请先登录");
			if (goods(p.get("goodstype"), p.get("goodsid")) == null) return fail("500", "商品不存在");
			room.put("goodsid", p.get("goodsid"));
			room.put("goodstype", p.get("goodstype"));
			return StubServer.ok();
		});
		StubServer.on("editShowTitle", p -> {
			JSONObject room = room(user("token", p.get("token")));
			if (room == null || blank(p.get("showtitle"))) return fail("500", "更换标题失败");
			room.put("title", p.get("showtitle").trim());
			return StubServer.ok();
		});
		StubServer.on("pauseSession", p -> {
			JSONObject room = room(user("token", p.get("token")));
			if (room == null) return fail("500", "请先登录");
			room.put("online", false);
			return StubServer.ok();
		});
		StubServer.on("getUserNumInRoom", p -> {
			for (Object o : StubServer.list(StubServer.db, "rooms")) {
				JSONObject room = (JSONObject) o;
				if (!room.getBooleanValue("online") || !(room.getString("room_no") + "-" + room.getIntValue("showid")).equals(p.get("sessionid"))) continue;
				JSONObject data = new JSONObject(true);
				data.put("playcount", String.valueOf(audience(room).size()));
				data.put("allcount", String.valueOf(StubServer.list(room, "watched").size()));
				data.put("allzan", String.valueOf(room.getIntValue("likes")));
				data.put("allmoney", String.valueOf(tips(room)));
				return StubServer.ok("data", data);
			}
			return fail("500", "直播已结束");
		});
		StubServer.on("getRoomInfo", p -> {
			JSONObject room = StubServer.room(p.get("roomnumber")), user = room == null ? null : user("userid", room.getString("userid"));
			if (user == null) return fail("500", "直播间不存在");
			JSONObject info = new JSONObject(true);
			info.put("userid", user.getString("userid"));
			info.put("weid", user.getString("weid"));
			info.put("nickname", user.getString("nickname"));
			info.put("showid", room.getString("showid"));
			info.put("showtitle", room.getString("title"));
			info.put("cansee", room.getString("cansee"));
			info.put("location", room.getString("location"));
			info.put("isshowing", room.getBooleanValue("online") ? "1" : "0");
			info.put("upload_cover", room.getString("cover"));
			JSONObject other = new JSONObject();
			other.put("allmoney", String.valueOf(tips(room)));
			return StubServer.ok("userinfo", info, "zhongchuanginfo", card(user), "goodsinfo",
					goods(room.getString("goodstype"), room.getString("goodsid")), "other", other);
		});
		StubServer.on("getRongUsers", p -> {
			JSONObject room = StubServer.room(p.get("roomnumber"));
			if (room == null) return fail("500", "直播间不存在");
			JSONArray data = new JSONArray();
			for (JSONObject user : audience(room)) {
				JSONObject u = new JSONObject(true);
				u.put("id", user.getString("userid"));
				u.put("nickname", user.getString("nickname"));
				u.put("headimgurl", user.getString("headimgurl"));
				data.add(u);
			}
			return StubServer.ok("data", data);
		});
		StubServer.on("getUserChatroomInfo", p -> {
			JSONObject room = room(user("token", p.get("token")));
			if (room == null) return fail("500", "请先登录");
			JSONObject data = new JSONObject();
			data.put("roomid", room.getString("room_no"));
			return StubServer.ok("data", data);
		});
		StubServer.on("clickLike", p -> {
			JSONObject room = StubServer.room(p.get("roomnumber"));
			if (user("token", p.get("token")) == null) return fail("500", "请先登录");
			if (room == null || !room.getBooleanValue("online")) return fail("500", "直播已结束");
			room.put("likes", room.getIntValue("likes") + 1);
			return StubServer.ok("likes", room.getIntValue("likes"));
		});
		StubServer.on("getGoods", p -> {
			JSONArray list = new JSONArray();
			boolean oneYuan = "0".equals(p.get("pro_id"));
			for (Object o : StubServer.list(StubServer.db, oneYuan ? "yyg" : "products")) {
				JSONObject g = (JSONObject) o;
				if (oneYuan ? g.getIntValue("state") != 1 : !g.getString("classid").equals(p.get("pro_id"))) continue;
				JSONObject product = oneYuan ? StubServer.find("products", "id", g.getString("productid")) : g, spec = MallActions.defaultSpec(product);
				JSONObject row = new JSONObject(true);
				row.put("id", g.getString("id"));
				row.put("productname", product.getString("name"));
				row.put("img", product.getString("image"));
				if (oneYuan) {
					row.put("flag", "1");
					row.put("procount", String.valueOf(g.getIntValue("count") * g.getIntValue("price")));
				} else {
					row.put("productprice", spec.getString("price"));
					row.put("marketprice", spec.getString("market"));
				}
				list.add(row);
			}
			return StubServer.ok(oneYuan ? "oneyuan" : "commodity", list);
		});
		StubServer.on("getRoomSinglelist", p -> {
			List<JSONObject> rooms = new ArrayList<JSONObject>();
			for (Object o : StubServer.list(StubServer.db, "rooms")) {
				JSONObject room = (JSONObject) o, goods = goods(room.getString("goodstype"), room.getString("goodsid"));
				if (room.getBooleanValue("online") && goods != null && goods.getString("productid").equals(p.get("gid"))) rooms.add(room);
			}
			JSONArray list = new JSONArray();
			for (JSONObject room : StubServer.page(rooms, p)) list.add(row(room));
			return StubServer.ok("list", list);
		});
	}

	/** A room on air as the app's DTBean reads it: host, counts, title, visibility, stream and goods. */
	static JSONObject row(JSONObject room) {
		JSONObject host = user("userid", room.getString("userid")), row = new JSONObject(true), bce = new JSONObject(true);
		JSONObject goods = goods(room.getString("goodstype"), room.getString("goodsid"));
		row.put("room_no", room.getString("room_no"));
		row.put("image_url", room.getString("cover"));
		row.put("showtitle", room.getString("title"));
		row.put("showid", room.getString("showid"));
		row.put("cansee", room.getString("cansee"));
		row.put("is_online", "1");
		row.put("online_num", String.valueOf(ChatRelay.members(room.getString("room_no")).size()));
		row.put("attention", room.getString("likes"));
		row.put("nick_name", host.getString("nickname"));
		row.put("level", host.getString("userlevel"));
		bce.put("stream", room.getString("stream"));
		row.put("bceinfo", bce);
		row.put("goodsinfo", goods == null ? new JSONObject() : goods);
		return row;
	}

	/**
	 * A room's goods as the app reads them (gid, gname, goodsimg, goodtype and goodstype, and the product's id),
	 * or null when there is no such product or one-yuan term.
	 */
	static JSONObject goods(String type, String id) {
		JSONObject term = "1".equals(type) ? StubServer.find("yyg", "id", id) : null;
		JSONObject product = "0".equals(type) ? StubServer.find("products", "id", id) : term == null ? null : StubServer.find("products", "id", term.getString("productid"));
		if (product == null) return null;
		JSONObject g = new JSONObject(true);
		g.put("gid", id);
		g.put("gname", product.getString("name"));
		g.put("goodsimg", product.getString("image"));
		g.put("goodtype", type);
		g.put("goodstype", type);
		g.put("productid", product.getString("id"));
		return g;
	}

	/** A user's card (the keys of the app's ZhongZhuangUserinfoBean), with the maker grade of the user's level. */
	private static JSONObject card(JSONObject user) {
		JSONObject c = new JSONObject(true);
		for (String k : new String[] { "weid", "nickname", "headimgurl", "xuehao", "sex", "city", "userlevel" }) c.put(k, user.getString(k));
		c.put("Grade", GRADES[Math.max(0, Math.min(3, user.getIntValue("userlevel")))]);
		return c;
	}

	/** The users connected to the room's chat now. */
	private static List<JSONObject> audience(JSONObject room) {
		List<JSONObject> users = new ArrayList<JSONObject>();
		for (String[] member : ChatRelay.members(room.getString("room_no"))) {
			JSONObject user = user("userid", member[1]);
			if (user != null) users.add(user);
		}
		return users;
	}

	private static int tips(JSONObject room) {
		return StubServer.db.getJSONObject("room_tips").getIntValue(room.getString("userid"));
	}

	private static JSONObject room(JSONObject user) {
		return user == null ? null : StubServer.room(user.getString("room_num"));
	}

	/** The user whose key has this value, or null. */
	private static JSONObject user(String key, String value) {
		return StubServer.find("users", key, value);
	}

	private static JSONObject fail(String code, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("msg", msg);
		return o;
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
