/*
 * Stand-in for Umeng's update agent (com.umeng.update.UmengUpdateAgent), which is not part of this project.
 * Umeng's update server is not reached: the release it holds comes from the setting umeng.version (system
 * property; none when unset). Each check is logged with its settings; a release newer than the app's own version
 * (its versionName) shows a plain update dialog: its update button logs the update, its later button ("以后再说")
 * calls the registered dialog listener with 6. Otherwise no update is found and no dialog is shown.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";
	private static boolean deltaUpdate;
	private static UmengDialogButtonListener dialogListener;

	public static void setDeltaUpdate(boolean delta) {
		deltaUpdate = delta;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	public static void update(Context context) {
		check(context, "update");
	}

	public static void forceUpdate(Context context) {
		check(context, "forceUpdate");
	}

	/** Shows the update dialog when the release Umeng holds is newer than the app's own version. */
	private static void check(Context context, String call) {
		String release = System.getProperty("umeng.version", "");
		String own;
		try {
			own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, call + ": no version of " + context.getPackageName(), e);
			return;
		}
		boolean newer = !release.isEmpty() && Float.valueOf(release) > Float.valueOf(own);
		Log.d(TAG, call + ": delta " + deltaUpdate + ", dialog listener " + (dialogListener != null) + ", "
				+ (newer ? "release " + release + " newer than " + own : "no update found"));
		if (newer) {
			new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("新版本 " + release)
					.setPositiveButton("立即更新", (dialog, which) -> Log.d(TAG, "update to " + release))
					.setNegativeButton("以后再说", (dialog, which) -> {
						if (dialogListener != null) {
							dialogListener.onClick(6);
						}
					}).show();
		}
	}
}
