/*
 * Runs Http requests against the server that Stub starts before each test, then checks the parsed
 * reply. Run resets code, registers a listener that stores the response code, starts the request
 * and pumps the main looper until the listener has fired, so each test can read the Http object
 * right after.
 */
package com.dorvolin.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dorvolin.android.Global;
import com.dorvolin.android.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

	/**
	 * -1 means no callback yet, and any code the listener reports ends the wait.
	 */
	int code = -1;

	@Before
	public void setUp() throws Exception {
		Stub.Start();
	}

	private Http Run(Http http) {
		code = -1;
		http.Listener((action, response, responseCode, error, errorMessage, actionId) -> code = responseCode);
		http.execute();
		assertTrue(Stub.Until(() -> code != -1));
		return http;
	}

	@Test
	public void readsStatusRowAndTable() {
		Http http = Run(new Http("Geo", Global.App_GeoServer + "kizilay", new String[0], new String[0]));
		assertEquals(200, code);
		assertEquals("TRUE", http.JValue(0, "status"));
		// An absent key gives an empty string, not an exception.
		assertEquals("", http.JValue(0, "missing"));
		assertEquals(1, http.jTable.length());
		assertEquals("ATATÜRK BULVARI KIZILAY", http.JTableValue(0, "adres"));
		// A row index past the end of this one-row table also gives an empty string.
		assertEquals("", http.JTableValue(5, "adres"));
	}

	@Test
	public void sendsBothArraysAsQueryToTheAppServer() {
		// UPS is paired with a null value, and the request still succeeds.
		Http http = Run(new Http("Connect", "connect.asp", new String[] { "FNC", "Connect" }, new String[] { "UID", "1001", "UPS", null }));
		assertEquals("TRUE", http.JValue(0, "status"));
		assertEquals("Ayşe", http.JValue(0, "ad"));
	}

	@Test
	public void emptyJNameKeepsTheRawBody() {
		Http http = new Http("", Global.App_GeoServer + "ulus", new String[0], new String[0]);
		// jName is cleared after construction, so the body stays raw in Response and no table is
		// built from it.
		http.jName = "";
		Run(http);
		assertEquals(200, code);
		assertTrue(http.Response.startsWith("{\"data\""));
		assertEquals(0, http.jTable.length());
	}

	@Test
	public void refusedConnectionIsNot200() throws Exception {
		int port;
		// Binding port 0 gets a free port from the system. Closing the socket at once leaves
		// nothing listening there, so the connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The change lasts only until the next test's setUp, because Stub.Start rewrites it.
		Global.App_HttpServer = "127.0.0.1:" + port;
		Run(new Http("Connect", "connect.asp", new String[] { "FNC", "Connect" }, new String[0]));
		assertNotEquals(200, code);
	}
}
