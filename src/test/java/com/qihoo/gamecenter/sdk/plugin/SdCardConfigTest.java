/*
 * Checks how SdCardConfig saves accounts in the user cache folder. The qt account goes as a digest
 * in "config", and the account info goes in "config2" in a form that shows neither name nor token.
 * When the card is not mounted, the qt account falls back to DeviceAccountUtils.
 */
package com.qihoo.gamecenter.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.provider.Settings;

import com.sg.melvono.devil.GameTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The saved-account files on the SD card (SdCardConfig). */
@RunWith(GameTestRunner.class)
public class SdCardConfigTest {
	final Application context = RuntimeEnvironment.getApplication();

	/**
	 * Reads one of those files from the user cache folder as UTF-8 text.
	 */
	static String read(String name) throws Exception {
		return new String(Files.readAllBytes(Paths.get(SdCardConfig.getUserCacheFolder(), name)), "UTF-8");
	}

	@Test
	public void qtAccountAndAccountInfoAreSavedEncodedReadBackAndCleared() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SdCardConfig.saveQtAccount(context, "13800000001");
		assertEquals(AccountEncoder.digest("13800000001"), new JSONObject(read("config")).getString("p"));
		// Matching compares digests, so only the same number matches.
		assertTrue(SdCardConfig.matchesQtAccount(context, "13800000001"));
		assertFalse(SdCardConfig.matchesQtAccount(context, "13800000002"));

		// The device id at save time is stored as "i", so it is set to a known value first and
		// checked on reading back.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-2");
		SdCardConfig.saveAccountInfo(context, "gus", "token-9");
		assertFalse(read("config2").contains("gus") || read("config2").contains("token-9"));
		JSONObject info = SdCardConfig.readAccountInfo();
		assertEquals("gus", info.getString("a"));
		assertEquals("token-9", info.getString("t"));
		assertEquals("device-2", info.getString("i"));
		SdCardConfig.clearAccountInfo();
		assertNull(SdCardConfig.readAccountInfo());

		// Unmounted, the qt account's digest goes to the "qt_login_account" key instead, and
		// matching still finds it there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		SdCardConfig.saveQtAccount(context, "13800000003");
		assertEquals(AccountEncoder.digest("13800000003"), DeviceAccountUtils.getString(context, "qt_login_account"));
		assertTrue(SdCardConfig.matchesQtAccount(context, "13800000003"));
	}
}
