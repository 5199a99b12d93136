/*
 * Stand-in for the game-center SDK host (com.qihoo.gamecenter.sdk.buildin.Matrix), which is not part of this
 * project. It does the host's part: execute hands a call to the project's plug-in (a PluginHandler) that serves
 * the call's function code, loaded by name as the host loads its plug-ins.
 */
package com.qihoo.gamecenter.sdk.buildin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.lang.reflect.Method;

public class Matrix {
	private static final String TAG = "Matrix";
	/** The Intent extra that names the function a call asks for. */
	public static final String FUNCTION_CODE = "function_code";

	public static final int FUNC_CODE_UPLOAD_SCORE = 1;
	public static final int FUNC_CODE_ADD_FRIENDS = 2;
	public static final int FUNC_CODE_CHECK_BIND_WEIBO = 3;
	public static final int FUNC_CODE_AUTO_LOGIN_CHECK = 4;
	public static final int FUNC_CODE_AUTO_LOGIN_SILENT = 5;

	private static final String PLUGIN_PACKAGE = "com.qihoo.gamecenter.sdk.plugin.";
	private static final String[] PLUGINS = { null, "UploadScoreHandler", "AddFriendsPlugin",
			"CheckBindSinaWeiboPlugin", "AutoLoginChecker", "AutoLoginSilentPlugin" };

	public static void init(Context context, boolean isLandscape, IDispatcherCallback callback) {
		Log.d(TAG, "init, landscape " + isLandscape);
		callback.onFinished("{\"errno\":0}");
	}

	public static void destroy(Context context) {
		Log.d(TAG, "destroy");
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		int code = intent.getIntExtra(FUNCTION_CODE, 0);
		if (code <= 0 || code >= PLUGINS.length) {
			callback.onFinished("{\"errno\":-1,\"errmsg\":\"unknown function " + code + "\"}");
			return;
		}
		try {
			Class<?> plugin = Class.forName(PLUGIN_PACKAGE + PLUGINS[code]);
			Object handler = plugin.getConstructor(Context.class).newInstance(context);
			Method handle = plugin.getMethod("handle", Context.class, int.class, Intent.class, IDispatcherCallback.class);
			handle.invoke(handler, context, code, intent, callback);
		} catch (Exception e) {
			Log.e(TAG, "plug-in " + PLUGINS[code] + " failed", e);
			callback.onFinished("{\"errno\":-1,\"errmsg\":\"" + e + "\"}");
		}
	}
}
