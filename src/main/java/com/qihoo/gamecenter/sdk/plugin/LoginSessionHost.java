/*
 * The config URI is an interface constant built once from VersionUtil.GAMEBOX_PACKAGE, so every
 * implementer shares the same value.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.net.Uri;

/**
 * The game box side of a login session: the game box's config provider holds its current user.
 */
public interface LoginSessionHost {
	Uri GAMEBOX_CONFIG_URI = Uri.parse("content://" + VersionUtil.GAMEBOX_PACKAGE + ".provider/config");

	void setCurrentUser(Context context, String name);

	boolean isGameBoxSupported();
}
