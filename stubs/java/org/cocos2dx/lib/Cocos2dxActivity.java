/*
 * Stand-in for the cocos2d-x engine's Activity (org.cocos2dx.lib, 1.0.x line), which is not part of this project:
 * only what the game calls. setPackageName hands the APK path to the engine library (stubs/c/game.c).
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
	protected void setPackageName(String packageName) {
		String apkFilePath = "";
		try {
			ApplicationInfo appInfo = getApplication().getPackageManager().getApplicationInfo(packageName, 0);
			apkFilePath = appInfo.sourceDir;
		} catch (NameNotFoundException e) {
			Log.e("Cocos2dxActivity", "package not found: " + packageName);
		}
		Log.w("apk path", apkFilePath);
		nativeSetPaths(apkFilePath);
	}

	private static native void nativeSetPaths(String apkPath);

	/** What reached the engine since the last call, a line each (the stand-in engine keeps it). */
	public static native String nativeEngineCalls();
}
