/*
 * Stand-in for the app's own backend servers, which can't be had here: one small HTTP server on
 * 127.0.0.1:80 that answers whatever host the app names (stubs/hosts maps them all here). It routes
 * by the request's "action" parameter (else by the last path segment), keeps its state in memory,
 * seeded from seed.json beside this file, and computes each answer from that state and the request. The files under
 * static_data/ beside it are served at their names, and uploads kept in db "uploads" at their urls.
 * It also stands in for Weibo's share service (share.json), recording each share in db "weibo_shares".
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class StubServer {
	interface Action {
		Object answer(Map<String, String> p);
	}

	private static HttpServer http;
	/** The whole state: one JSON object, seeded from seed.json. */
	public static JSONObject db;
	private static final Map<String, Action> actions = new HashMap<String, Action>();

	public static synchronized void start() throws IOException {
		if (http != null) return;
		reset();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", StubServer::serve);
		ChatRelay.attach();
		AddressActions.register();
		IncomeActions.register();
		RoomActions.register();
		MallActions.register();
		OrderActions.register();
		LiveActions.register();
		OneYuanActions.register();
		UserActions.register();
		HomeActions.register();
		on("all_gifts", p -> StubServer.db.getJSONArray("gifts"));
		on("share.json", StubServer::weiboShare);
		Path files = Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json")).toAbsolutePath().resolveSibling("static_data");
		Files.walk(files).filter(Files::isRegularFile).forEach(f -> on(f.getFileName().toString(), p -> {
			try {
				return Files.readAllBytes(f);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}));
		http.start();
	}

	/**
	 * Puts the state back to the seed: seed.json (the entities all areas share: users, products, one-yuan terms,
	 * rooms), then the top-level keys of each area's own data file beside it (any other *.json); the chat relay drops
	 * its connections.
	 */
	public static synchronized void reset() throws IOException {
		File seed = new File(System.getProperty("stub.seed", "stubs/server/seed.json"));
		db = read(seed);
		File[] areas = seed.getAbsoluteFile().getParentFile().listFiles((dir, name) -> name.endsWith(".json"));
		Arrays.sort(areas);
		for (File f : areas) if (!f.getName().equals(seed.getName())) db.putAll(read(f));
		ChatRelay.reset();
	}

	private static JSONObject read(File f) throws IOException {
		return JSONObject.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
	}

	static void on(String action, Action a) {
		actions.put(action.toLowerCase(), a);
	}

	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String form = type != null && type.startsWith("application/x-www-form-urlencoded") ? body.toString("UTF-8") : "";
		for (String part : ((q == null ? "" : q) + "&" + form).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
		}
		if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
			// The fields of a multipart body: a text field as UTF-8, a file part's bytes one char each (ISO-8859-1).
			for (String part : body.toString("ISO-8859-1").split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
				int head = part.indexOf("\r\n\r\n"), name = part.indexOf(" name=\"");
				if (head < 0 || name < 0 || name > head || !part.endsWith("\r\n")) continue;
				String key = part.substring(name + 7, part.indexOf('"', name + 7)), value = part.substring(head + 4, part.length() - 2);
				p.put(key, part.substring(0, head).contains("filename=") ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	/** Weibo's share call: records access_token, status text and whether a pic came; answers the share's id. */
	private static Object weiboShare(Map<String, String> p) {
		// Any non-blank access_token is accepted and recorded without being checked, and success
		// answers only an "id" counting the shares kept so far. Weibo itself checks the token
		// against its accounts and, on success, answers with the whole posted status.
		String token = p.get("access_token");
		JSONObject o = new JSONObject(true);
		if (token == null || token.trim().isEmpty()) {
			o.put("error", "invalid_access_token");
			return o;
		}
		JSONObject share = new JSONObject(true);
		share.put("access_token", token);
		share.put("status", p.get("status"));
		share.put("pic", p.containsKey("pic"));
		JSONArray shares = list(db, "weibo_shares");
		shares.add(share);
		o.put("id", shares.size());
		return o;
	}

	private static void serve(HttpExchange ex) throws IOException {
		Object answer;
		int status = 200;
		try {
			Map<String, String> p = params(ex);
			String path = ex.getRequestURI().getPath();
			String name = p.containsKey("action") ? p.get("action") : path.substring(path.lastIndexOf('/') + 1);
			Action a = actions.get(name.toLowerCase());
			if (a == null) a = upload("http://" + ex.getRequestHeaders().getFirst("Host") + path);
			if (a == null) {
				status = 404;
				answer = "no such action: " + name;
			} else {
				synchronized (StubServer.class) {
					answer = a.answer(p);
				}
			}
		} catch (RuntimeException e) {
			status = 500;
			answer = String.valueOf(e);
		}
		byte[] out = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream"
				: answer instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
		// Each answer closes its connection: the server drops kept-alive connections on its own idle timer, and a
		// client that takes one from its pool at that moment loses its request.
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** Keeps an uploaded file (a file field of params) with its bytes in db "uploads", served at url; answers the entry. */
	static JSONObject keep(String url, String file) {
		JSONObject u = new JSONObject(true);
		u.put("path", url);
		u.put("bytes", file.getBytes(StandardCharsets.ISO_8859_1));
		list(db, "uploads").add(u);
		return u;
	}

	/** An action answering the bytes of the upload kept at url, or null. */
	private static synchronized Action upload(String url) {
		JSONObject u = find("uploads", "path", url);
		return u == null ? null : p -> u.getBytes("bytes");
	}

	/** An answer with code "200" and the given keys and values. */
	static JSONObject ok(Object... kv) {
		JSONObject o = new JSONObject(true);
		o.put("code", "200");
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject fail(String message) {
		JSONObject o = new JSONObject(true);
		o.put("code", "500");
		o.put("message", message);
		return o;
	}

	/** The JSON array under key in the object, made when absent. */
	static JSONArray list(JSONObject o, String key) {
		JSONArray a = o.getJSONArray(key);
		if (a == null) o.put(key, a = new JSONArray());
		return a;
	}

	/** The first object of db list whose key holds value, or null. */
	static JSONObject find(String list, String key, Object value) {
		for (Object o : list(db, list)) if (value != null && value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
		return null;
	}

	/** The page of a list that the request asks for: page from 1, pagesize (10 when not given). */
	static <T> List<T> page(List<T> all, Map<String, String> p) {
		int size = p.get("pagesize") == null ? 10 : Integer.parseInt(p.get("pagesize"));
		int from = Math.max(0, (p.get("page") == null ? 1 : Integer.parseInt(p.get("page"))) - 1) * size;
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	/** The seeded user with this weid, or null. */
	public static JSONObject user(String weid) {
		return find("users", "weid", weid);
	}

	/** The seeded room with this number, or null. */
	public static JSONObject room(String roomNo) {
		return find("rooms", "room_no", roomNo);
	}
}
