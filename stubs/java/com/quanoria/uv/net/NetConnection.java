// Stands in for the media library's RTMP client connection (com.quanoria.uv.net.NetConnection). It keeps the RTMP
// command model (connect with arguments to rtmp://host[:port]/app, the default port 1935; call a remote method; the
// server calls methods of the client) but frames each command plainly, for the chat part of stubs/server instead of
// an RTMP server: a u32 big-endian length, then AMF0 values: the command name, a transaction id (1 for connect, else
// 0: no answer is wanted), a command object (null except for connect) and the arguments. The answer to connect is
// "_result" / "_error"; any other name from the server is a call of the client.
package com.quanoria.uv.net;

import com.quanoria.uv.amf.support.ObjectDecoder;
import com.quanoria.uv.amf.support.ObjectEncoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class NetConnection {
	public static final int DEFAULT_PORT = 1935;
	private static final int TIMEOUT_MS = 10000;
	private static final int MAX_FRAME = 1 << 20;

	/** Gets the server's calls of the client and the end of the connection. */
	public interface Listener {
		void onCall(String method, Object[] args);

		void onClose();
	}

	private final Listener listener;
	private final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "NetConnection writer");
			t.setDaemon(true);
			return t;
		}
	});
	private Socket socket;
	private OutputStream out;
	private volatile boolean connected;
	private volatile boolean closed;
	private CountDownLatch connectDone;

	public NetConnection(Listener listener) {
		this.listener = listener;
	}

	/** Connects and waits for the server's answer; true when it accepted. The arguments go along with connect. */
	public boolean connect(String url, Object... args) {
		try {
			URI uri = new URI(url);
			if (!"rtmp".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null) {
				throw new IOException("not an rtmp:// address: " + url);
			}
			String app = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
			Socket s = new Socket();
			s.connect(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? DEFAULT_PORT : uri.getPort()), TIMEOUT_MS);
			s.setTcpNoDelay(true);
			synchronized (this) {
				if (closed) {
					s.close();
					return false;
				}
				socket = s;
				out = s.getOutputStream();
				connectDone = new CountDownLatch(1);
			}
			final InputStream in = s.getInputStream();
			Thread reader = new Thread("NetConnection reader") {
				public void run() {
					readLoop(in);
				}
			};
			reader.setDaemon(true);
			reader.start();

			Map<String, Object> command = new LinkedHashMap<String, Object>();
			command.put("app", app);
			command.put("tcUrl", url);
			// A real RTMP client first exchanges the C0–C2 handshake and then sends connect in
			// chunked messages; here connect is the first bytes on the socket, so this connection
			// can only talk to a server that reads this plain length-prefixed framing.
			send(frame("connect", 1, command, args));
			if (!connectDone.await(TIMEOUT_MS, TimeUnit.MILLISECONDS) || !connected) {
				close();
				return false;
			}
			return true;
		} catch (Exception e) {
			close();
			return false;
		}
	}

	public boolean connected() {
		return connected && !closed;
	}

	/** Calls a method of the server, which answers nothing. */
	public void call(String method, Object... args) {
		if (!connected()) {
			return;
		}
		try {
			send(frame(method, 0, null, args));
		} catch (IOException e) {
			// the connection is closing
		}
	}

	public void close() {
		Socket s;
		synchronized (this) {
			if (closed) {
				return;
			}
			closed = true;
			connected = false;
			s = socket;
		}
		if (connectDone != null) {
			connectDone.countDown();
		}
		writer.shutdown();
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}

	private static byte[] frame(String name, int transaction, Object command, Object[] args) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ObjectEncoder encoder = new ObjectEncoder();
		encoder.encode(body, name);
		encoder.encode(body, transaction);
		encoder.encode(body, command);
		if (args != null) {
			for (Object arg : args) {
				encoder.encode(body, arg);
			}
		}
		ByteArrayOutputStream framed = new ByteArrayOutputStream(body.size() + 4);
		new DataOutputStream(framed).writeInt(body.size());
		body.writeTo(framed);
		return framed.toByteArray();
	}

	/** Writes on the connection's own thread, so no caller (the main thread included) waits on the network. */
	private void send(final byte[] frame) throws IOException {
		final OutputStream o;
		synchronized (this) {
			o = out;
		}
		if (o == null || closed) {
			throw new IOException("not connected");
		}
		try {
			writer.execute(new Runnable() {
				public void run() {
					try {
						o.write(frame);
						o.flush();
					} catch (IOException e) {
						close();
					}
				}
			});
		} catch (java.util.concurrent.RejectedExecutionException e) {
			throw new IOException("closed");
		}
	}

	private void readLoop(InputStream stream) {
		DataInputStream in = new DataInputStream(stream);
		try {
			while (true) {
				int length = in.readInt();
				if (length < 0 || length > MAX_FRAME) {
					throw new IOException("bad frame length " + length);
				}
				byte[] body = new byte[length];
				in.readFully(body);
				DataInputStream values = new DataInputStream(new ByteArrayInputStream(body));
				ObjectDecoder decoder = new ObjectDecoder();
				String name = String.valueOf(decoder.decode(values));
				Object t = decoder.decode(values);
				int transaction = t instanceof Number ? ((Number) t).intValue() : 0;
				decoder.decode(values); // command object
				List<Object> args = new ArrayList<Object>();
				while (decoder.hasMore(values)) {
					args.add(decoder.decode(values));
				}
				if ("_result".equals(name) || "_error".equals(name)) {
					answer(transaction, "_result".equals(name));
				} else if (listener != null) {
					listener.onCall(name, args.toArray());
				}
			}
		} catch (IOException e) {
			// the server closed the connection, or it was closed here
		}
		boolean wasOpen = connected && !closed;
		close();
		if (wasOpen && listener != null) {
			listener.onClose();
		}
	}

	private void answer(int transaction, boolean ok) {
		if (transaction == 1 && connectDone != null && connectDone.getCount() > 0) {
			connected = ok;
			connectDone.countDown();
		}
	}
}
