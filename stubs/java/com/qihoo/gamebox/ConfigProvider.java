/*
 * Stand-in for the game box's config provider (content://com.qihoo.gamebox.provider/config), part of the game box,
 * another program on the device and not of this project. It keeps the values it is given by key: a query with the
 * selection key=? answers the row (key, value) of that key, if it holds one; an update stores the value given for
 * that key. The game box's own login sets its current user (key login_service_curuser).
 */
package com.qihoo.gamebox;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class ConfigProvider extends ContentProvider {
	private final Map<String, String> values = new HashMap<>();

	/** The game box's own login: name becomes its current user. */
	public synchronized void login(String name) {
		values.put("login_service_curuser", name);
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "key", "value" });
		if (values.containsKey(args[0])) {
			cursor.addRow(new Object[] { args[0], values.get(args[0]) });
		}
		return cursor;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues update, String selection, String[] args) {
		values.put(args[0], update.getAsString("value"));
		return 1;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues insert) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}
}
