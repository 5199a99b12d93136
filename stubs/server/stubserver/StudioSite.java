/*
 * Part of the stand-in server (see StandInServer).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public final class StudioSite implements HttpHandler {
	@Override
	public void handle(HttpExchange ex) throws IOException {
		StandInServer.reply(ex, 404, "not found: " + ex.getRequestURI().getPath());
	}
}
