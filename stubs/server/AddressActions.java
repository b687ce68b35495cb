/*
 * Stand-in for the backend's delivery-address service (service/api.ashx actions getaddress, addaddress,
 * editaddress, deladdress, setaddress). Addresses live in db.addresses, a JSON object keyed by the weid
 * the app sends (the address screens send the stored weid as is), each a list of objects with the keys
 * the app's AddressBean reads (Id, Province, City, Area, Address, ReceiverName, Phone, IsDefault ...).
 * Ids are numbers given out one above the highest in use; a user may keep at most five addresses.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class AddressActions {
	static final int MAX = 5;
	private static final String[] FORM = { "receivename", "ReceiverName", "phone", "Phone", "province", "Province",
			"city", "City", "area", "Area", "address", "Address" };

	static void register() {
		StubServer.on("getaddress", p -> {
			if (blank(p.get("weid"))) return StubServer.fail("weid missing");
			return StubServer.ok("address", addresses(p.get("weid")));
		});
		StubServer.on("addaddress", p -> {
			String missing = check(p, "weid");
			if (missing != null) return StubServer.fail(missing + " missing");
			JSONArray list = addresses(p.get("weid"));
			if (list.size() >= MAX) return StubServer.fail("at most " + MAX + " addresses");
			JSONObject a = new JSONObject(true);
			a.put("Id", String.valueOf(nextId()));
			a.put("Weid", p.get("weid"));
			fill(a, p);
			a.put("CreatTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			a.put("IsDelete", false);
			a.put("IsDefault", false);
			list.add(a);
			return StubServer.ok("addressID", a.getString("Id"));
		});
		StubServer.on("editaddress", p -> {
			String missing = check(p, "weid", "addressid");
			if (missing != null) return StubServer.fail(missing + " missing");
			JSONObject a = find(p);
			if (a == null) return StubServer.fail("no such address");
			fill(a, p);
			return StubServer.ok();
		});
		StubServer.on("deladdress", p -> {
			JSONObject a = find(p);
			if (a == null) return StubServer.fail("no such address");
			addresses(p.get("weid")).remove(a);
			return StubServer.ok();
		});
		StubServer.on("setaddress", p -> {
			JSONObject a = find(p);
			if (a == null) return StubServer.fail("no such address");
			for (Object o : addresses(p.get("weid"))) ((JSONObject) o).put("IsDefault", o == a);
			return StubServer.ok();
		});
	}

	/** The user's address list, made when absent. */
	private static JSONArray addresses(String weid) {
		JSONObject all = StubServer.db.getJSONObject("addresses");
		if (all == null) StubServer.db.put("addresses", all = new JSONObject(true));
		return StubServer.list(all, weid);
	}

	private static JSONObject find(Map<String, String> p) {
		if (blank(p.get("weid")) || blank(p.get("addressid"))) return null;
		for (Object o : addresses(p.get("weid"))) {
			if (p.get("addressid").trim().equals(((JSONObject) o).getString("Id"))) return (JSONObject) o;
		}
		return null;
	}

	private static int nextId() {
		int max = 0;
		JSONObject all = StubServer.db.getJSONObject("addresses");
		for (Object list : all.values()) {
			for (Object o : (JSONArray) list) max = Math.max(max, Integer.parseInt(((JSONObject) o).getString("Id")));
		}
		return max + 1;
	}

	/** The name of the first of the given and the form's parameters that is blank, else null. */
	private static String check(Map<String, String> p, String... names) {
		for (String n : names) if (blank(p.get(n))) return n;
		for (int i = 0; i < FORM.length; i += 2) if (blank(p.get(FORM[i]))) return FORM[i];
		return null;
	}

	private static void fill(JSONObject a, Map<String, String> p) {
		for (int i = 0; i < FORM.length; i += 2) a.put(FORM[i + 1], p.get(FORM[i]).trim());
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
