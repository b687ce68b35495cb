/*
 * Stand-in for the two backend actions the web screens' bridge calls (minimal versions: issue 18 owns
 * getRoomSinglelist, issue 13 getprepayid; the lead keeps one of each):
 *   getRoomSinglelist (gid, page, pagesize): the rooms pushing product gid (db.rooms with goodsid == gid), a page
 *     of them under "list" with the keys the app's DTBean reads.
 *   getprepayid (weid, payid, price, paydes, ordertype, orderid): a WeChat prepay order for a pay link, kept in
 *     db.prepays, answered with the fields a PayReq needs.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;

class WebActions {
	static void register() {
		StubServer.on("getRoomSinglelist", p -> {
			JSONArray rooms = new JSONArray();
			for (Object o : StubServer.list(StubServer.db, "rooms")) {
				JSONObject r = (JSONObject) o;
				if (!r.getString("goodsid").equals(p.get("gid"))) continue;
				JSONObject u = StubServer.user(r.getString("weid"));
				JSONObject d = new JSONObject(true);
				d.put("room_no", r.getString("room_no"));
				d.put("nick_name", u == null ? "" : u.getString("nickname"));
				d.put("image_url", r.getString("cover"));
				d.put("online_num", r.getString("viewers"));
				d.put("showtitle", r.getString("title"));
				d.put("showid", r.getString("showid"));
				d.put("cansee", r.getString("cansee"));
				d.put("is_online", r.getBooleanValue("online") ? "1" : "0");
				rooms.add(d);
			}
			int size = number(p, "pagesize", 10), from = Math.min(rooms.size(), (number(p, "page", 1) - 1) * size);
			return StubServer.ok("list", new JSONArray(rooms.subList(from, Math.min(rooms.size(), from + size))));
		});
		StubServer.on("getprepayid", p -> {
			for (String key : new String[] { "weid", "payid", "price", "paydes", "ordertype" }) {
				if (p.get(key) == null || p.get(key).trim().isEmpty()) return StubServer.fail(key + " missing");
			}
			if (!p.get("price").matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(p.get("price")) <= 0) {
				return StubServer.fail("bad price");
			}
			JSONArray prepays = StubServer.list(StubServer.db, "prepays");
			JSONObject pay = new JSONObject(true);
			pay.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
			for (String key : new String[] { "weid", "payid", "price", "paydes", "ordertype", "orderid" }) pay.put(key, p.get(key));
			pay.put("paid", false);
			prepays.add(pay);
			String nonce = Integer.toHexString(prepays.size() * 7919 + 4099), time = String.valueOf(System.currentTimeMillis() / 1000);
			return StubServer.ok("appid", "YOUR_WX_APP_ID", "partnerid", "1900000109", "prepayid", pay.getString("prepayid"),
					"package", "Sign=WXPay", "noncestr", nonce, "timestamp", time,
					"sign", Integer.toHexString((pay.getString("prepayid") + nonce + time).hashCode()).toUpperCase());
		});
	}

	private static int number(Map<String, String> p, String key, int otherwise) {
		try {
			return Math.max(1, Integer.parseInt(p.get(key)));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
