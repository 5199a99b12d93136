/*
 * Stand-in for the account center's account service (package com.qihoo.accountcenter, the service ServiceInfoUtil
 * names), part of another program on the device and not of this project. It keeps the accounts it is given, each with
 * the access token of its last login through the account center, the latest first. Its binder is the AccountStore
 * the plug-ins bind to: getUserList answers the names (at most max), getUserToken the token it holds for one.
 * The stand-in is signed with CERTIFICATE, a certificate made up for it (not the maker's).
 */
package com.qihoo.accountcenter;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.plugin.AccountStore;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

public final class AccountService extends Service {
	/** The stand-in account center's certificate: the bytes of this text; ServiceInfoUtil holds its fingerprint. */
	public static final byte[] CERTIFICATE = "stand-in account center certificate".getBytes(StandardCharsets.US_ASCII);

	private final LinkedList<String> names = new LinkedList<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final IBinder store = new Store();

	/** The account logs in through the account center, with the access token the login server gave it. */
	public synchronized void addAccount(String name, String token) {
		names.remove(name);
		names.addFirst(name);
		tokens.put(name, token);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return store;
	}

	private final class Store extends Binder implements AccountStore {
		@Override
		public int getUserList(String pkg, String appKey, int max, String[] out) {
			synchronized (AccountService.this) {
				String latest = TextUtils.join(";", names.subList(0, Math.min(max, names.size())));
				out[1] = "{\"account\":" + JSONObject.quote(latest) + "}";
			}
			return 0;
		}

		@Override
		public String getUserToken(String pkg, String account) {
			synchronized (AccountService.this) {
				return tokens.get(account);
			}
		}
	}
}
