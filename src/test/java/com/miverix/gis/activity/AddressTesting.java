package com.miverix.gis.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import com.miverix.gis.util.SharedPreFerencesUtil;

import server.StubServer;

/** Shared by the address tests: the stub server with its seed, the seeded user, and waiting for replies. */
public class AddressTesting {
	/** The weid whose two addresses (张伟 default, 李娜) stubs/server/seed.json holds. */
	public static final String WEID = "10086";

	public static void serveAndSignIn() throws Exception {
		StubServer.start();
		StubServer.reset();
		SharedPreFerencesUtil.SharedPrefrence(RuntimeEnvironment.getApplication(), "weid", WEID);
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
