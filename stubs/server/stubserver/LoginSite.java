/*
 * Part of the stand-in server (see StandInServer): stand-in for the game-center SDK maker's login server
 * login.gamesdk.example. It holds accounts (name, password, qid) and the QTs (login cookies) and access tokens it
 * gave out. /login.php checks the credential a login sends (password digest pwd, QT qt, or access token token/dpwd);
 * /token.php logs in with an access token. A login that passes gets a new QT (cookies Q and T) and access token:
 * {"errno":0,"data":{"access_token"},"user":{"qid","name","username","nickname"}} (the names as WeiboSite holds
 * them); one that fails {"errno","errmsg","inner_errno","inner_errmsg"}. Other paths go to WeiboSite.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginSite implements HttpHandler {
	/** name -> {password, qid} */
	private static final Map<String, String[]> accounts = new HashMap<>();
	/** QT or access token -> name */
	private static final Map<String, String> qts = new HashMap<>();
	private static final Map<String, String> tokens = new HashMap<>();
	private static final SecureRandom random = new SecureRandom();
	private final HttpHandler weibo = new WeiboSite();

	/** Holds an account (a new one gets the next qid); for tests and WeiboSite. */
	public static synchronized void addAccount(String name, String password) {
		String[] old = accounts.get(name);
		// Re-adding a name changes only the password and keeps its qid. New qids come from the
		// count, so the first account gets 100000 and the second 100001.
		accounts.put(name, new String[] { password, old != null ? old[1] : Integer.toString(100000 + accounts.size()) });
	}

	public static synchronized boolean hasAccount(String name) {
		return accounts.containsKey(name);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (!path.equals("/login.php") && !path.equals("/token.php")) {
			weibo.handle(ex);
			return;
		}
		Map<String, String> q = StandInServer.query(ex);
		synchronized (LoginSite.class) {
			if (path.equals("/token.php")) {
				String name = tokens.get(q.get("access_token"));
				if (name == null) {
					replyError(ex, 5099, "access token expired");
				} else {
					replyLogin(ex, name);
				}
				return;
			}
			String name = q.get("account");
			String[] account = name == null ? null : accounts.get(name);
			String token = q.containsKey("token") ? q.get("token") : q.get("dpwd");
			if (account == null) {
				replyError(ex, 5043, "account not exist");
			} else if (q.containsKey("pwd") ? q.get("pwd").equals(md5(account[0]))
					: q.containsKey("qt") ? name.equals(qts.get(q.get("qt"))) : name.equals(tokens.get(token))) {
				replyLogin(ex, name);
			} else if (q.containsKey("qt")) {
				replyError(ex, 5099, "qt expired");
			} else {
				replyError(ex, 5010, "wrong password");
			}
		}
	}

	/** The account a login's cookies (a Cookie header with its Q and T) belong to, or null; for WeiboSite. */
	public static synchronized String accountOf(String cookies) {
		Map<String, String> c = new HashMap<>();
		for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
			String[] kv = cookie.trim().split("=", 2);
			c.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		// A QT is found only by the exact string replyLogin stored, so a Cookie header missing Q
		// or T matches nothing.
		return qts.get("Q=" + c.get("Q") + "; T=" + c.get("T"));
	}

	/** A new access token for name (the game-center servers take it too); for WeiboSite. */
	public static synchronized String newToken(String name) {
		String token = newKey();
		tokens.put(token, name);
		GameCenterSite.users.put(token, name);
		return token;
	}

	/** Logs name in: gives it a new QT and access token and answers the login result; for WeiboSite too. */
	public static synchronized void replyLogin(HttpExchange ex, String name) throws IOException {
		String q = newKey();
		String t = newKey();
		String token = newToken(name);
		// QTs and tokens are never removed, so every one given out keeps working.
		qts.put("Q=" + q + "; T=" + t, name);
		ex.getResponseHeaders().add("Set-Cookie", "Q=" + q + "; path=/");
		ex.getResponseHeaders().add("Set-Cookie", "T=" + t + "; path=/");
		try {
			JSONObject answer = new JSONObject().put("errno", 0).put("errmsg", "ok")
					.put("data", new JSONObject().put("access_token", token))
					.put("user", new JSONObject().put("qid", accounts.get(name)[1]).put("name", name)
							.put("username", WeiboSite.namesOf(name)[0]).put("nickname", WeiboSite.namesOf(name)[1]));
			StandInServer.reply(ex, 200, answer.toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static void replyError(HttpExchange ex, int errno, String errmsg) throws IOException {
		try {
			StandInServer.reply(ex, 200, new JSONObject().put("errno", errno).put("errmsg", errmsg)
					.put("inner_errno", errno).put("inner_errmsg", errmsg).toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static String newKey() {
		return new BigInteger(64, random).toString(16);
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
