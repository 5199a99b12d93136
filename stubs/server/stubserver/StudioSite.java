/*
 * Part of the stand-in server (see StandInServer): the game studio's site. appVersion.aspx answers, for the app
 * id it holds, the release it is set to hold as "version#descCN#descOther#downloadUrl". /coinget keeps each
 * purchase report it is sent and answers "ok" only when its sign checks out.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StudioSite implements HttpHandler {
	/** The release the update server holds (tests and runs may set it). */
	public static String appId = "19";
	public static String version = "2.40";
	public static String descCN = "修正问题，提升稳定性";
	public static String descOther = "Bug fixes and better stability";
	/** Every purchase report (/coinget) received, its query parameters, in order. */
	public static final List<Map<String, String>> coinget = new CopyOnWriteArrayList<>();
	private static final String signKey = "YOUR_SIGN_KEY";

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = StandInServer.query(ex);
		switch (ex.getRequestURI().getPath()) {
		case "/appVersion.aspx":
			if (!appId.equals(q.get("appid"))) {
				StandInServer.reply(ex, 404, "no app " + q.get("appid"));
			} else {
				StandInServer.reply(ex, 200, version + "#" + descCN + "#" + descOther
						+ "#http://www.studio.example/download/" + appId + "/killdevils-" + version + ".apk");
			}
			break;
		case "/coinget":
			coinget.add(q);
			String sign = GameHostSite.sign(q.get("orderid") + q.get("coin") + q.get("money") + q.get("channel") + signKey);
			StandInServer.reply(ex, 200, sign.equals(q.get("sign")) ? "ok" : "sign error");
			break;
		default:
			StandInServer.reply(ex, 404, "not found: " + ex.getRequestURI().getPath());
		}
	}
}
