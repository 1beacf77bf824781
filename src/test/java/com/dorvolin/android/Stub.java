package com.dorvolin.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stub.StubServer;

/** Test support: one stand-in server for the run, and waiting on the main looper. */
public final class Stub {

	public static StubServer server;

	/** Starts the stand-in server once and points the app's settings at it. */
	public static StubServer Start() throws Exception {
		if (server == null) {
			server = StubServer.Start();
		}
		Global.App_HttpServer = server.Host();
		Global.App_GeoServer = server.Url() + "/adr/geo.asp?query=";
		return server;
	}

	/** Idles the main looper until the condition holds (10 s at most); true when it holds. */
	public static boolean Until(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}
}
