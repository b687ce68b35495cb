/*
 * Stand-in for the backend's user services: the login (appreg, its request and answer encoded with the app's
 * EnDate stand-in, and wxloginreg), the maker profile (getagentinfo), the team (mycontact, mylevel, checksms),
 * the WeChat id edit (editwechat), the coin unit names (bbgunit), a maker's card (getChuangInfo), the IM token
 * (createRongcToken) and the update check (getappversion; StubServer serves its file, static_data/app). Users
 * are seed.json's "users"; what only this area
 * keeps sits in User.json: per weid "makers" (real name, branch, balances, roles, WeChat id edits, join time), "units", "app_version" and what the WeChat sign-in stand-in needs.
 * It also stands in for WeChat's sign-in web API (sns/oauth2/access_token and sns/userinfo), a sign-in service:
 * the WeChat app on this device is signed in as the account db "wechat_device" names (an openid, looked up in
 * "wechat_accounts" and then in the users); an auth code is good once and buys a token for that account.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nsdk.EnDate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class UserActions {
	/** Times a user may change the WeChat id. */
	static final int WECHAT_EDITS = 2;

	static void register() {
		StubServer.on("access_token", UserActions::wechatToken);
		StubServer.on("userinfo", UserActions::wechatProfile);
		StubServer.on(EnDate.EN("appreg", null), UserActions::appreg);
		StubServer.on("wxloginreg", UserActions::wxloginreg);
		StubServer.on("getagentinfo", UserActions::agentInfo);
		StubServer.on("bbgunit", p -> StubServer.ok("unit1", units().getString("unit1"), "unit2", units().getString("unit2")));
		StubServer.on("getChuangInfo", UserActions::chuangInfo);
		StubServer.on("createRongcToken", p -> {
			JSONObject u = find("token", p.get("token"));
			return u == null ? StubServer.fail("token invalid") : StubServer.ok("rongc_token", u.getString("userid") + ":" + u.getString("token"));
		});
		StubServer.on("editwechat", UserActions::editWechat);
		StubServer.on("mycontact", UserActions::myContact);
		StubServer.on("checksms", UserActions::checkSms);
		StubServer.on("mylevel", UserActions::myLevel);
		StubServer.on("getappversion", p -> {
			JSONObject v = StubServer.db.getJSONObject("app_version");
			return StubServer.ok("versioncode", v.getIntValue("versioncode"), "versionname", v.getString("versionname"), "note",
					v.getString("note"), "url", v.getString("url"));
		});
	}

	/** The first user whose key has this value, or null. */
	static JSONObject find(String key, String value) {
		if (value == null || value.isEmpty()) return null;
		for (Object o : StubServer.list(StubServer.db, "users")) {
			if (value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
		}
		return null;
	}

	/** What User.json keeps about a user (makers, by weid), made empty when absent. */
	static JSONObject maker(String weid) {
		JSONObject makers = StubServer.db.getJSONObject("makers");
		if (makers == null) StubServer.db.put("makers", makers = new JSONObject());
		JSONObject m = makers.getJSONObject(weid);
		if (m == null) makers.put(weid, m = new JSONObject());
		return m;
	}

	static boolean isMaker(JSONObject user) {
		return !"0".equals(user.getString("xuehao"));
	}

	private static JSONObject units() {
		return StubServer.db.getJSONObject("units");
	}

	/** WeChat's error answer. */
	private static JSONObject wechatError(int code, String message) {
		JSONObject o = new JSONObject(true);
		o.put("errcode", code);
		o.put("errmsg", message);
		return o;
	}

	/** oauth2/access_token: a fresh auth code (good once) buys a token for the account signed in on the device. */
	private static Object wechatToken(Map<String, String> p) {
		String code = p.get("code");
		// Only that appid is present is checked; its value and the secret are ignored, whereas
		// WeChat refuses a wrong appid or secret.
		if (p.get("appid") == null || code == null || code.isEmpty() || !"authorization_code".equals(p.get("grant_type")))
			return wechatError(40029, "invalid code");
		// A code counts as valid here only by being new: any unseen string is taken. WeChat
		// accepts only codes it issued to the app, and an unused one also lapses a few minutes
		// after issue.
		JSONArray used = StubServer.list(StubServer.db, "wechat_codes");
		if (used.contains(code)) return wechatError(40163, "code been used");
		used.add(code);
		JSONObject account = wechatAccount(StubServer.db.getString("wechat_device"));
		if (account == null) return wechatError(40029, "invalid code");
		// The token stays good until reset, though expires_in says 7200 seconds as WeChat's answer
		// does; WeChat stops honouring its tokens once that time runs out.
		String token = UUID.randomUUID().toString();
		JSONObject tokens = StubServer.db.getJSONObject("wechat_tokens");
		if (tokens == null) StubServer.db.put("wechat_tokens", tokens = new JSONObject());
		tokens.put(token, account.getString("openid"));
		// Unlike WeChat's answer, this one has no refresh_token, and scope is always
		// snsapi_userinfo whatever the code was granted for.
		JSONObject o = new JSONObject(true);
		o.put("access_token", token);
		o.put("expires_in", 7200);
		o.put("openid", account.getString("openid"));
		o.put("scope", "snsapi_userinfo");
		o.put("unionid", account.getString("unionid"));
		return o;
	}

	/** userinfo: the WeChat profile of the token's account. */
	private static Object wechatProfile(Map<String, String> p) {
		JSONObject tokens = StubServer.db.getJSONObject("wechat_tokens");
		String openid = tokens == null || p.get("access_token") == null ? null : tokens.getString(p.get("access_token"));
		if (openid == null || !openid.equals(p.get("openid"))) return wechatError(40001, "invalid credential, access_token is invalid");
		JSONObject account = wechatAccount(openid), o = new JSONObject(true);
		for (String k : new String[] { "openid", "nickname", "sex", "province", "city", "headimgurl", "unionid" }) o.put(k, account.getString(k));
		// country is fixed here, and any lang argument is ignored. WeChat gives the account's own
		// country, names its places in the language asked for, and also sends a privilege list.
		o.put("country", "中国");
		return o;
	}

	private static JSONObject wechatAccount(String openid) {
		for (Object o : StubServer.list(StubServer.db, "wechat_accounts")) {
			if (((JSONObject) o).getString("openid").equals(openid)) return (JSONObject) o;
		}
		return find("openid", openid);
	}

	/**
	 * appreg (fields and answer EnDate-encoded): signs in the user whose WeChat unionid this is, taking the WeChat
	 * profile; a WeChat account no user has is refused (success 0: the user must follow the public account first).
	 */
	private static Object appreg(Map<String, String> p) {
		JSONObject answer = new JSONObject(true);
		answer.put("success", 0);
		JSONObject info = null;
		try {
			info = JSONObject.parseObject(EnDate.DE(p.get("wechatinfo"), null));
		} catch (RuntimeException e) {
			// not a profile: refused below
		}
		JSONObject user = info == null || !"4".equals(EnDate.DE(p.get("apptype"), null)) ? null : find("unionid", info.getString("unionid"));
		if (user != null) {
			for (String k : new String[] { "nickname", "sex", "province", "city", "headimgurl" }) user.put(k, info.getString(k));
			answer.put("success", 1);
			answer.put("weid", user.getString("weid"));
			answer.put("xuehao", user.getString("xuehao"));
			answer.put("userlevel", user.getString("userlevel"));
		}
		return EnDate.EN(answer.toJSONString(), null);
	}

	/** wxloginreg: the live service's sign-in for the user weid, whose WeChat unionid must be wxid. */
	private static Object wxloginreg(Map<String, String> p) {
		JSONObject user = StubServer.user(String.valueOf(p.get("weid")));
		if (user == null || !user.getString("unionid").equals(p.get("wxid"))) return StubServer.fail("wxid does not match weid");
		user.put("nickname", p.get("nickname"));
		String cover = "";
		for (Object o : StubServer.list(StubServer.db, "rooms")) {
			if (((JSONObject) o).getString("room_no").equals(user.getString("room_num"))) cover = ((JSONObject) o).getString("cover");
		}
		JSONObject info = new JSONObject(true);
		info.put("nickname", user.getString("nickname"));
		info.put("usernumber", user.getString("room_num"));
		info.put("upload_cover", cover);
		return StubServer.ok("userid", user.getString("userid"), "token", user.getString("token"), "info", info);
	}

	/** getagentinfo: the user's profile, level, balances and roles; monitornum is the recommender's number. */
	private static Object agentInfo(Map<String, String> p) {
		JSONObject user = StubServer.user(String.valueOf(p.get("weid")));
		if (user == null) return StubServer.fail("no such user");
		JSONObject m = maker(user.getString("weid")), boss = StubServer.user(user.getString("boss"));
		JSONObject o = StubServer.ok("headimgurl", user.getString("headimgurl"), "name", m.getString("name"), "mobilephone",
				user.getString("mobilephone"), "wechat", user.getString("wechat"), "nickname", user.getString("nickname"), "xuehao",
				user.getString("xuehao"), "attach", m.getString("attach"), "monitornum", boss == null ? "" : boss.getString("xuehao"));
		o.put("planbalance", m.getString("planbalance"));
		o.put("confirmbalance", m.getString("confirmbalance"));
		o.put("userlevel", user.getIntValue("userlevel"));
		o.put("wechatCount", m.getIntValue("wechatCount"));
		for (String k : new String[] { "hasProp", "IsSupplier", "IsAgent", "IsStock" }) o.put(k, m.getBooleanValue(k));
		return o;
	}

	/** getChuangInfo: a user's card by userid, the tips received in gifts (dashang) and the likes of the user's rooms (click). */
	private static Object chuangInfo(Map<String, String> p) {
		JSONObject user = find("userid", p.get("userid"));
		if (user == null) return StubServer.fail("no such user");
		JSONObject m = maker(user.getString("weid")), boss = StubServer.user(user.getString("boss")), info = new JSONObject(true);
		for (String k : new String[] { "nickname", "weid", "headimgurl", "xuehao", "city", "sex", "userlevel" }) info.put(k, user.getString(k));
		info.put("name", m.getString("name"));
		info.put("zuzhi", m.getString("attach"));
		info.put("banzhang", boss == null ? "" : boss.getString("nickname"));
		int likes = 0;
		for (Object o : StubServer.list(StubServer.db, "rooms")) {
			if (((JSONObject) o).getString("userid").equals(user.getString("userid"))) likes += ((JSONObject) o).getIntValue("likes");
		}
		double tips = StubServer.db.getJSONObject("room_tips").getDoubleValue(user.getString("userid"));
		return StubServer.ok("userinfo", info, "dashang", String.format("%.2f", tips), "click", String.valueOf(likes));
	}

	/** editwechat: changes the user's WeChat id, at most WECHAT_EDITS times (isedit false after that). */
	private static Object editWechat(Map<String, String> p) {
		JSONObject user = StubServer.user(String.valueOf(p.get("weid")));
		String wechat = p.get("wechat") == null ? "" : p.get("wechat").trim();
		if (user == null || wechat.isEmpty()) return StubServer.fail(user == null ? "no such user" : "wechat missing");
		JSONObject m = maker(user.getString("weid"));
		if (m.getIntValue("wechatCount") >= WECHAT_EDITS) return StubServer.ok("isedit", false);
		m.put("wechatCount", m.getIntValue("wechatCount") + 1);
		user.put("wechat", wechat);
		return StubServer.ok("isedit", true);
	}

	/** The users whose recommender chain reaches weid in exactly level steps. */
	private static List<JSONObject> team(String weid, int level) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object o : StubServer.list(StubServer.db, "users")) {
			JSONObject u = (JSONObject) o;
			String boss = u.getString("boss");
			for (int i = 1; i < level && boss != null && !boss.isEmpty(); i++) {
				JSONObject b = StubServer.user(boss);
				boss = b == null ? null : b.getString("boss");
			}
			if (weid.equals(boss)) found.add(u);
		}
		return found;
	}

	/** mycontact: the recommender and, per level 1 to 3, how many members (count) and how many are makers (realcount). */
	private static Object myContact(Map<String, String> p) {
		JSONObject user = StubServer.user(String.valueOf(p.get("weid")));
		if (user == null) return StubServer.fail("no such user");
		JSONObject boss = StubServer.user(user.getString("boss")), b = new JSONObject(true);
		b.put("name", boss == null ? "" : maker(boss.getString("weid")).getString("name"));
		b.put("nickname", boss == null ? "" : boss.getString("nickname"));
		JSONArray model = new JSONArray();
		for (int level = 1; level <= 3; level++) {
			List<JSONObject> members = team(user.getString("weid"), level);
			int makers = 0;
			for (JSONObject u : members) if (isMaker(u)) makers++;
			JSONObject c = new JSONObject(true);
			c.put("ulevel", String.valueOf(level));
			c.put("count", String.valueOf(members.size()));
			c.put("realcount", String.valueOf(makers));
			model.add(c);
		}
		return StubServer.ok("boss", b, "model", model);
	}

	/** checksms: whether the team message went out today; the check opens the send page, so it counts as sent. */
	private static Object checkSms(Map<String, String> p) {
		if (StubServer.user(String.valueOf(p.get("weid"))) == null) return StubServer.fail("no such user");
		JSONObject sent = StubServer.db.getJSONObject("sms_sent");
		if (sent == null) StubServer.db.put("sms_sent", sent = new JSONObject());
		String today = MallActions.now().substring(0, 10);
		boolean done = today.equals(sent.getString(p.get("weid")));
		sent.put(p.get("weid"), today);
		return StubServer.ok("IsHasSend", done);
	}

	/** mylevel: a page of the members of a level, newest first (order times) or by money spent (order money). */
	private static Object myLevel(Map<String, String> p) {
		JSONObject user = StubServer.user(String.valueOf(p.get("weid")));
		int level, page, size;
		try {
			level = Integer.parseInt(p.get("level"));
			page = Integer.parseInt(p.get("page"));
			size = Integer.parseInt(p.get("pagesize"));
		} catch (NumberFormatException e) {
			return StubServer.fail("level, page and pagesize are numbers");
		}
		if (user == null || level < 1 || level > 3 || page < 1 || size < 1) return StubServer.fail("no such user or level");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject u : team(user.getString("weid"), level)) {
			JSONObject boss = StubServer.user(u.getString("boss")), m = maker(u.getString("weid")), row = new JSONObject(true);
			for (String k : new String[] { "mobilephone", "wechat", "nickname", "headimgurl" }) row.put(k, u.getString(k));
			row.put("name", m.getString("name"));
			row.put("bossnickname", boss.getString("nickname"));
			row.put("bossname", maker(boss.getString("weid")).getString("name"));
			row.put("ordermoney", spent(u.getString("weid")));
			row.put("createtime", m.getString("createtime"));
			rows.add(row);
		}
		boolean money = "money".equals(p.get("order"));
		rows.sort((a, b) -> money ? b.getIntValue("ordermoney") - a.getIntValue("ordermoney")
				: String.valueOf(b.getString("createtime")).compareTo(String.valueOf(a.getString("createtime"))));
		return StubServer.ok("ulist", StubServer.page(rows, p));
	}

	/** Whole yuan the user paid in db "trades" (none until the order service records some). */
	private static int spent(String weid) {
		double total = 0;
		for (Object o : StubServer.list(StubServer.db, "trades")) {
			JSONObject t = (JSONObject) o;
			if (weid.equals(t.getString("weid")) && t.getBooleanValue("paid")) total += t.getDoubleValue("total");
		}
		return (int) total;
	}
}
