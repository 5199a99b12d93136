/*
 * Holds the device's saved accounts as a list loaded once, in the constructor, from one JSON
 * object in the device preferences that maps name to password, and writes the whole list back
 * after every change. The account service's names are kept apart and only answer containsAccount.
 * putAccount and removeAccount first drop any entry with the same name, so each name appears at
 * most once and a newly saved account is last in the list.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The accounts saved on this device, and the accounts the account service knows.
 */
public final class AccountList {
	private static final String KEY = "gamecenter_sdk_plugin_key_accounts";
	private final Context context;
	private final LinkedList<String> serviceAccounts;
	final LinkedList<AccountEntry> accounts = new LinkedList<AccountEntry>();

	AccountList(Context context, LinkedList<String> serviceAccounts) {
		this.context = context;
		this.serviceAccounts = serviceAccounts;
		// Nothing saved leaves the list empty; a damaged text is logged, and the entries read
		// before the error stay in the list.
		String saved = DeviceAccountUtils.getString(context, KEY);
		if (saved != null) {
			try {
				JSONObject json = new JSONObject(saved);
				for (Iterator<String> names = json.keys(); names.hasNext();) {
					String name = names.next();
					accounts.add(new AccountEntry(name, json.getString(name)));
				}
			} catch (JSONException e) {
				Logger.error("Plugin.AccountList", "read accounts exception", e);
			}
		}
	}

	private void save() {
		JSONObject json = new JSONObject();
		try {
			for (AccountEntry e : accounts) {
				// A null password is stored as an empty string, so after a reload the entry's
				// isValid is false.
				json.put(e.name, e.password == null ? "" : e.password);
			}
		} catch (JSONException e) {
			Logger.error("Plugin.AccountList", "save accounts exception", e);
		}
		// The whole list replaces the saved value on every change.
		DeviceAccountUtils.putString(context, KEY, json.toString());
	}

	/** The account bound at the last login, if it is saved here. */
	AccountEntry getCurrentAccount() {
		// Null when no account is bound, when the bound name is empty, as after a logout, or when
		// the bound name has no saved entry.
		return findEntry(DeviceAccountUtils.getBoundAccount(context));
	}

	/** Whether the account service knows the account. */
	boolean containsAccount(String name) {
		return serviceAccounts != null && serviceAccounts.contains(name);
	}

	AccountEntry findEntry(String name) {
		// Null or empty names never match anything, so they give null.
		if (!TextUtils.isEmpty(name)) {
			for (AccountEntry e : accounts) {
				if (name.equals(e.name)) {
					return e;
				}
			}
		}
		return null;
	}

	String getPassword(String name) {
		AccountEntry e = findEntry(name);
		return e == null ? null : e.password;
	}

	void putAccount(String name, String password) {
		// For a new name findEntry gives null and remove(null) changes nothing; for a known name
		// the old entry goes, so the name stays unique and moves to the end.
		accounts.remove(findEntry(name));
		accounts.add(new AccountEntry(name, password));
		save();
	}

	void removeAccount(boolean removedFromService, String name) {
		Logger.debug("Plugin.AccountList", "remove " + name + " service: " + removedFromService);
		accounts.remove(findEntry(name));
		save();
	}
}
