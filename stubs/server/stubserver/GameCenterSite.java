/*
 * Part of the stand-in server (see StandInServer): stand-in for the game-center SDK maker's servers, the rank server
 * api.example (/5/rank/up) and the relation server relation.games.example (/5/user/login, https). A request carries
 * plain parameters, m = Base64(DES(more parameters)), the DES key k and sig = MD5 of all parameters sorted by name;
 * the answer is JSON, DES-encrypted with the request's key and Base64-encoded.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GameCenterSite implements HttpHandler {
	/** Scores kept by list (topnid), then by user (who holds the access token). */
	public static final Map<String, Map<String, Integer>> scores = new ConcurrentHashMap<>();
	/** Who holds each access token (nickname), as the login services (LoginSite, RankSite) gave it. */
	public static final Map<String, String> users = new ConcurrentHashMap<>();
	/** Each user's friends (nicknames); set by a run or a test. */
	public static final Map<String, List<String>> friends = new ConcurrentHashMap<>();
	/** The Weibo token bound to a user, and when it expires (ms; none: never). */
	public static final Map<String, String> weiboTokens = new ConcurrentHashMap<>();
	public static final Map<String, Long> weiboExpiry = new ConcurrentHashMap<>();
	/** Who has logged in to each app (appid), and the friends already reported to each user. */
	private static final Map<String, Set<String>> players = new ConcurrentHashMap<>();
	private static final Map<String, Set<String>> reported = new ConcurrentHashMap<>();

	@Override
	public void handle(HttpExchange ex) throws IOException {
		// The TreeMap keeps parameters sorted by name, which the sign check relies on when it
		// joins them as name=value&...
		Map<String, String> params = new TreeMap<>(StandInServer.query(ex));
		String key = params.remove("k");
		String sig = params.remove("sig");
		String m = params.remove("m");
		JSONObject answer = new JSONObject();
		try {
			params.putAll(StandInServer.parse(new String(des(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(m), key),
					StandardCharsets.UTF_8)));
			StringBuilder sign = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sign.append(sign.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
			}
			byte[] md5 = MessageDigest.getInstance("MD5").digest(sign.toString().getBytes(StandardCharsets.UTF_8));
			// A wrong sig still gets an encrypted 200 answer carrying errno 4010.
			if (!String.format("%032x", new BigInteger(1, md5)).equals(sig)) {
				answer.put("errno", 4010).put("errmsg", "sign error");
			} else if (ex.getRequestURI().getPath().equals("/5/rank/up")) {
				uploadScore(params, answer);
			} else if (ex.getRequestURI().getPath().equals("/5/user/login")) {
				relationLogin(params, answer);
			} else {
				// An unknown path is answered in plain text, unencrypted, and only after the sign
				// has passed.
				StandInServer.reply(ex, 404, "not found: " + ex.getRequestURI().getPath());
				return;
			}
			byte[] body = des(Cipher.ENCRYPT_MODE, answer.toString().getBytes(StandardCharsets.UTF_8), key);
			StandInServer.reply(ex, 200, Base64.getEncoder().encodeToString(body));
		} catch (Exception e) {
			// A missing k or m, bad Base64, or a key DES refuses all end here as a plain 400.
			StandInServer.reply(ex, 400, e.toString());
		}
	}

	private static byte[] des(int mode, byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DES"));
		return cipher.doFinal(data);
	}

	/** Keeps the token holder's score in the list; answers the score and its rank there. */
	private static void uploadScore(Map<String, String> params, JSONObject answer) throws Exception {
		String user = users.get(String.valueOf(params.get("access_token")));
		if (user == null) {
			answer.put("errno", 4012).put("errmsg", "invalid access_token");
			return;
		}
		String topnid = params.get("topnid");
		int score;
		try {
			score = Integer.parseInt(params.get("score"));
		} catch (NumberFormatException e) {
			answer.put("errno", 4011).put("errmsg", "invalid score");
			return;
		}
		Map<String, Integer> list = scores.computeIfAbsent(topnid, k -> new ConcurrentHashMap<>());
		list.put(user, score);
		int rank = 1;
		for (int other : list.values()) {
			// Only strictly higher scores count, so ties share a rank. With 90 and 80 listed, a
			// new 80 gets rank 2, as the other 80 does. A lower new score still replaces the old
			// one.
			rank += other > score ? 1 : 0;
		}
		answer.put("errno", 0).put("errmsg", "ok");
		answer.put("data", new JSONObject().put("topnid", topnid).put("score", score).put("rank", rank));
	}

	/**
	 * Logs the user in to the app's relations: all friends, the friends not reported before (newfriends), how many
	 * friends have played any app (inviters) or this one (app_inviters), and the bound Weibo token.
	 */
	private static void relationLogin(Map<String, String> params, JSONObject answer) throws Exception {
		String user = users.get(String.valueOf(params.get("access_token")));
		if (user == null) {
			answer.put("errno", 4012).put("errmsg", "invalid access_token");
			return;
		}
		String appid = String.valueOf(params.get("appid"));
		Set<String> appPlayers = players.computeIfAbsent(appid, k -> ConcurrentHashMap.newKeySet());
		appPlayers.add(user);
		Set<String> seen = reported.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
		JSONArray all = new JSONArray();
		JSONArray added = new JSONArray();
		int inviters = 0;
		int appInviters = 0;
		for (String friend : friends.getOrDefault(user, List.of())) {
			all.put(new JSONObject().put("nick", friend));
			// seen grows across logins, so a friend appears in newfriends only at the first login
			// after being added.
			if (seen.add(friend)) {
				added.put(new JSONObject().put("nick", friend));
			}
			// A friend counts here if they are a player of any app, this one included, so inviters
			// is never below app_inviters.
			inviters += players.values().stream().anyMatch(p -> p.contains(friend)) ? 1 : 0;
			appInviters += appPlayers.contains(friend) ? 1 : 0;
		}
		JSONObject data = new JSONObject().put("friends", all).put("newfriends", added);
		data.put("inviters", String.valueOf(inviters)).put("app_inviters", String.valueOf(appInviters));
		if (weiboTokens.containsKey(user)) {
			data.put("weibotoken", weiboTokens.get(user));
			// This is 1 only once a set expiry has passed. A user with no expiry never expires.
			data.put("weiboexpire", weiboExpiry.getOrDefault(user, Long.MAX_VALUE) < System.currentTimeMillis() ? 1 : 0);
		}
		answer.put("errno", 0).put("errmsg", "ok").put("data", data);
	}
}
