/*
 * Stand-in for the backend's income, supplier and dealer services (service/api.ashx actions myincome,
 * getfinanciallist, income_rank, getsuplist, uploadsuppro, supplierapply, checkdealer) and its image upload
 * (AppImageUpdate.ashx). Their data sits in Income.json: income_records (per weid; kind e an earning from
 * level ulevel 0-3, w a withdrawal, o other, q area agent income; opeatype "1" in, "2" out), income_makers
 * (makers outside the shared users who earn), sup_products (a supplier's products; status 1-4 in review,
 * 5 approved, 6 refused), sup_applies (suppliers' applications) and dealers (authorised dealers' names and
 * terms). Uploaded files are kept with their bytes in db.uploads (StubServer.keep), served at their paths.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

class IncomeActions {
	static void register() {
		StubServer.on("myincome", IncomeActions::myIncome);
		StubServer.on("getfinanciallist", p -> {
			if (StubServer.user(p.get("weid")) == null) return StubServer.fail("no such user");
			String type = p.get("type");
			List<JSONObject> rows = select("income_records", p.get("weid"), r -> "a".equals(type) || r.getString("kind").equals(type));
			rows.sort(Comparator.comparing((JSONObject r) -> r.getString("createtime")).reversed());
			return StubServer.ok("model", StubServer.page(rows, p), "count", rows.size());
		});
		StubServer.on("income_rank", IncomeActions::rank);
		StubServer.on("getsuplist", p -> {
			if (StubServer.user(p.get("weid")) == null) return StubServer.fail("no such user");
			String type = p.get("type");
			List<JSONObject> rows = select("sup_products", p.get("weid"), r -> {
				String s = r.getString("status");
				return "a".equals(type) || ("e".equals(type) && !s.equals("5") && !s.equals("6")) || ("w".equals(type) && s.equals("5"))
						|| ("o".equals(type) && s.equals("6"));
			});
			Collections.reverse(rows);
			return StubServer.ok("ModelList", StubServer.page(rows, p), "count", String.valueOf(rows.size()));
		});
		StubServer.on("AppImageUpdate.ashx", IncomeActions::upload);
		StubServer.on("uploadsuppro", IncomeActions::addProduct);
		StubServer.on("supplierapply", p -> {
			String missing = missing(p, "weid", "name", "address", "person", "phone");
			if (missing != null) return StubServer.fail(missing + " missing");
			if (StubServer.user(p.get("weid")) == null) return StubServer.fail("no such user");
			if (!select("sup_applies", p.get("weid"), r -> true).isEmpty()) return StubServer.fail("您已提交过入驻申请");
			JSONObject a = new JSONObject(true);
			for (String k : new String[] { "weid", "name", "address", "person", "phone" }) a.put(k, p.get(k));
			a.put("state", "1");
			StubServer.list(StubServer.db, "sup_applies").add(a);
			return StubServer.ok();
		});
		StubServer.on("checkdealer", p -> {
			for (Object o : StubServer.list(StubServer.db, "users")) {
				JSONObject u = (JSONObject) o;
				List<JSONObject> dealer = select("dealers", u.getString("weid"), r -> true);
				if (!u.getString("wechat").isEmpty() && u.getString("wechat").equals(p.get("wechat")) && !dealer.isEmpty()) {
					JSONObject info = new JSONObject(true);
					info.putAll(u);
					info.putAll(dealer.get(0));
					return StubServer.ok("info", info);
				}
			}
			return StubServer.fail("no such dealer");
		});
	}

	/** The user's earnings by level 0-3, and their sum. */
	private static Object myIncome(Map<String, String> p) {
		if (StubServer.user(p.get("weid")) == null) return StubServer.fail("no such user");
		double[] level = new double[4];
		for (JSONObject r : select("income_records", p.get("weid"), r -> r.getString("kind").equals("e"))) {
			level[r.getIntValue("ulevel")] += r.getDoubleValue("price");
		}
		JSONArray model = new JSONArray();
		double sum = 0;
		for (int i = 0; i < level.length; i++) {
			JSONObject m = new JSONObject(true);
			m.put("ulevel", i);
			m.put("money", money(level[i]));
			model.add(m);
			sum += level[i];
		}
		return StubServer.ok("sum", money(sum), "model", model);
	}

	/** Everyone who has earned, by the sum of their earnings, highest first. */
	private static Object rank(Map<String, String> p) {
		Map<String, Double> income = new LinkedHashMap<String, Double>();
		for (JSONObject r : select("income_records", null, r -> r.getString("kind").equals("e") && r.getString("opeatype").equals("1"))) {
			income.merge(r.getString("weid"), r.getDoubleValue("price"), Double::sum);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<String, Double> e : income.entrySet()) {
			JSONObject who = StubServer.user(e.getKey());
			if (who == null) who = select("income_makers", e.getKey(), r -> true).get(0);
			JSONObject row = new JSONObject(true);
			row.put("user_id", e.getKey());
			row.put("image", who.getString("headimgurl"));
			row.put("nick_name", who.getString("nickname"));
			row.put("income", money(e.getValue()));
			rows.add(row);
		}
		rows.sort(Comparator.comparing((JSONObject r) -> income.get(r.getString("user_id"))).reversed());
		return StubServer.ok("income_rank", StubServer.page(rows, p), "count", rows.size());
	}

	/** Keeps an uploaded file (type, m, productfile) with its bytes, served at its path; answers its path, URL-encoded. */
	private static Object upload(Map<String, String> p) {
		String missing = missing(p, "m", "productfile");
		if (missing != null) return StubServer.fail(missing + " missing");
		String path = "http://img.upload.example/upload/" + p.get("m") + "/" + (StubServer.list(StubServer.db, "uploads").size() + 1) + ".jpg";
		JSONObject u = StubServer.keep(path, p.get("productfile"));
		u.put("type", p.get("type"));
		u.put("m", p.get("m"));
		try {
			return StubServer.ok("imgpath", URLEncoder.encode(path, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A supplier's new product, in review, with uploaded pictures; IsSuccess false when its name is already there. */
	private static Object addProduct(Map<String, String> p) {
		String missing = missing(p, "weid", "productname", "productdesc", "productprice", "supplyprice", "qq", "wechat", "imgs");
		if (missing != null) return StubServer.fail(missing + " missing");
		if (StubServer.user(p.get("weid")) == null) return StubServer.fail("no such user");
		String[] imgs = p.get("imgs").split("\\|");
		for (String img : imgs) {
			if (select("uploads", null, u -> u.getString("path").equals(img)).isEmpty()) return StubServer.fail("not uploaded: " + img);
		}
		if (!select("sup_products", p.get("weid"), r -> r.getString("productName").equals(p.get("productname"))).isEmpty()) {
			return StubServer.ok("IsSuccess", false);
		}
		JSONArray products = StubServer.list(StubServer.db, "sup_products");
		JSONObject a = new JSONObject(true);
		a.put("id", String.valueOf(products.size() + 1));
		a.put("weid", p.get("weid"));
		String[][] keys = { { "productName", "productname" }, { "productDesc", "productdesc" }, { "productPice", "productprice" },
				{ "discount", "discount" }, { "supplyPice", "supplyprice" }, { "rebatePice", "rebateprice" },
				{ "officialients", "officialients" }, { "qq", "qq" }, { "wechat", "wechat" }, { "imgs", "imgs" } };
		for (String[] k : keys) a.put(k[0], p.get(k[1]));
		a.put("productImg", imgs[0]);
		a.put("status", "1");
		a.put("remark", "");
		products.add(a);
		return StubServer.ok("IsSuccess", true);
	}

	/** The entries of db's list that belong to weid (any weid when null) and pass the test, in list order. */
	private static List<JSONObject> select(String list, String weid, Predicate<JSONObject> test) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : StubServer.list(StubServer.db, list)) {
			JSONObject r = (JSONObject) o;
			if ((weid == null || weid.equals(r.getString("weid"))) && test.test(r)) rows.add(r);
		}
		return rows;
	}

	private static String missing(Map<String, String> p, String... names) {
		for (String n : names) if (p.get(n) == null || p.get(n).trim().isEmpty()) return n;
		return null;
	}

	private static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}
}
