/*
 * Part of the stand-in server (see StandInServer): the game's order server www.game-host.example. /coinget keeps
 * each order report it is sent and answers "ok" only when the order's sign checks out with its key.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GameHostSite implements HttpHandler {
	/** The key the server checks an order's sign with. */
	public static volatile String signKey = "UseCodeSelfKey";
	/** Every order report received, its query parameters, in order. */
	public static final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();

	@Override
	public void handle(HttpExchange ex) throws IOException {
		if (!ex.getRequestURI().getPath().equals("/coinget")) {
			StandInServer.reply(ex, 404, "not found: " + ex.getRequestURI().getPath());
			return;
		}
		Map<String, String> order = StandInServer.query(ex);
		orders.add(order);
		// Missing parameters join as the text null. The order is kept before the check, so
		// rejected reports are listed too.
		String sign = sign(order.get("orderid") + order.get("coin") + order.get("money") + order.get("channel") + signKey);
		StandInServer.reply(ex, 200, sign.equals(order.get("sign")) ? "ok" : "sign error");
	}

	/** The game's MD5: the digest's nibbles written with the alphabet 0-9 p l a c e h. */
	static String sign(String s) {
		char[] digits = "0123456789placeh".toCharArray();
		try {
			StringBuilder out = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				out.append(digits[b >>> 4 & 0xf]).append(digits[b & 0xf]);
			}
			return out.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
