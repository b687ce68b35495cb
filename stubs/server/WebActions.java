/*
 * Stand-in for the backend action the web screens' bridge calls:
 *   getRoomSinglelist (gid, page, pagesize): the rooms pushing product gid (db.rooms with goodsid == gid), a page
 *     of them under "list" with the keys the app's DTBean reads.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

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
	}

	private static int number(Map<String, String> p, String key, int otherwise) {
		try {
			return Math.max(1, Integer.parseInt(p.get(key)));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
