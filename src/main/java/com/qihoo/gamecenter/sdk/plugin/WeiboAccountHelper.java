/*
 * Keeps the file "weibo" in the user cache folder as one JSON object that maps each logged-in
 * account name to its Weibo user's JSON, or to "" for a non-Weibo account. put rewrites the whole
 * file under a lock; getAccount takes the last key as the newest, and hasAccount treats only
 * non-empty info as Weibo.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.CharBuffer;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The accounts logged in on this device, in the user cache folder, the latest last: a Weibo account
 * keeps its Weibo user's info, any other account an empty one.
 */
final class WeiboAccountHelper {
	private WeiboAccountHelper() {
	}

	private static File getFile() {
		String folder = SdCardConfig.getUserCacheFolder();
		return folder == null ? null : new File(folder, "weibo");
	}

	private static JSONObject load() {
		File file = getFile();
		if (file != null && file.exists()) {
			FileReader reader = null;
			try {
				reader = new FileReader(file);
				CharBuffer buf = CharBuffer.allocate((int) file.length());
				reader.read(buf);
				return new JSONObject(new String(buf.array(), 0, buf.position()));
			} catch (Exception e) {
				Logger.error("Plugin.weibo.WeiboAccountHelper", "load exception", e);
			} finally {
				try {
					reader.close();
				} catch (Exception e) {
					// do nothing here
				}
			}
		}
		// A missing file, or one that fails to read or parse, yields an empty object, so readers
		// never see null.
		return new JSONObject();
	}

	private static synchronized void put(String name, String weiboInfo) {
		File file = getFile();
		if (file == null || TextUtils.isEmpty(name)) {
			return;
		}
		try {
			JSONObject accounts = load();
			// Removing before putting moves a re-saved name to the end of the key order, which is
			// how getAccount finds the latest; a null weiboInfo leaves the name removed.
			accounts.remove(name);
			if (weiboInfo != null) {
				accounts.put(name, weiboInfo);
			}
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file, false);
			out.write(accounts.toString().getBytes());
			out.close();
		} catch (Exception e) {
			Logger.error("Plugin.weibo.WeiboAccountHelper", "save exception", e);
		}
	}

	/** An account that logged in without Weibo. */
	static void addAccount(String name) {
		put(name, "");
	}

	static void saveAccount(LoginRequest request) {
		put(request.accountId, request.userInfo.toString());
	}

	static void deleteAccount(String name) {
		put(name, null);
	}

	static boolean hasAccount(Context context, String name) {
		return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(load().optString(name));
	}

	/** The latest account, when it is a Weibo account. */
	static String getAccount(Context context) {
		String last = null;
		for (Iterator<String> names = load().keys(); names.hasNext();) {
			last = names.next();
		}
		// Example: a is saved by saveAccount, then b by addAccount; the last key is b and its info
		// is "", so null comes back although a is a Weibo account.
		return hasAccount(context, last) ? last : null;
	}

	static LoginRequest parseAccount(String name) {
		LoginRequest request = new LoginRequest();
		request.accountId = name;
		request.userInfo = new WeiboUserInfo(load().optString(name));
		return request;
	}
}
