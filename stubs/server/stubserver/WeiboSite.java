/*
 * Part of the stand-in server (see StandInServer): stand-in for the game-center SDK maker's Weibo, phone and user-info
 * services on login.gamesdk.example (the paths LoginSite does not serve). It keeps each Weibo user's bind (uid ->
 * account and the Weibo token it last showed) and each account's user name and nick name; accounts and logins are
 * LoginSite's. A request that carries a Weibo user (bind_uid) is taken over https only. /intf.php?method=
 *   UserIntf.checkQihooUserAndBindToAppuid (signed as WeiboLoginUtil signs it): binds the Weibo user, to a new
 *     account 360U... when it has none; answers {"errno":0,"data":{"account"}}.
 *   UserIntf.replaceAppOauthTokenByApp (signed): a bound user's Weibo token replaces the one held; 5043 when unbound.
 *   UserIntf.loginByWeibo (account or Weibo token, bind_uid, bind_uname): logs the Weibo user in as its bound account
 *     (a token binds it first when it has none; a token shown is held): LoginSite's login result with user name and
 *     nick name; 5043 for an account the Weibo user is not bound to.
 *   UserIntf.modifyUserInfo (bind_uid, oauth_token, username, nickname): sets the names of the bound account.
 *   UserIntf.verifyPhone (phone, mid): the account of the SIM's number (made when new) and a new token for it.
 * /oauth2/authorize (response_type token or code, state) for the login of the request's cookies: a redirect with the
 * access token (LoginSite's) or a code; 401 without a login.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class WeiboSite implements HttpHandler {
	/** Weibo uid -> {account, Weibo token}. */
	public static final Map<String, String[]> binds = new HashMap<>();
	/** account -> {user name, nick name}, for accounts whose names were set. */
	private static final Map<String, String[]> names = new ConcurrentHashMap<>();
	/** How many accounts new Weibo users were given. */
	private static int newAccounts = 0;

	/** The user name and nick name of an account, for its login result. */
	public static String[] namesOf(String account) {
		String[] held = names.get(account);
		return held != null ? held : new String[] { account, account.startsWith("360U") ? "" : account };
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = StandInServer.query(ex);
		if (q.containsKey("bind_uid") && !(ex instanceof HttpsExchange)) {
			StandInServer.reply(ex, 403, "https only");
			return;
		}
		try {
			handle(ex, path, q);
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
	}

	private static synchronized void handle(HttpExchange ex, String path, Map<String, String> q)
			throws IOException, org.json.JSONException {
		if (path.equals("/oauth2/authorize")) {
			authorize(ex, q);
			return;
		}
		String method = path.equals("/intf.php") ? q.get("method") : null;
		if (method == null) {
			StandInServer.reply(ex, 404, "not found: " + path);
			return;
		}
		String uid = q.get("bind_uid");
		String[] bind = uid == null ? null : binds.get(uid);
		switch (method) {
		case "UserIntf.checkQihooUserAndBindToAppuid":
			if (signed(ex, q)) {
				bind = bind != null ? bind : bindNew(uid);
				bind[1] = q.get("oauth_token");
				GameCenterSite.weiboTokens.put(bind[0], bind[1]);
				reply(ex, 0, "ok", new JSONObject().put("account", bind[0]));
			}
			return;
		case "UserIntf.replaceAppOauthTokenByApp":
			if (!signed(ex, q)) {
				return;
			}
			if (bind == null) {
				reply(ex, 5043, "account not exist", null);
			} else {
				bind[1] = q.get("oauth_token");
				reply(ex, 0, "ok", new JSONObject().put("account", bind[0]));
			}
			return;
		case "UserIntf.loginByWeibo":
			if (q.containsKey("account") && (bind == null || !bind[0].equals(q.get("account")))) {
				reply(ex, 5043, "account not exist", null);
				return;
			}
			bind = bind != null ? bind : bindNew(uid);
			if (q.containsKey("token")) {
				bind[1] = q.get("token");
			}
			GameCenterSite.weiboTokens.put(bind[0], bind[1]);
			LoginSite.replyLogin(ex, bind[0]);
			return;
		case "UserIntf.modifyUserInfo":
			if (bind == null || !bind[1].equals(q.get("oauth_token"))) {
				reply(ex, 5010, "not the bound weibo user", null);
				return;
			}
			String[] held = namesOf(bind[0]).clone();
			held[0] = q.getOrDefault("username", held[0]);
			held[1] = q.getOrDefault("nickname", held[1]);
			names.put(bind[0], held);
			reply(ex, 0, "ok", new JSONObject().put("username", held[0]).put("nickname", held[1]));
			return;
		case "UserIntf.verifyPhone":
			String phone = q.getOrDefault("phone", "");
			if (!phone.matches("1\\d{10}")) {
				reply(ex, 1001, "no phone number", null);
				return;
			}
			if (!LoginSite.hasAccount(phone)) {
				LoginSite.addAccount(phone, UUID.randomUUID().toString());
			}
			reply(ex, 0, "ok", new JSONObject().put("account", phone).put("token", LoginSite.newToken(phone)));
			return;
		default:
			reply(ex, 404, "unknown method " + method, null);
		}
	}

	private static String[] bindNew(String uid) {
		String account = "360U" + (10000 + newAccounts++);
		LoginSite.addAccount(account, UUID.randomUUID().toString());
		String[] bind = { account, null };
		binds.put(uid, bind);
		return bind;
	}

	/** md5 of the parameters but sig, sorted by name and joined as name=value, then the sign secret. */
	private static boolean signed(HttpExchange ex, Map<String, String> q) throws IOException, org.json.JSONException {
		StringBuilder sign = new StringBuilder();
		for (Map.Entry<String, String> p : new TreeMap<>(q).entrySet()) {
			if (!p.getKey().equals("sig")) {
				sign.append(p.getKey()).append('=').append(p.getValue());
			}
		}
		sign.append("YOUR_SIGN_SECRET");
		if (LoginSite.md5(sign.toString()).equals(q.get("sig"))) {
			return true;
		}
		reply(ex, 4010, "bad sig", null);
		return false;
	}

	private static void authorize(HttpExchange ex, Map<String, String> q) throws IOException {
		String account = LoginSite.accountOf(ex.getRequestHeaders().getFirst("Cookie"));
		if (account == null) {
			StandInServer.reply(ex, 401, "{\"errno\":4010,\"errmsg\":\"not logged in\"}");
			return;
		}
		String state = q.getOrDefault("state", "");
		String location;
		if ("token".equals(q.get("response_type"))) {
			location = "http://login.gamesdk.example/oauth2/done#access_token=" + LoginSite.newToken(account)
					+ "&expires_in=36000&state=" + state;
		} else {
			location = "http://login.gamesdk.example/oauth2/done?code=" + LoginSite.md5(UUID.randomUUID().toString())
					+ "&state=" + state;
		}
		ex.getResponseHeaders().set("Location", location);
		StandInServer.reply(ex, 302, "");
	}

	private static void reply(HttpExchange ex, int errno, String errmsg, JSONObject data)
			throws IOException, org.json.JSONException {
		JSONObject answer = new JSONObject().put("errno", errno).put("errmsg", errmsg);
		StandInServer.reply(ex, 200, (data == null ? answer : answer.put("data", data)).toString());
	}
}
