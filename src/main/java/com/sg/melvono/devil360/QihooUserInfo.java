/*
 * Built from a user JSON object: id is required, so its absence makes the constructor throw
 * JSONException, while the other fields fall back to null.
 */
package com.sg.melvono.devil360;

import org.json.JSONException;
import org.json.JSONObject;

/** The logged-in game-center user, as the rank server's getUserInfo tells it. */
public class QihooUserInfo {
	private final String id, name, nick, no_self_display_nick, phone, messageinfo;
	/**
	 * Not final and not private because getFriend overwrites it with the number of friends
	 * fetched; it starts as "0" when the JSON lacks it.
	 */
	String friendsCount;

	QihooUserInfo(JSONObject user) throws JSONException {
		id = user.getString("id");
		name = user.optString("name", null);
		nick = user.optString("nick", null);
		no_self_display_nick = user.optString("no_self_display_nick", null);
		phone = user.optString("phone", null);
		messageinfo = user.optString("messageinfo", null);
		friendsCount = user.optString("friendsCount", "0");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNick() {
		return nick;
	}

	public String getNo_self_display_nick() {
		return no_self_display_nick;
	}

	public String getPhone() {
		return phone;
	}

	public String getMessageinfo() {
		return messageinfo;
	}

	public String getFriendsCount() {
		return friendsCount;
	}
}
