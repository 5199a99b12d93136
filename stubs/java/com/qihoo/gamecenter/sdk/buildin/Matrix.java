/*
 * Stand-in for the game-center SDK host (com.qihoo.gamecenter.sdk.buildin.Matrix), which is not part of this
 * project. It does the host's part: execute hands a call to the project's plug-in (a PluginHandler) that serves
 * the call's function code, loaded by name as the host loads its plug-ins. What the host serves itself it answers
 * from its input and its own state: a plain login screen (an account name; the sign-in service stand-in at
 * api.rank.example gives the authorisation code), logout, pay (unpaid unless a test called payNextOrder), the
 * device's contacts, and invitations and messages, which it keeps in its outbox.
 */
package com.qihoo.gamecenter.sdk.buildin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Matrix {
	private static final String TAG = "Matrix";
	/** The Intent extra that names the function a call asks for. */
	public static final String FUNCTION_CODE = "function_code";

	public static final int FUNC_CODE_UPLOAD_SCORE = 1;
	public static final int FUNC_CODE_ADD_FRIENDS = 2;
	public static final int FUNC_CODE_CHECK_BIND_WEIBO = 3;
	public static final int FUNC_CODE_AUTO_LOGIN_CHECK = 4;
	public static final int FUNC_CODE_AUTO_LOGIN_SILENT = 5;
	public static final int FUNC_CODE_LOGIN = 6;
	public static final int FUNC_CODE_LOGOUT = 7;
	public static final int FUNC_CODE_PAY = 8;
	public static final int FUNC_CODE_GET_CONTACTS = 9;
	public static final int FUNC_CODE_INVITE = 10;
	public static final int FUNC_CODE_SEND_MESSAGE = 11;

	/** The device's contacts, one JSON object each. */
	public static JSONArray contacts = new JSONArray();
	/** The invitations and messages sent on, as asked. */
	public static final List<Intent> outbox = new ArrayList<Intent>();
	private static String account;
	private static boolean paying;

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
		if (code >= FUNC_CODE_LOGIN && code <= FUNC_CODE_SEND_MESSAGE) {
			serve(context, code, intent, callback);
			return;
		}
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

	/** Makes the next pay succeed, as a user who pays. */
	public static void payNextOrder() {
		paying = true;
	}

	private static void serve(Context context, int code, Intent intent, final IDispatcherCallback callback) {
		if (code == FUNC_CODE_LOGIN) {
			final EditText input = new EditText(context);
			input.setHint("账号");
			new AlertDialog.Builder(context).setTitle("登录").setView(input)
					.setPositiveButton("登录", (dialog, which) -> {
						String name = input.getText().toString();
						String authCode = authorize(name);
						if (authCode == null) {
							callback.onFinished("{\"errno\":-1,\"errmsg\":\"refused\"}");
						} else {
							account = name;
							callback.onFinished("{\"errno\":0,\"data\":{\"code\":\"" + authCode + "\"}}");
						}
					})
					.setNegativeButton("取消", (dialog, which) -> callback.onFinished("{\"errno\":-1,\"errmsg\":\"cancelled\"}"))
					.show();
		} else if (code == FUNC_CODE_GET_CONTACTS) {
			callback.onFinished("{\"errno\":0,\"data\":" + contacts + "}");
		} else if (account == null) {
			callback.onFinished("{\"errno\":-1,\"errmsg\":\"not logged in\"}");
		} else if (code == FUNC_CODE_LOGOUT) {
			account = null;
			callback.onFinished("{\"errno\":0}");
		} else if (code == FUNC_CODE_PAY) {
			boolean paid = paying;
			paying = false;
			callback.onFinished(paid ? "{\"errno\":0}" : "{\"errno\":1,\"errmsg\":\"unpaid\"}");
		} else {
			outbox.add(intent);
			callback.onFinished("{\"errno\":0}");
		}
	}

	/** The sign-in service's authorisation code for an account, or null when it refuses. */
	private static String authorize(String name) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://api.rank.example/oauth2/authorize?account="
					+ URLEncoder.encode(name, "UTF-8")).openConnection();
			if (connection.getResponseCode() != 200) {
				return null;
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), "UTF-8");
			}
		} catch (Exception e) {
			Log.e(TAG, "sign-in failed", e);
			return null;
		}
	}
}
