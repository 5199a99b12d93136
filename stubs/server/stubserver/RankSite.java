/*
 * Part of the stand-in server (see StandInServer): the game's rank server api.rank.example (rankings, friends, gifts
 * and exact gifts, invitation bookkeeping and call-backs, the MM switch), kept in memory and computed from the
 * requests. It also stands in for the sign-in service behind the server's getAccessToken/getUserInfo:
 * /oauth2/authorize gives the SDK host stand-in's login screen a one-time authorisation code for an account, and the
 * game-center servers (GameCenterSite) learn who holds each access token it gives; getAccessToken takes the app's
 * client secret only from a form body over TLS (its "json" field). Answers carry no charset, as the
 * client reads them.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public final class RankSite implements HttpHandler {
	/** The key the game signs its ranking posts with. */
	static final String SIGN_KEY = "YOUR_RANK_SIGN_KEY";
	/** The game's client secret. */
	static final String CLIENT_SECRET = "YOUR_APP_SECRET";
	private static final int PAGE_SIZE = 20;
	/** The accounts by name (id, name, nick, no_self_display_nick, phone, messageinfo); tests may set. */
	public static final Map<String, Map<String, String>> users = new HashMap<>();
	/** What GetFishMMSwitch answers; tests may set it. */
	public static String mmSwitch = "0";
	/** The numbers PostFishMMWinnerMessage and the tickets getGiftCallback were sent, by user id. */
	public static final Map<String, String> winnerMobiles = new HashMap<>(), giftCallbacks = new HashMap<>();
	private static final Map<String, String> codes = new HashMap<>(), tokens = new HashMap<>(), awards = new HashMap<>();
	private static final Map<String, Map<String, Map<String, String>>> rankings = new HashMap<>();
	private static final List<Map<String, String>> gifts = new ArrayList<>(), exactGifts = new ArrayList<>(),
			invites = new ArrayList<>(), inviteCallBacks = new ArrayList<>();
	/** The friends posted for each user id (each friend's JSON). */
	private static final Map<String, Set<String>> friends = new HashMap<>();

	/** The account of that name, made on first use. */
	public static synchronized Map<String, String> user(String account) {
		return users.computeIfAbsent(account, name -> {
			Map<String, String> user = new LinkedHashMap<>();
			user.put("id", String.valueOf(100000 + users.size()));
			user.put("name", name);
			user.put("nick", name);
			user.put("no_self_display_nick", name);
			user.put("messageinfo", name + "邀请你一起玩恶魔来了");
			return user;
		});
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = StandInServer.query(ex);
		// The form body joins the parameters only over TLS, replacing query values of the same
		// name. Plain HTTP bodies are ignored.
		if (ex instanceof HttpsExchange) {
			q.putAll(StandInServer.parse(new String(StandInServer.body(ex), StandardCharsets.UTF_8)));
		}
		String answer;
		synchronized (RankSite.class) {
			// Only the last path segment picks the answer, and userId falls back to userid.
			answer = answer(path.substring(path.lastIndexOf('/') + 1), q, q.getOrDefault("userId", q.get("userid")));
		}
		// A null answer becomes 403 for authorize (no account given) and 404 for any other unknown
		// name.
		int status = answer != null ? 200 : path.endsWith("/authorize") ? 403 : 404;
		byte[] body = answer == null ? ("refused or not found: " + path).getBytes() : answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String answer(String name, Map<String, String> q, String userId) {
		String today = LocalDate.now().toString();
		switch (name) {
		case "authorize":
			String account = q.getOrDefault("account", "").trim();
			return account.isEmpty() ? null : key(codes, user(account).get("name"));
		case "getAccessToken":
			if (!String.valueOf(q.get("json")).contains("\"client_secret\":\"" + CLIENT_SECRET + "\"")) {
				return "{\"error\":\"invalid_client\"}";
			}
			// A code works once: removing it makes a second exchange answer invalid_grant.
			String owner = codes.remove(q.get("code"));
			if (owner == null) {
				return "{\"error\":\"invalid_grant\"}";
			}
			String token = key(tokens, owner);
			GameCenterSite.users.put(token, owner);
			return json(Map.of("access_token", token, "expires_in", "3600"));
		case "getUserInfo":
			String holder = tokens.get(q.get("access_token"));
			if (holder == null) {
				return "{\"error\":\"invalid_token\"}";
			}
			Map<String, String> info = new LinkedHashMap<>(user(holder));
			info.put("friendsCount", String.valueOf(friends.getOrDefault(info.get("id"), Set.of()).size()));
			return json(info);
		case "addFriends":
			Set<String> kept = friends.computeIfAbsent(userId, id -> new LinkedHashSet<>());
			try {
				JSONArray posted = new JSONArray(q.get("json"));
				for (int i = 0; i < posted.length(); i++) {
					kept.add(posted.get(i).toString());
				}
			} catch (JSONException e) {
				return "{\"errno\":1,\"errmsg\":\"json error\"}";
			}
			return data(kept.size());
		case "post360rank":
			String expected = GameHostSite.sign(q.get("appId") + q.get("channel") + q.get("imei") + q.get("language")
					+ q.get("platform") + q.get("timeStamp") + q.get("version") + SIGN_KEY);
			if (!expected.equals(q.get("sign"))) {
				return "{\"errno\":1,\"errmsg\":\"sign error\"}";
			}
			Map<String, String> row = new LinkedHashMap<>();
			for (String key : new String[] { "nick", "phoneNumber", "account", "id" }) {
				row.put(key, q.get(key));
			}
			row.put("value", q.get("conf_value"));
			row.put("day", today);
			// Each conf_type keeps one row per id, so a new post replaces the old one even if its
			// value is lower.
			rankings.computeIfAbsent(q.get("conf_type"), type -> new HashMap<>()).put(q.get("id"), row);
			return "{\"errno\":0}";
		case "get360rank":
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> posted : rankings.getOrDefault(q.get("conf_type"), Map.of()).values()) {
				if (!"day".equals(q.get("timetype")) || today.equals(posted.get("day"))) {
					rows.add(posted);
				}
			}
			rows.sort((a, b) -> Double.compare(number(b.get("value")), number(a.get("value"))));
			String myRank = "0";
			for (int i = 0; i < rows.size(); i++) {
				// myRank is the 1-based place in the whole sorted list, not in the page, and 0 if
				// the user has no row. Non-numeric values sort as 0.
				myRank = rows.get(i).get("id").equals(userId) ? String.valueOf(i + 1) : myRank;
			}
			// Pages are 1-based with 20 rows, so page 2 gives rows 21 to 40. A missing or bad page
			// reads as the first.
			int from = Math.max(0, (int) number(q.get("page")) - 1) * PAGE_SIZE;
			List<String> page = new ArrayList<>();
			for (Map<String, String> posted : rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size()))) {
				Map<String, String> out = new LinkedHashMap<>(posted);
				out.remove("day");
				out.put("myRank", myRank);
				out.put("face", "");
				page.add(json(out));
			}
			return "{\"data\":" + page + "}";
		case "GetGiftDayCount":
			return data(count(gifts, "fromUser", userId, "toUser", q.get("toUserId"), "day", today));
		case "postGift":
			Map<String, String> gift = record(gifts, "id", String.valueOf(gifts.size() + 1), "fromUser", q.get("fromUser"),
					"toUser", q.get("toUser"), "giftid", q.get("giftid"), "giftNum", q.get("giftNum"), "day", today);
			return data(gift.get("id"));
		case "exactGift":
			Map<String, String> exact = record(exactGifts, "id", String.valueOf(exactGifts.size() + 1), "exactUser",
					q.get("exactUser"), "toUser", q.get("toUser"), "giftid", q.get("giftid"), "giftNum", q.get("giftNum"),
					"day", today);
			return data(exact.get("id"));
		case "getGift":
		case "GetExactGift":
			List<String> held = new ArrayList<>();
			for (Map<String, String> each : name.equals("getGift") ? gifts : exactGifts) {
				if (each.get("toUser").equals(userId) && !each.containsKey("accepted")) {
					held.add(json(each));
				}
			}
			return "{\"data\":" + held + "}";
		case "AcceptGift":
		case "AcceptExactGift":
			for (Map<String, String> each : name.equals("AcceptGift") ? gifts : exactGifts) {
				// putIfAbsent lets a gift be accepted only once. A second accept answers 0.
				if (each.get("id").equals(q.get("id")) && each.putIfAbsent("accepted", today) == null) {
					return data("1");
				}
			}
			return data("0");
		case "getGiftCallback":
			giftCallbacks.put(userId, q.get("friendsCount"));
			return "{\"errno\":0}";
		case "PostFriendInvite":
			int before = count(invites, "userId", userId, "invitedId", q.get("invitedId"), "day", today);
			record(invites, "userId", userId, "invitedId", q.get("invitedId"), "day", today);
			// Answers how often this pair was invited today before this post, so the first answer
			// is 0.
			return data(before);
		case "inviteCallBack":
			record(inviteCallBacks, "userId", userId, "invitedId", q.get("invitedId"));
			return data(count(inviteCallBacks, "userId", userId));
		case "GetUserInviteCount":
			LinkedHashSet<String> invited = new LinkedHashSet<>();
			for (Map<String, String> each : invites) {
				if (each.get("userId").equals(userId)) {
					invited.add(each.get("invitedId"));
				}
			}
			// Counts distinct invited ids, answered as a bare number rather than JSON.
			return String.valueOf(invited.size());
		case "GetUserInviteAward":
			return awards.getOrDefault(userId, "0");
		case "PostUserInviteAward":
			awards.put(userId, q.get("award"));
			return "ok";
		case "PostFishMMWinnerMessage":
			winnerMobiles.put(userId, q.get("mobile"));
			return "ok";
		case "GetFishMMSwitch":
			return mmSwitch;
		default:
			return null;
		}
	}

	private static String key(Map<String, String> keys, String account) {
		String key = UUID.randomUUID().toString().replace("-", "");
		keys.put(key, account);
		return key;
	}

	private static Map<String, String> record(List<Map<String, String>> list, String... pairs) {
		Map<String, String> entry = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			entry.put(pairs[i], pairs[i + 1]);
		}
		list.add(entry);
		return entry;
	}

	private static int count(List<Map<String, String>> list, String... pairs) {
		int count = 0;
		for (Map<String, String> entry : list) {
			boolean match = true;
			for (int i = 0; i < pairs.length; i += 2) {
				match &= String.valueOf(pairs[i + 1]).equals(entry.get(pairs[i]));
			}
			count += match ? 1 : 0;
		}
		return count;
	}

	private static double number(String value) {
		try {
			return Double.parseDouble(value);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String data(Object value) {
		return "{\"data\":\"" + value + "\"}";
	}

	private static String json(Map<String, String> map) {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> entry : map.entrySet()) {
			json.append(json.length() > 1 ? "," : "").append('"').append(entry.getKey()).append("\":\"")
					.append(String.valueOf(entry.getValue()).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return json.append('}').toString();
	}
}
