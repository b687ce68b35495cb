package com.miverix.gis;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.util.SharedPreFerencesUtil;

import server.StubServer;

/** Shared by the tests: the stub server with its seed, the seeded user signed in, and waiting for replies. */
public class AppTesting {
	/** The signed-in user of stubs/server/seed.json (张伟, maker level 2), whose two addresses it also holds. */
	public static final String WEID = "10086";

	/** Starts the stub server, puts its state back to the seed and signs in WEID as the login would. */
	public static void serveAndSignIn() throws Exception {
		StubServer.start();
		StubServer.reset();
		JSONObject user = StubServer.user(WEID);
		String[][] prefs = { { "weid", "weid" }, { "xuehao", "xuehao" }, { "userlevel", "userlevel" }, { "userid", "userid" },
				{ "token", "token" }, { "nickname", "nickname" }, { "room_num", "room_num" }, { "headimgurl", "headimgurl" } };
		for (String[] p : prefs) SharedPreFerencesUtil.SharedPrefrence(RuntimeEnvironment.getApplication(), p[0], user.getString(p[1]));
	}

	/** The stub server's state (StubServer.db), for a test to set what the server knows. */
	public static JSONObject db() throws ReflectiveOperationException {
		Field db = StubServer.class.getDeclaredField("db");
		db.setAccessible(true);
		return (JSONObject) db.get(null);
	}

	/** Runs the main looper until done holds, failing after five seconds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		shadowOf(getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
	}
}
