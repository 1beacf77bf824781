/*
 * Holds static state shared by the tests: one StubServer, made by the first Start and reused, and
 * a flag for the extra ports. Start must run before any request, because the address it writes
 * into Global is what requests use. Until is the waiting loop the asynchronous tests rely on.
 */
package com.dorvolin.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** Test support: one stand-in server for the run, and waiting on the main looper. */
public final class Stub {

	public static StubServer server;
	private static boolean thirdParty;

	/** Starts the stand-in server once and points the app's settings at it. */
	public static StubServer Start() throws Exception {
		if (server == null) {
			server = StubServer.Start();
		}
		// This is written on every call, not only the first, so a test that pointed
		// Global.App_HttpServer elsewhere is undone by the next Start.
		Global.App_HttpServer = server.Host();
		Global.App_GeoServer = server.Url() + "/adr/geo.asp?query=";
		return server;
	}

	/**
	 * Starts it, and also on ports 80 and 443 (target/stub.jks, made by the build) for the
	 * third-party hosts that surefire's hosts file resolves to 127.0.0.1.
	 */
	public static StubServer StartThirdParty() throws Exception {
		Start();
		if (!thirdParty) {
			try {
				server.Listen(80, 443, "target/stub.jks", "stubpass");
			} catch (BindException e) {
				// another sandbox of this run (same data) already answers there
			}
			// The flag is set even when binding failed, so these ports are never tried again.
			thirdParty = true;
		}
		return server;
	}

	/** Idles the main looper until the condition holds (10 s at most); true when it holds. */
	public static boolean Until(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs everything due on the main looper before each check, so callbacks posted there
			// land before the condition is read. The condition is always checked at least once.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			try {
				// The short sleep gives background threads time to finish and post their results.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}
}
