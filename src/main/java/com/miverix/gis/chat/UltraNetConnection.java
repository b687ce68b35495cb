/*
 * Wraps a NetConnection, forwarding connect, call and close to it and logging failures, while
 * routing every server-initiated call through dispatch. Dispatch finds the client's methods by
 * name through reflection, ranks overloads against the argument count, converts each value to its
 * parameter type and invokes the winner, logging instead of throwing on any failure. The client
 * reference may be set or replaced at any time; calls arriving while it is null are dropped, so
 * set it before connect.
 */
package com.miverix.gis.chat;

import android.util.Log;

import com.quanoria.uv.net.NetConnection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 直播间聊天连接: an RTMP connection to the chat server (rtmp://host/app/room). Calls from the server go to the
 * public method of the client object with the same name, on the connection's reader thread; of several methods
 * with that name the one whose parameter count matches wins. The client may be an anonymous class.
 */
public class UltraNetConnection {
	private static final String TAG = "UltraNetConnection";

	private final NetConnection connection;
	/**
	 * Read once per dispatch, so a concurrent change of handler cannot split one call between two
	 * objects.
	 */
	private volatile Object client;

	public UltraNetConnection() {
		connection = new NetConnection(new NetConnection.Listener() {
			@Override
			public void onCall(String method, Object[] args) {
				dispatch(method, args);
			}

			@Override
			public void onClose() {
				Log.i(TAG, "chat connection closed by the server");
			}
		});
	}

	/** The object whose public methods the server calls. */
	public void client(Object handler) {
		this.client = handler;
	}

	/** Connects (blocking) and passes args to the server's connect; true when the server accepted. */
	public boolean connect(String url, Object... args) {
		boolean ok = connection.connect(url, args);
		if (!ok) {
			Log.w(TAG, "connect failed: " + url);
		}
		return ok;
	}

	public boolean connected() {
		return connection.connected();
	}

	public void close() {
		connection.close();
	}

	/** Calls a server method; the server answers nothing, so responder (the app passes null) goes unused. */
	public void call(String method, Object responder, Object... args) {
		connection.call(method, args);
	}

	private void dispatch(String name, Object[] args) {
		Object target = client;
		if (target == null) {
			return;
		}
		Method best = null;
		for (Method m : target.getClass().getMethods()) {
			// Methods Object declares and the client does not override are skipped, so a server
			// call named toString or hashCode does not reach them.
			if (!m.getName().equals(name) || m.getDeclaringClass() == Object.class) {
				continue;
			}
			if (best == null || rank(m, args.length) < rank(best, args.length)) {
				best = m;
			}
		}
		if (best == null) {
			Log.w(TAG, "client has no method " + name);
			return;
		}
		Class<?>[] types = best.getParameterTypes();
		Object[] values = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			// Missing trailing arguments become null before conversion, so primitive parameters
			// get 0 or false; extra arguments are dropped.
			values[i] = convert(i < args.length ? args[i] : null, types[i]);
		}
		try {
			best.setAccessible(true); // an anonymous class is not public
			best.invoke(target, values);
		} catch (InvocationTargetException e) {
			Log.e(TAG, name + " failed", e.getCause());
		} catch (Exception e) {
			Log.e(TAG, "cannot call " + name, e);
		}
	}

	/** The matching count first, then the fewest missing arguments (passed as null), then the fewest dropped. */
	private static int rank(Method m, int argCount) {
		int n = m.getParameterTypes().length;
		// Example with 2 arguments: a 2-parameter method ranks 0, a 3-parameter one 1, a
		// 1-parameter one 1001, so padding with nulls beats dropping arguments; on a tie the first
		// method getMethods returned is kept.
		return n == argCount ? 0 : n > argCount ? n - argCount : 1000 + argCount - n;
	}

	/** AMF numbers arrive as Double: turns them (and strings) into the parameter's type. */
	private static Object convert(Object v, Class<?> type) {
		if (type == String.class) {
			// A whole Double loses its fraction: 42.0 gives "42", while 4.5 gives "4.5" and NaN or
			// infinity fall through to String.valueOf.
			if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !((Double) v).isInfinite()) {
				return String.valueOf(((Double) v).longValue());
			}
			return v == null ? null : String.valueOf(v);
		}
		if (type == int.class || type == Integer.class) {
			Number n = number(v);
			// Missing or unparsable values give 0 for a primitive and null for a wrapper;
			// fractions are cut toward zero, e.g. 3.7 gives 3.
			return n == null ? (type == int.class ? Integer.valueOf(0) : null) : Integer.valueOf(n.intValue());
		}
		if (type == long.class || type == Long.class) {
			Number n = number(v);
			return n == null ? (type == long.class ? Long.valueOf(0) : null) : Long.valueOf(n.longValue());
		}
		if (type == double.class || type == Double.class) {
			Number n = number(v);
			return n == null ? (type == double.class ? Double.valueOf(0) : null) : Double.valueOf(n.doubleValue());
		}
		if (type == boolean.class || type == Boolean.class) {
			if (v instanceof Boolean) {
				return v;
			}
			// Other values go through Boolean.valueOf, so only the text true, in any letter case,
			// gives true.
			return v == null ? (type == boolean.class ? Boolean.FALSE : null) : Boolean.valueOf(String.valueOf(v));
		}
		// Other parameter types get the value unconverted; a type mismatch then fails in invoke
		// and is logged.
		return v;
	}

	private static Number number(Object v) {
		if (v instanceof Number) {
			return (Number) v;
		}
		if (v != null) {
			try {
				return Double.valueOf(String.valueOf(v).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}
}
