/*
 * Resolves resource ids by name at run time through getIdentifier, in the context's own package.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;

/**
 * Looks the host package's resources up by name.
 */
public final class ResourceUtil {

	private static int getId(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type, so callers get 0 rather
		// than an exception.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getId(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}
}
