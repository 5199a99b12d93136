/*
 * Checks HttpAgentImpl's requests against a local HttpServer whose contexts echo back what the
 * agent sent, then feeds some of the answers through NetworkResultHandler. setUp starts the server
 * on a free port and clears the agent singleton, so every test builds a fresh agent on the current
 * application; tearDown stops the server. pairs and loginInfo turn name/value lists into
 * doGetLoginInfo calls. The /login context takes its status and Location from that same query. The
 * failure test stops the server first, so every request fails at connection.
 */
package com.qihoo.gamecenter.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sg.melvono.devil.GameTestRunner;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/** HttpAgentImpl against a small server of the test's own, and NetworkResultHandler on its answers. */
@RunWith(GameTestRunner.class)
public class HttpAgentImplTest {
	private HttpServer server;
	private String base;
	private HttpAgent agent;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/bitmap", ex -> {
			// Copies the request's Cookie back as the "sc" response header, so the test can see
			// which cookie the agent sent.
			ex.getResponseHeaders().add("sc", ex.getRequestHeaders().getFirst("Cookie"));
			StandInServer.reply(ex, 200, new byte[] { 1, 2, 3, (byte) 250 });
		});
		server.createContext("/upload", ex -> {
			// Gzips the raw request body back with a gzip Content-Encoding, so the upload test
			// passes only if the agent unpacks gzip answers; a length of 0 means the body is sent
			// chunked.
			ex.getResponseHeaders().add("Content-Encoding", "gzip");
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = new GZIPOutputStream(ex.getResponseBody())) {
				ex.getRequestBody().transferTo(out);
			}
		});
		server.createContext("/login", ex -> {
			// The answer's status comes from the st parameter, its Location from loc, and its body
			// is the raw query, so one context serves every login case.
			ex.getResponseHeaders().add("Location", StandInServer.query(ex).get("loc"));
			StandInServer.reply(ex, Integer.parseInt(StandInServer.query(ex).get("st")), ex.getRequestURI().getRawQuery());
		});
		server.createContext("/form", ex -> StandInServer.reply(ex, 200, StandInServer.body(ex)));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The static instance field is reset by reflection; without this, getInstance would return
		// the agent built for an earlier test's application.
		Field field = HttpAgentImpl.class.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, null);
		agent = HttpAgentImpl.getInstance(RuntimeEnvironment.getApplication(), CryptoUtil.getUserAgent());
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Pairs alternating arguments into name/value arrays, e.g. ("x","1","y","2") gives [x,1] and
	 * [y,2]; an odd count throws ArrayIndexOutOfBoundsException on the last name.
	 */
	static ArrayList<String[]> pairs(String... nv) {
		ArrayList<String[]> list = new ArrayList<String[]>();
		for (int i = 0; i < nv.length; i += 2) {
			list.add(new String[] { nv[i], nv[i + 1] });
		}
		return list;
	}

	JSONObject loginInfo(String status, String location, int type) throws Exception {
		return new JSONObject(agent.doGetLoginInfo(pairs("st", status, "loc", location), base + "/login", type));
	}

	@Test
	public void loginInfoIsReadFromRedirectsAndBodies() throws Exception {
		// Type 2 reads code and state from a redirect's query, and the code "ab-c" comes back as
		// "ab", cut at the hyphen.
		JSONObject code = loginInfo("302", "http://cb.example/a?code=ab-c&state=s_1", 2).getJSONObject("content");
		assertEquals("ab", code.getString("code"));
		assertEquals("s_1", code.getString("state"));
		// Type 3 reads the tokens from the fragment after '#', and the result also carries scope
		// "long", which the Location never contains.
		JSONObject token = loginInfo("302", "http://cb.example/a#access_token=x1&expires_in=3600&refresh_token=r9", 3).getJSONObject("content");
		assertEquals("x1", token.getString("access_token"));
		assertEquals("3600", token.getString("expires_in"));
		assertEquals("r9", token.getString("refresh_token"));
		assertEquals("long", token.getString("scope"));
		// Non-redirect answers that the type handles give the body as content; the body here is
		// the query, hence the "st=" prefix.
		assertTrue(loginInfo("401", "", 2).getString("content").startsWith("st=401"));
		assertTrue(loginInfo("200", "", 3).getString("content").startsWith("st=200"));
		// A 401 with type 3 gives error_code 0 and no content at all.
		JSONObject unhandled = loginInfo("401", "", 3);
		assertEquals(0, unhandled.getInt("error_code"));
		assertFalse(unhandled.has("content"));
	}

	@Test
	public void bitmapUploadAndFormAnswersAreRead() throws Exception {
		NetworkResultHandler handler = new NetworkResultHandler();
		handler.onResult(agent.doGetVerifyBitmap(base + "/bitmap", "g1"), RuntimeEnvironment.getApplication());
		assertNull(ShadowToast.getLatestToast());
		JSONObject bitmap = new JSONObject(handler.getContent());
		// The value vt_guid=g1 shows that the guid went out as a cookie.
		assertEquals("vt_guid=g1", bitmap.getString("sc"));
		// The /bitmap bytes {1,2,3,250} Base64-encode as "AQID+g==", so the expected text is that
		// encoding without its padding.
		assertEquals("AQID+g", bitmap.getString("bitmap"));
		File file = File.createTempFile("head", ".png");
		Files.write(file.toPath(), "PNGDATA".getBytes());
		String upload = agent.doPostHeadshotHttpResp(base + "/upload", "headshot", file.getPath());
		assertTrue(upload, upload.contains("name=\"headshot\"") && upload.contains("PNGDATA"));
		// 好 is sent URL-encoded as its three UTF-8 bytes.
		assertEquals("x=1&y=%E5%A5%BD", agent.doPostHttpResp(pairs("x", "1", "y", "好"), base + "/form"));
	}

	@Test
	public void failuresGiveTheirCodesAndTextsAndTheHandlerShowsThem() throws Exception {
		server.stop(0);
		// With the server down, doGetHttpResp gives null while doGetVerifyBitmap gives a JSON
		// error with code 2, which the handler shows as the io_exception toast.
		assertNull(agent.doGetHttpResp(base + "/form"));
		String io = agent.doGetVerifyBitmap(base + "/bitmap", "g1");
		assertEquals(2, new JSONObject(io).getInt("error_code"));
		NetworkResultHandler handler = new NetworkResultHandler();
		handler.onResult(io, RuntimeEnvironment.getApplication());
		assertEquals(StringResolver.getString(StringKey.io_exception), ShadowToast.getTextOfLatestToast());
		assertNull(handler.getContent());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected mobile network whose extra info is cmwap makes doGetLoginInfo answer code 5
		// with the WAP tip instead of the I/O code 2, though the server is still down.
		NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true);
		shadowOf(wap).setExtraInfo("cmwap");
		shadowOf(cm).setActiveNetworkInfo(wap);
		JSONObject viaWap = new JSONObject(agent.doGetLoginInfo(pairs(), base + "/login", 2));
		assertEquals(5, viaWap.getInt("error_code"));
		assertEquals(StringResolver.getString(StringKey.apn_wap_tips), viaWap.getString("error_msg"));
	}
}
