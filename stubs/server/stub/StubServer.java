// Stand-in for the app's server (which cannot be had): a small com.sun.net.httpserver server that
// loads one plain data file (city.txt) and computes every answer from the request and that data.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	/** One page or one server function: answers a request with a body. */
	public interface Page {
		Reply answer(Map<String, String> request) throws Exception;
	}

	/** A reply: a body with its type and HTTP status. */
	public static class Reply {
		public final int status;
		public final String type;
		public final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply Json(String json) {
			return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		}
	}

	public final Data data;
	private final HttpServer server;
	private final Map<String, Page> pages = new HashMap<String, Page>();
	private final List<HttpServer> more = new ArrayList<HttpServer>();

	public StubServer(String host, int port) throws Exception {
		data = Data.Load();
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", this::Handle);
		Core.Register(this);
		Routes.Register(this);
		Stops.Register(this);
		Transit.Register(this);
		Card.Register(this);
		Places.Register(this);
		Complaints.Register(this);
	}

	/** Starts a server on 127.0.0.1 at a free port. */
	public static StubServer Start() throws Exception {
		StubServer stub = new StubServer("127.0.0.1", 0);
		stub.server.start();
		return stub;
	}

	public void Stop() {
		server.stop(0);
		for (HttpServer s : more) {
			s.stop(0);
		}
	}

	/**
	 * Also answers with the same pages on 127.0.0.1 at these ports, plain and TLS (the key store's
	 * certificate), for the third-party host names a hosts file resolves to this machine. The
	 * default TLS provider is used: under Robolectric that is Conscrypt, whose place first in the
	 * provider list keeps the JDK's own TLS from starting.
	 */
	public void Listen(int httpPort, int httpsPort, String keyStore, String password) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStore)) {
			keys.load(in, password.toCharArray());
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(factory.getKeyManagers(), null, null);
		HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] { HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0), secure }) {
			s.createContext("/", this::Handle);
			s.start();
			more.add(s);
		}
	}

	public int Port() {
		return server.getAddress().getPort();
	}

	/** host:port, the value that Global.App_HttpServer takes. */
	public String Host() {
		return "127.0.0.1:" + Port();
	}

	public String Url() {
		return "http://" + Host();
	}

	/** An app page and function ("action.asp", "Duraklar"), or a plain path ("/adr/geo.asp"). */
	public void Add(String page, String fnc, Page answer) {
		pages.put(fnc == null ? page : page + "/" + fnc, answer);
	}

	private void Handle(HttpExchange exchange) {
		Reply reply;
		try {
			Map<String, String> request = Query(exchange.getRequestURI().getRawQuery());
			if (exchange.getRequestMethod().equals("POST")) {
				request.putAll(Query(new String(Read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
			}
			String path = exchange.getRequestURI().getPath();
			String page = path.substring(path.lastIndexOf('/') + 1);
			Page answer = pages.get(page + "/" + request.getOrDefault("FNC", ""));
			if (answer == null) {
				answer = pages.get(path);
			}
			reply = answer == null ? new Reply(404, "text/plain", "not found".getBytes()) : answer.answer(request);
		} catch (Exception e) {
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		try {
			exchange.getResponseHeaders().set("Content-Type", reply.type);
			exchange.sendResponseHeaders(reply.status, reply.body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply.body);
			out.close();
		} catch (Exception e) {
			exchange.close();
		}
	}

	static byte[] Read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	static Map<String, String> Query(String query) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query == null) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** Runs the server alone: java stub.StubServer [port] (default 8080). */
	public static void main(String[] args) throws Exception {
		StubServer stub = new StubServer("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		stub.server.start();
		System.out.println("Stand-in server on " + stub.Url());
	}
}
