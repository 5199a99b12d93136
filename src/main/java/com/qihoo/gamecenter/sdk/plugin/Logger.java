/*
 * Thin static wrappers over android.util.Log, so every plug-in log call goes through one class
 * with the tag the caller gives.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.util.Log;

public final class Logger {
	private Logger() {
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
