/*
 * Reads the Android id from the device's secure settings through the content resolver.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.provider.Settings;

public final class DeviceIdUtil {
	private DeviceIdUtil() {
	}

	/** The device's id (Android id), or null when the device has none. */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
