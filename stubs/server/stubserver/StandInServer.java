/*
 * Stand-in for the servers that the code calls by name (the game's servers, the rank server, the game-center SDK's
 * servers, the connectivity probe), which are not part of this project. One small HTTP server on 127.0.0.1:80 and
 * an HTTPS server on 127.0.0.1:443 (the certificate the build makes for relation.games.example, api.rank.example and
 * login.gamesdk.example); stubs/hosts points
 * the names at this machine. Each site keeps what it is sent in memory and computes its answers from the requests.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer implements HttpHandler {
	private static StandInServer running;
	/** Hosts that a test has taken off the network: their requests get no answer. */
	public static final Set<String> down = ConcurrentHashMap.newKeySet();
	private final Map<String, HttpHandler> sites = new LinkedHashMap<>();

	private StandInServer() {
		HttpHandler studio = new StudioSite();
		sites.put("www.studio.example", studio);
		sites.put("studio.example", studio);
		sites.put("www.game-host.example", new GameHostSite());
		sites.put("api.rank.example", new RankSite());
		HttpHandler gameCenter = new GameCenterSite();
		sites.put("api.example", gameCenter);
		sites.put("relation.games.example", gameCenter);
		sites.put("login.gamesdk.example", new LoginSite());
		// Every request for baidu.com gets the same short page with status 200, whatever its path,
		// method or query, unlike the real site, whose answer depends on the request.
		sites.put("baidu.com", ex -> reply(ex, 200, "<html><body>baidu.com</body></html>"));
	}

	/** Starts the stand-in servers once for this JVM. */
	public static synchronized void start() throws Exception {
		if (running != null) {
			return;
		}
		StandInServer server = new StandInServer();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", server);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		String store = System.getProperty("standin.keystore");
		if (store != null) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keys.load(in, "standin".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "standin".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			ssl.createSSLEngine(); // sets up the JDK's TLS now, before Robolectric puts Conscrypt first among the providers
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", server);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
		}
		running = server;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceFirst(":\\d+$", "");
		HttpHandler site = sites.get(host);
		try {
			if (down.contains(host)) {
				ex.close();
			} else if (site == null) {
				reply(ex, 404, "no such host: " + host);
			} else {
				site.handle(ex);
			}
		} catch (RuntimeException e) {
			reply(ex, 500, e.toString());
		}
	}

	/** The query's parameters, decoded as UTF-8 (the last value of a repeated name wins). */
	public static Map<String, String> query(HttpExchange ex) {
		return parse(ex.getRequestURI().getRawQuery());
	}

	/** Parameters of a query string or a form body, decoded as UTF-8. */
	public static Map<String, String> parse(String raw) {
		Map<String, String> params = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) {
			return params;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	public static byte[] body(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(out);
		return out.toByteArray();
	}

	public static void reply(HttpExchange ex, int status, String body) throws IOException {
		reply(ex, status, body.getBytes(StandardCharsets.UTF_8));
	}

	public static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}
}
