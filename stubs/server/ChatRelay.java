// Stands in for the live rooms' chat server (rtmp://chat-host.example/Chat_ggktv/<room>, which the app reaches
// through com.quanoria.uv.net.NetConnection). It listens on 127.0.0.1:1935 (RTMP's port; the app's URL names none)
// and speaks that class's framing: a u32 big-endian length, then AMF0 values: command name, transaction id,
// command object, arguments; it answers connect only. Per room it welcomes users and says goodbye to them, and
// relays public and private messages, gifts and user updates to the room's connections, calling the client methods
// the app implements (welcome, bye, getMessage, getPrivateMessage, sendGiftResult, sendGiftFail, announce,
// userInfoUpdate).
// State is in memory. Gift images and names come from the stub server's catalogue (its db "gifts", which apis
// action=all_gifts answers); a gift in a room that is not on air (db "rooms" online) is refused with "2" and costs
// nothing; else it costs its price times its count, taken from the sender's balance (db "balances" by userid) and
// refused with "1" when that falls short; what it costs counts as the receiver's tips (db "room_tips" by userid).
// The stub server's room user list and viewer count read the connections of a room; a user who joins a room on air
// is kept in its show's "watched". AMF0 is read and written with the classes com.quanoria.uv.net.NetConnection uses.

package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quanoria.uv.amf.support.ObjectDecoder;
import com.quanoria.uv.amf.support.ObjectEncoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
	private static final Map<String, List<Client>> rooms = new HashMap<String, List<Client>>();

	private ChatRelay() {
	}

	/** Starts the relay beside the stub HTTP server (once; a later call does nothing). */
	public static synchronized void attach() {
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

	/** Back to no connections, as the stub server's state goes back to its seed: each connection is closed. */
	static void reset() {
		List<Client> all = new ArrayList<Client>();
		synchronized (rooms) {
			for (List<Client> members : rooms.values()) all.addAll(members);
			rooms.clear();
		}
		for (Client c : all) {
			try {
				c.socket.close();
			} catch (IOException e) {
				// closed anyway
			}
		}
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
					} else {
						handle(name, args);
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
			synchronized (StubServer.class) { // a user who joins a show on air has watched it
				JSONObject show = onAir(room);
				if (show != null && !StubServer.list(show, "watched").contains(userid)) StubServer.list(show, "watched").add(userid);
			}
			return true;
		}

		void welcome() {
			JSONObject info = new JSONObject(true);
			info.put("userid", userid);
			info.put("usernumber", usernumber);
			info.put("nickname", nick);
			info.put("richlevel", 0);
			JSONObject car = new JSONObject(true); // no car: only the greeting shows
			car.put("giftid", "");
			car.put("giftname", "");
			car.put("giftimage", "");
			car.put("state", "show");
			JSONObject result = new JSONObject(true);
			result.put("userinfo", info);
			result.put("car", car);
			toRoom(room, null, "welcome", nick, result.toJSONString());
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

		void handle(String name, List<Object> args) {
			String from = userid + "-" + nick;
			if ("sendMessage".equals(name)) { // to: "ALL" or "id-name"
				toRoom(room, null, "getMessage", from, text(args, 0), text(args, 1));
			} else if ("sendPrivateMessage".equals(name)) { // toId, content; the sender shows it itself
				toRoom(room, text(args, 0), "getPrivateMessage", from, text(args, 1));
			} else if ("userInfoUpdate".equals(name)) { // info, userid, cmd
				toRoom(room, null, "userInfoUpdate", text(args, 2), text(args, 0));
			} else if ("sendGift".equals(name)) {
				sendGift(args);
			}
		}

		/** giftId, count, word, toId, roomnumber, showid, toName, fromId, fromName, 0. */
		void sendGift(List<Object> args) {
			String giftId = text(args, 0), count = text(args, 1), word = text(args, 2);
			String toId = text(args, 3), toName = text(args, 6);
			if (token.length() == 0) {
				send("sendGiftFail", 0, null, "0"); // not signed in
				return;
			}
			if (onAir(room) == null) {
				send("sendGiftFail", 0, null, "2"); // the app's 直播没有开始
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
				if (!pay(userid, toId, Integer.parseInt(gift[3]) * Integer.parseInt(count))) {
					send("sendGiftFail", 0, null, "1"); // the app's 余额已不足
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

	/** The stub server's room while it is on air, else null. */
	private static JSONObject onAir(String room) {
		synchronized (StubServer.class) {
			JSONObject r = StubServer.room(room);
			return r != null && r.getBooleanValue("online") ? r : null;
		}
	}

	/**
	 * Takes the price from the user's balance (seed.json "balances", by userid) and adds it to the tips the receiver
	 * got (Room.json "room_tips"); false when the balance falls short.
	 */
	private static boolean pay(String userid, String toId, int price) {
		synchronized (StubServer.class) {
			JSONObject balances = StubServer.db.getJSONObject("balances"), tips = StubServer.db.getJSONObject("room_tips");
			int balance = balances == null ? 0 : balances.getIntValue(userid);
			if (price > balance) return false;
			balances.put(userid, balance - price);
			tips.put(toId, tips.getIntValue(toId) + price);
			return true;
		}
	}

	/** {usernumber, userid, nick} of each connection in the room, once per user. */
	static List<String[]> members(String room) {
		List<String[]> list = new ArrayList<String[]>();
		synchronized (rooms) {
			List<Client> members = rooms.get(room);
			for (int i = 0; members != null && i < members.size(); i++) {
				Client c = members.get(i);
				boolean listed = false;
				for (String[] m : list) listed |= m[1].equals(c.userid);
				if (!listed) list.add(new String[] { c.usernumber, c.userid, c.nick });
			}
		}
		return list;
	}

	/** {image, name, category, price} of a gift in the stub server's catalogue; null when it has no such gift. */
	private static String[] gift(String giftId) {
		synchronized (StubServer.class) {
			JSONArray categories = StubServer.db.getJSONArray("gifts");
			for (int i = 0; categories != null && i < categories.size(); i++) {
				JSONObject category = categories.getJSONObject(i);
				JSONArray gifts = category.getJSONArray("gifts");
				for (int j = 0; gifts != null && j < gifts.size(); j++) {
					JSONObject g = gifts.getJSONObject(j);
					if (giftId.equals(g.getString("giftid"))) {
						return new String[] { g.getString("giftimage"), g.getString("giftname"), category.getString("catename"),
								g.getString("giftprice") };
					}
				}
			}
		}
		return null;
	}

	// ---- framing (as com.quanoria.uv.net.NetConnection writes it) ----

	private static byte[] frame(String name, int tx, Object command, Object[] args) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ObjectEncoder encoder = new ObjectEncoder();
		encoder.encode(body, name);
		encoder.encode(body, tx);
		encoder.encode(body, command);
		for (Object a : args) {
			encoder.encode(body, a);
		}
		ByteArrayOutputStream framed = new ByteArrayOutputStream();
		new DataOutputStream(framed).writeInt(body.size());
		body.writeTo(framed);
		return framed.toByteArray();
	}

	private static List<Object> readFrame(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length <= 0 || length > MAX_FRAME) {
			throw new IOException("bad frame length " + length);
		}
		byte[] body = new byte[length];
		in.readFully(body);
		DataInputStream d = new DataInputStream(new ByteArrayInputStream(body));
		ObjectDecoder decoder = new ObjectDecoder();
		List<Object> values = new ArrayList<Object>();
		while (decoder.hasMore(d)) {
			values.add(decoder.decode(d));
		}
		return values;
	}
}
