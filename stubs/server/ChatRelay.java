// Stands in for the live rooms' chat server (rtmp://chat-host.example/Chat_ggktv/<room>, which the app reaches
// through com.quanoria.uv.net.NetConnection). It listens on 127.0.0.1:1935 (RTMP's port; the app's URL names none)
// and speaks that class's framing: a u32 big-endian length, then AMF0 values: command name, transaction id,
// command object, arguments. Per room it welcomes users and says goodbye to them, and relays public and private
// messages, gifts and user updates to the room's connections, calling the client methods the app implements
// (welcome, bye, getMessage, getPrivateMessage, sendGiftResult, sendGiftFail, announce, userInfoUpdate).
// State is in memory. Gift images and names come from the stub server's own catalogue (apis action=all_gifts).

package server;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChatRelay {
	public static final int PORT = 1935;
	private static final int MAX_FRAME = 1 << 20;
	/** Gift ids with their own meaning: a song request (count is the song id) and an announcement (the word). */
	private static final int GIFT_SONG = 200, GIFT_ANNOUNCE = 65;

	private static ServerSocket listener;
	private static volatile int httpPort = 80;
	private static final Map<String, List<Client>> rooms = new HashMap<String, List<Client>>();
	private static Map<String, String[]> giftCatalogue; // giftid -> {image, name, category}

	private ChatRelay() {
	}

	/** Starts the relay beside the stub HTTP server (once; a later call only notes the new server's port). */
	public static synchronized void attach(HttpServer server) {
		httpPort = server.getAddress().getPort();
		if (listener != null) {
			return;
		}
		try {
			listener = new ServerSocket();
			listener.setReuseAddress(true);
			listener.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
		} catch (IOException e) {
			// e.g. a relay of another class loader of this JVM already listens there; a later call tries again
			System.err.println("chat relay: cannot listen on 127.0.0.1:" + PORT + ": " + e);
			listener = null;
			return;
		}
		final ServerSocket ss = listener;
		Thread acceptor = new Thread("chat-relay") {
			public void run() {
				while (true) {
					try {
						final Socket s = ss.accept();
						Thread t = new Thread("chat-relay-client") {
							public void run() {
								new Client(s).serve();
							}
						};
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	// ---- one connection ----

	private static final class Client {
		final Socket socket;
		OutputStream out;
		String room, nick, token, usernumber, userid;

		Client(Socket socket) {
			this.socket = socket;
		}

		void serve() {
			try {
				out = socket.getOutputStream();
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					List<Object> f = readFrame(in);
					String name = String.valueOf(f.get(0));
					int tx = f.size() > 1 && f.get(1) instanceof Number ? ((Number) f.get(1)).intValue() : 0;
					Object command = f.size() > 2 ? f.get(2) : null;
					List<Object> args = f.size() > 3 ? f.subList(3, f.size()) : new ArrayList<Object>();
					if (room == null) {
						if (!"connect".equals(name) || !connect(command, args)) {
							send("_error", tx, null, status("error", "NetConnection.Connect.Rejected", "connect to a room first"));
							return;
						}
						send("_result", tx, null, status("status", "NetConnection.Connect.Success", "connected to room " + room));
						welcome();
					} else if (handle(name, args)) {
						if (tx > 0) {
							send("_result", tx, null, (Object) null);
						}
					} else if (tx > 0) {
						send("_error", tx, null, status("error", "NetConnection.Call.Failed", "no method " + name));
					}
				}
			} catch (IOException e) {
				// the client went away
			} finally {
				leave();
				try {
					socket.close();
				} catch (IOException e) {
					// closed anyway
				}
			}
		}

		/** app "Chat_ggktv/<room>"; arguments nick, token, usernumber, userid. */
		boolean connect(Object command, List<Object> args) {
			Object app = command instanceof Map ? ((Map<?, ?>) command).get("app") : null;
			String path = app == null ? "" : String.valueOf(app);
			int slash = path.lastIndexOf('/');
			String r = slash < 0 ? "" : path.substring(slash + 1);
			nick = text(args, 0);
			token = text(args, 1);
			usernumber = text(args, 2);
			userid = text(args, 3);
			if (r.length() == 0 || userid.length() == 0) {
				return false;
			}
			room = r;
			synchronized (rooms) {
				List<Client> members = rooms.get(room);
				if (members == null) {
					members = new ArrayList<Client>();
					rooms.put(room, members);
				}
				members.add(this);
			}
			return true;
		}

		void welcome() {
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("userid", userid);
			info.put("usernumber", usernumber);
			info.put("nickname", nick);
			info.put("richlevel", 0);
			Map<String, Object> car = new LinkedHashMap<String, Object>(); // no car: only the greeting shows
			car.put("giftid", "");
			car.put("giftname", "");
			car.put("giftimage", "");
			car.put("state", "show");
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("userinfo", info);
			result.put("car", car);
			toRoom(room, null, "welcome", nick, toJson(result));
		}

		void leave() {
			if (room == null) {
				return;
			}
			synchronized (rooms) {
				List<Client> members = rooms.get(room);
				if (members != null) {
					members.remove(this);
					if (members.isEmpty()) {
						rooms.remove(room);
					}
				}
			}
			toRoom(room, null, "bye", userid, usernumber);
		}

		boolean handle(String name, List<Object> args) {
			String from = userid + "-" + nick;
			if ("sendMessage".equals(name)) { // to: "ALL" or "id-name"
				toRoom(room, null, "getMessage", from, text(args, 0), text(args, 1));
			} else if ("sendPrivateMessage".equals(name)) { // toId, content; the sender shows it itself
				toRoom(room, text(args, 0), "getPrivateMessage", from, text(args, 1));
			} else if ("userInfoUpdate".equals(name)) { // info, userid, cmd
				toRoom(room, null, "userInfoUpdate", text(args, 2), text(args, 0));
			} else if ("sendGift".equals(name)) {
				sendGift(args);
			} else {
				return false;
			}
			return true;
		}

		/** giftId, count, word, toId, roomnumber, showid, toName, fromId, fromName, 0. */
		void sendGift(List<Object> args) {
			String giftId = text(args, 0), count = text(args, 1), word = text(args, 2);
			String toId = text(args, 3), toName = text(args, 6);
			if (token.length() == 0) {
				send("sendGiftFail", 0, null, "0"); // not signed in
				return;
			}
			String sep = ",|";
			if (String.valueOf(GIFT_SONG).equals(giftId)) {
				toRoom(room, null, "sendGiftResult", "DGG" + room + sep + count + sep + word + sep + toId + sep + toName
						+ sep + userid + sep + nick);
			} else if (String.valueOf(GIFT_ANNOUNCE).equals(giftId)) {
				toRoom(room, null, "announce", "ANN" + room + sep + word + sep + nick);
			} else {
				String[] gift = gift(giftId);
				if (gift == null) {
					send("sendGiftFail", 0, null, "礼物不存在");
					return;
				}
				// SGG<room>,|image,|count,|toId,|toName,|fromId,|fromName,|giftName,|giftId,|flash,|category
				toRoom(room, null, "sendGiftResult", "SGG" + room + sep + gift[0] + sep + count + sep + toId + sep
						+ toName + sep + userid + sep + nick + sep + gift[1] + sep + giftId + sep + "" + sep + gift[2]);
			}
		}

		void send(String name, int tx, Object command, Object... args) {
			byte[] frame;
			try {
				frame = frame(name, tx, command, args);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			synchronized (this) {
				try {
					out.write(frame);
					out.flush();
				} catch (IOException e) {
					try {
						socket.close(); // its reader ends and the user leaves
					} catch (IOException ignored) {
						// closed anyway
					}
				}
			}
		}
	}

	/** Calls a client method on every connection of the room, or on those of one user when toUserid is set. */
	private static void toRoom(String room, String toUserid, String method, Object... args) {
		List<Client> targets;
		synchronized (rooms) {
			List<Client> members = rooms.get(room);
			targets = members == null ? new ArrayList<Client>() : new ArrayList<Client>(members);
		}
		for (Client c : targets) {
			if (toUserid == null || toUserid.equals(c.userid)) {
				c.send(method, 0, null, args);
			}
		}
	}

	private static String text(List<Object> args, int i) {
		Object v = i < args.size() ? args.get(i) : null;
		if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
			return String.valueOf(((Double) v).longValue());
		}
		return v == null ? "" : String.valueOf(v);
	}

	private static Map<String, Object> status(String level, String code, String description) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("level", level);
		m.put("code", code);
		m.put("description", description);
		return m;
	}

	/** {image, name, category} of a gift, from the stub server's catalogue; null when it has no such gift. */
	private static synchronized String[] gift(String giftId) {
		if (giftCatalogue == null) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort
						+ "/iumobile/apis/?action=all_gifts").openConnection();
				c.setConnectTimeout(5000);
				c.setReadTimeout(5000);
				InputStream in = c.getInputStream();
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					b.write(buf, 0, n);
				}
				in.close();
				Map<String, String[]> catalogue = new HashMap<String, String[]>();
				Object parsed = new Json(new String(b.toByteArray(), StandardCharsets.UTF_8)).value();
				for (Object cate : (List<?>) parsed) {
					Map<?, ?> cm = (Map<?, ?>) cate;
					for (Object g : (List<?>) cm.get("gifts")) {
						Map<?, ?> gm = (Map<?, ?>) g;
						catalogue.put(String.valueOf(gm.get("giftid")), new String[] { String.valueOf(gm.get("giftimage")),
								String.valueOf(gm.get("giftname")), String.valueOf(cm.get("catename")) });
					}
				}
				giftCatalogue = catalogue;
			} catch (Exception e) {
				System.err.println("chat relay: no gift catalogue from the stub server: " + e);
				return null;
			}
		}
		return giftCatalogue.get(giftId);
	}

	// ---- AMF0 framing (as com.quanoria.uv.net.NetConnection writes it) ----

	private static byte[] frame(String name, int tx, Object command, Object[] args) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(body);
		amf(d, name);
		amf(d, tx);
		amf(d, command);
		for (Object a : args) {
			amf(d, a);
		}
		ByteArrayOutputStream framed = new ByteArrayOutputStream();
		new DataOutputStream(framed).writeInt(body.size());
		body.writeTo(framed);
		return framed.toByteArray();
	}

	private static void amf(DataOutputStream d, Object v) throws IOException {
		if (v == null) {
			d.writeByte(0x05);
		} else if (v instanceof Number) {
			d.writeByte(0x00);
			d.writeDouble(((Number) v).doubleValue());
		} else if (v instanceof Boolean) {
			d.writeByte(0x01);
			d.writeByte((Boolean) v ? 1 : 0);
		} else if (v instanceof Map) {
			d.writeByte(0x03);
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				utf(d, String.valueOf(e.getKey()));
				amf(d, e.getValue());
			}
			utf(d, "");
			d.writeByte(0x09);
		} else {
			byte[] b = String.valueOf(v).getBytes(StandardCharsets.UTF_8);
			if (b.length > 0xFFFF) {
				d.writeByte(0x0C);
				d.writeInt(b.length);
			} else {
				d.writeByte(0x02);
				d.writeShort(b.length);
			}
			d.write(b);
		}
	}

	private static void utf(DataOutputStream d, String s) throws IOException {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		d.writeShort(b.length);
		d.write(b);
	}

	private static List<Object> readFrame(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length <= 0 || length > MAX_FRAME) {
			throw new IOException("bad frame length " + length);
		}
		byte[] body = new byte[length];
		in.readFully(body);
		DataInputStream d = new DataInputStream(new java.io.ByteArrayInputStream(body));
		List<Object> values = new ArrayList<Object>();
		List<Object> refs = new ArrayList<Object>();
		while (d.available() > 0) {
			values.add(read(d, refs));
		}
		return values;
	}

	private static Object read(DataInputStream d, List<Object> refs) throws IOException {
		int marker = d.read();
		switch (marker) {
		case -1:
			throw new EOFException();
		case 0x00:
			return d.readDouble();
		case 0x01:
			return d.readUnsignedByte() != 0;
		case 0x02:
			return readUtf(d, d.readUnsignedShort());
		case 0x0C:
			return readUtf(d, d.readInt());
		case 0x05:
		case 0x06:
			return null;
		case 0x07:
			return refs.get(d.readUnsignedShort());
		case 0x08:
			d.readInt();
			// fall through: an ECMA array's pairs are laid out as an object's
		case 0x03: {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			refs.add(m);
			for (String k; (k = readUtf(d, d.readUnsignedShort())).length() > 0;) {
				m.put(k, read(d, refs));
			}
			d.readUnsignedByte(); // object end 0x09
			return m;
		}
		case 0x0A: {
			int n = d.readInt();
			List<Object> l = new ArrayList<Object>();
			refs.add(l);
			for (int i = 0; i < n; i++) {
				l.add(read(d, refs));
			}
			return l;
		}
		case 0x0B: {
			double ms = d.readDouble();
			d.readShort();
			return new java.util.Date((long) ms);
		}
		default:
			throw new IOException("unknown AMF0 marker " + marker);
		}
	}

	private static String readUtf(DataInputStream d, int n) throws IOException {
		byte[] b = new byte[n];
		d.readFully(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	// ---- JSON, for the welcome payload and the gift catalogue ----

	private static String toJson(Object v) {
		if (v == null) {
			return "null";
		}
		if (v instanceof Number || v instanceof Boolean) {
			return String.valueOf(v);
		}
		if (v instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (sb.length() > 1) {
					sb.append(',');
				}
				sb.append(toJson(String.valueOf(e.getKey()))).append(':').append(toJson(e.getValue()));
			}
			return sb.append('}').toString();
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : String.valueOf(v).toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	/** A small JSON reader: objects → Map, arrays → List, numbers → Double. */
	private static final class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			skip();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				i++;
				skip();
				if (s.charAt(i) == '}') {
					i++;
					return m;
				}
				while (true) {
					skip();
					String k = string();
					skip();
					expect(':');
					m.put(k, value());
					skip();
					if (s.charAt(i++) == '}') {
						return m;
					}
				}
			}
			if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				i++;
				skip();
				if (s.charAt(i) == ']') {
					i++;
					return l;
				}
				while (true) {
					l.add(value());
					skip();
					if (s.charAt(i++) == ']') {
						return l;
					}
				}
			}
			if (c == '"') {
				return string();
			}
			if (s.startsWith("true", i)) {
				i += 4;
				return Boolean.TRUE;
			}
			if (s.startsWith("false", i)) {
				i += 5;
				return Boolean.FALSE;
			}
			if (s.startsWith("null", i)) {
				i += 4;
				return null;
			}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			return Double.valueOf(s.substring(start, i));
		}

		private String string() {
			expect('"');
			StringBuilder sb = new StringBuilder();
			while (true) {
				char c = s.charAt(i++);
				if (c == '"') {
					return sb.toString();
				}
				if (c == '\\') {
					char e = s.charAt(i++);
					switch (e) {
					case 'n':
						sb.append('\n');
						break;
					case 't':
						sb.append('\t');
						break;
					case 'r':
						sb.append('\r');
						break;
					case 'b':
						sb.append('\b');
						break;
					case 'f':
						sb.append('\f');
						break;
					case 'u':
						sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
						i += 4;
						break;
					default:
						sb.append(e);
					}
				} else {
					sb.append(c);
				}
			}
		}

		private void expect(char c) {
			if (s.charAt(i++) != c) {
				throw new IllegalArgumentException("JSON: expected " + c + " at " + (i - 1));
			}
		}

		private void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}
	}
}
